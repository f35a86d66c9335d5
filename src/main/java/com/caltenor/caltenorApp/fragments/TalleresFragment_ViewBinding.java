/*
 * Connects TalleresFragment's three option views to its click handler and disconnects them again.
 * The constructor looks up each view by id and keeps it in a field. It gives each view a listener
 * that casts the clicked view to FrameLayout and calls clicOpcionMenu. unbind removes those
 * listeners and drops every reference.
 */
package com.caltenor.caltenorApp.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltenor.caltenorApp.R;

public class TalleresFragment_ViewBinding implements Unbinder {
  private TalleresFragment target;

  private View view6e0;

  private View view6e1;

  private View view6e2;

  @UiThread
  public TalleresFragment_ViewBinding(final TalleresFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the error message names the
    // handler method.
    view = Utils.findRequiredView(source, R.id.taller_option_1, "method 'clicOpcionMenu'");
    view6e0 = view;
    // The debouncing listener ignores repeated clicks that arrive before it re-enables itself on
    // the main thread, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicOpcionMenu(Utils.castParam(clicked, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.taller_option_2, "method 'clicOpcionMenu'");
    view6e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicOpcionMenu(Utils.castParam(clicked, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.taller_option_3, "method 'clicOpcionMenu'");
    view6e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicOpcionMenu(Utils.castParam(clicked, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view6e0.setOnClickListener(null);
    view6e0 = null;
    view6e1.setOnClickListener(null);
    view6e1 = null;
    view6e2.setOnClickListener(null);
    view6e2 = null;
  }
}
