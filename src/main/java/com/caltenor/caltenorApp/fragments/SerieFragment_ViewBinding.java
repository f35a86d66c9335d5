/*
 * Fills SerieFragment's category1 field with the category_1 color resolved from a Context; no
 * views are bound, so unbind has nothing to release.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.caltenor.caltenorApp.R;

public class SerieFragment_ViewBinding implements Unbinder {
    @Deprecated
    @UiThread
    public SerieFragment_ViewBinding(SerieFragment target, View source) {
        // Takes the Context from the given view and delegates.
        this(target, source.getContext());
    }

    @UiThread
    public SerieFragment_ViewBinding(SerieFragment target, Context context) {
        target.category1 = ContextCompat.getColor(context, R.color.category_1);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
