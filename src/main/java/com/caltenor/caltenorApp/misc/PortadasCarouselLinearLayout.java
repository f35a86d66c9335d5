package com.caltenor.caltenorApp.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page; the carousel scales it as the user swipes.
 */
public class PortadasCarouselLinearLayout extends LinearLayout {

    public PortadasCarouselLinearLayout(Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this two-argument constructor.
     */
    public PortadasCarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both axes are scaled by the same factor, so the page keeps its aspect ratio.
     */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
