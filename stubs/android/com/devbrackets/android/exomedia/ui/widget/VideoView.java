// Stand-in for ExoMedia 4.x's VideoView (the 4.x API the app calls, setVideoPath, is not served):
// its setVideoPath, start and pause are handed on to the platform's VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ExoMedia's VideoView is a RelativeLayout.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
