/*
 * ButterKnife view binding for PosterFragment. The constructor finds the required InicioTexView in
 * the inflated view and sends its clicks, cast to TextView, to clicOpcionInicio. unbind removes
 * that listener and drops both references.
 */
package com.caltenor.caltenorApp.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltenor.caltenorApp.R;

public class PosterFragment_ViewBinding implements Unbinder {
  private PosterFragment target;

  private View view7f080003;

  @UiThread
  public PosterFragment_ViewBinding(final PosterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.InicioTexView, "method 'clicOpcionInicio'");
    view7f080003 = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive before it re-enables, so a
    // quick double tap triggers clicOpcionInicio once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionInicio(Utils.castParam(p0, "doClick", 0, "clicOpcionInicio", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080003.setOnClickListener(null);
    view7f080003 = null;
  }
}
