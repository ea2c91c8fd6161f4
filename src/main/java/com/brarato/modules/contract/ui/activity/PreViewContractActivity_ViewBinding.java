/*
 * Butter Knife binding that fills PreViewContractActivity's annotated view fields by looking up
 * their ids in a view tree, and sets them back to null in unbind.
 */
package com.brarato.modules.contract.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarato.R;

public class PreViewContractActivity_ViewBinding implements Unbinder {
  private PreViewContractActivity target;

  @UiThread
  public PreViewContractActivity_ViewBinding(PreViewContractActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreViewContractActivity_ViewBinding(PreViewContractActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing, and the cast to the
    // declared type is checked.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreViewContractActivity target = this.target;
    // A second unbind call fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
