/*
 * Fills AllSeriesFragment's gris field with the dark gray colour resolved from the given context;
 * unbind has nothing to release because only a colour value is bound.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.caltenor.caltenorApp.R;

public class AllSeriesFragment_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public AllSeriesFragment_ViewBinding(AllSeriesFragment target, View source) {
    // Uses the view's context to resolve the colour.
    this(target, source.getContext());
  }

  @UiThread
  public AllSeriesFragment_ViewBinding(AllSeriesFragment target, Context context) {
    target.gris = ContextCompat.getColor(context, R.color.gris_oscuro);


  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
