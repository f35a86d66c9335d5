/*
 * Looks up MainActivity's views, stores them in the activity's fields and wires its click
 * listeners; unbind undoes both. The one-argument constructor searches the window's decor view, so
 * the activity's content must already be set or the required lookups throw. Each listener forwards
 * to a method on the activity: the back and menu buttons to their own handlers, four navbar icons
 * to clickNavbar and six drawer cells to clicOpcionMenu. Every view that gets a listener is
 * recorded in clickViews, so unbind can detach all of them before it nulls the fields.
 */
package com.caltenor.caltenorApp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltenor.caltenorApp.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ButterKnife binding for MainActivity: its bound views, the navbar buttons and the six drawer
 * options.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds null and throws.
   */
  private MainActivity target;

  /**
   * Holds every view that received a click listener here. The drawer cells have no field on the
   * activity and can be reached only through this list.
   */
  private List<View> clickViews;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source or the view has another
    // class; the quoted text names the field in that error.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.new_menu, "field 'menu'", LinearLayout.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'menuButton'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.boton_home, "field 'homeButton'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.navbar_title_view, "field 'titleView'", AppCompatTextView.class);
    target.regionButton = Utils.findRequiredViewAsType(source, R.id.boton_region, "field 'regionButton'", ImageView.class);
    target.opcion1_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion1_sel, "field 'opcion1_sel'", LinearLayout.class);
    target.opcion2_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion2_sel, "field 'opcion2_sel'", LinearLayout.class);
    target.opcion3_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion3_sel, "field 'opcion3_sel'", LinearLayout.class);
    target.opcion4_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion4_sel, "field 'opcion4_sel'", LinearLayout.class);
    target.opcion5_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion5_sel, "field 'opcion5_sel'", LinearLayout.class);
    target.opcion6_sel = Utils.findRequiredViewAsType(source, R.id.menu_opcion6_sel, "field 'opcion6_sel'", LinearLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.botonCompartir = Utils.findRequiredViewAsType(source, R.id.boton_compartir, "field 'botonCompartir'", ImageView.class);
    target.botonCerrar = Utils.findRequiredViewAsType(source, R.id.boton_cerrar, "field 'botonCerrar'", ImageView.class);
    // loader is bound as a plain View, so any view class in the layout is accepted for it.
    target.loader = Utils.findRequiredView(source, R.id.loader, "field 'loader'");

    // DebouncingOnClickListener debounces clicks, so a rapid double tap reaches the handler once.
    target.backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.menuButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    // One listener is shared by four navbar icons, so clickNavbar gets the tapped ImageView and
    // has to tell the icons apart itself.
    DebouncingOnClickListener navbar = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView and throws, naming the method and
        // parameter, if it has another class.
        target.clickNavbar(Utils.castParam(p0, "doClick", 0, "clickNavbar", 0, ImageView.class));
      }
    };
    // Shared by the six drawer cells. clicOpcionMenu receives the tapped cell as a FrameLayout, so
    // each cell in the layout must be one or castParam throws.
    DebouncingOnClickListener opcionMenu = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicOpcionMenu(Utils.castParam(p0, "doClick", 0, "clicOpcionMenu", 0, FrameLayout.class));
      }
    };
    // Back and menu go in first, then the navbar icons and cells are appended as they are wired,
    // for 2 + 4 + 6 = 12 views.
    clickViews = new ArrayList<>(Arrays.asList(target.backButton, target.menuButton));
    for (View view : new View[] {target.regionButton, target.homeButton, target.botonCompartir, target.botonCerrar}) {
      view.setOnClickListener(navbar);
      clickViews.add(view);
    }
    // The cells are found only by id and are never stored on the activity.
    for (int id : new int[] {R.id.menu_opcion1_celda, R.id.menu_opcion2_celda, R.id.menu_opcion3_celda,
        R.id.menu_opcion4_celda, R.id.menu_opcion5_celda, R.id.menu_opcion6_celda}) {
      View view = Utils.findRequiredView(source, id, "method 'clicOpcionMenu'");
      view.setOnClickListener(opcionMenu);
      clickViews.add(view);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Keeps a local copy before clearing the field, so the steps below can still reach the
    // activity while a repeat call throws.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners stops later clicks from calling into an activity whose view fields
    // are about to be nulled.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    // Drops the activity's references to its views.
    target.drawer = null;
    target.menu = null;
    target.menuButton = null;
    target.backButton = null;
    target.homeButton = null;
    target.titleView = null;
    target.regionButton = null;
    target.opcion1_sel = null;
    target.opcion2_sel = null;
    target.opcion3_sel = null;
    target.opcion4_sel = null;
    target.opcion5_sel = null;
    target.opcion6_sel = null;
    target.appBar = null;
    target.botonCompartir = null;
    target.botonCerrar = null;
    target.loader = null;
  }
}
