/*
 * Connects HomeFragment to its layout: the constructor finds the six menu views, gives each a
 * debouncing click listener that calls clicOpcionMenu with the view cast to FrameLayout, and
 * copies eight colour resources into the fragment's fields. unbind detaches those listeners and
 * releases the views; it may run once per binding, and a second call throws.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltenor.caltenorApp.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private HomeFragment target;

  /**
   * The views are kept so that unbind can remove their click listeners.
   */
  private View mainMenuOption0;

  private View mainMenuOption1;

  private View mainMenuOption2;

  private View mainMenuOption3;

  private View mainMenuOption4;

  private View mainMenuOption5;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the binding
    // in that error message.
    view = Utils.findRequiredView(source, R.id.main_menu_option_0, "method 'clicOpcionMenu'");
    mainMenuOption0 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap opens the
    // picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to FrameLayout, throwing with a message that names
        // clicOpcionMenu if it is not one.
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_option_1, "method 'clicOpcionMenu'");
    mainMenuOption1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_option_2, "method 'clicOpcionMenu'");
    mainMenuOption2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_option_3, "method 'clicOpcionMenu'");
    mainMenuOption3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_option_4, "method 'clicOpcionMenu'");
    mainMenuOption4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_option_5, "method 'clicOpcionMenu'");
    mainMenuOption5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    });
    // The colours are resolved against the bound view's context, then assigned to the fragment's
    // public fields.
    Context context = source.getContext();
    target.category1 = ContextCompat.getColor(context, R.color.category_1);
    target.category2 = ContextCompat.getColor(context, R.color.category_2);
    target.category3 = ContextCompat.getColor(context, R.color.category_3);
    target.category4 = ContextCompat.getColor(context, R.color.category_4);
    target.category5 = ContextCompat.getColor(context, R.color.category_5);
    target.category6 = ContextCompat.getColor(context, R.color.category_6);
    target.category7 = ContextCompat.getColor(context, R.color.category_7);
    target.richmondRed = ContextCompat.getColor(context, R.color.rojo_richmond);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops their captured reference to the fragment, so the views no
    // longer keep it reachable.
    mainMenuOption0.setOnClickListener(null);
    mainMenuOption0 = null;
    mainMenuOption1.setOnClickListener(null);
    mainMenuOption1 = null;
    mainMenuOption2.setOnClickListener(null);
    mainMenuOption2 = null;
    mainMenuOption3.setOnClickListener(null);
    mainMenuOption3 = null;
    mainMenuOption4.setOnClickListener(null);
    mainMenuOption4 = null;
    mainMenuOption5.setOnClickListener(null);
    mainMenuOption5 = null;
  }
}
