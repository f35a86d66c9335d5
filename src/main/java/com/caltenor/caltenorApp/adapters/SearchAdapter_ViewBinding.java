/*
 * Copies the rojo_richmond colour resource into SearchAdapter.richmondRed, resolved from a given
 * context or from a view's context; unbind has nothing to release because only a colour int is
 * set.
 */
package com.caltenor.caltenorApp.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.caltenor.caltenorApp.R;

public class SearchAdapter_ViewBinding implements Unbinder {
  @UiThread
  @Deprecated
  public SearchAdapter_ViewBinding(SearchAdapter target, View source) {
    // Resolves the colour through the view's context by delegating to the context constructor.
    this(target, source.getContext());
  }

  @UiThread
  public SearchAdapter_ViewBinding(SearchAdapter target, Context context) {
    target.richmondRed = ContextCompat.getColor(context, R.color.rojo_richmond);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
