/*
 * Finds the PDFView with id pdfView in the fragment's view and stores it in the fragment's field.
 * unbind clears that field and throws if it is called a second time.
 */
package com.caltenor.caltenorApp.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltenor.caltenorApp.R;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Binds ContentPDFFragment's PDF view.
 */
public class ContentPDFFragment_ViewBinding implements Unbinder {
  private ContentPDFFragment target;

  @UiThread
  public ContentPDFFragment_ViewBinding(ContentPDFFragment target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or the view is not a PDFView.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentPDFFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }
}
