/*
 * Finds btn_next in source and passes its clicks to target.onViewClicked through a
 * DebouncingOnClickListener, which ignores clicks that follow too closely. unbind releases the
 * target and the listener, and it may run only once.
 */
package com.brarato.modules.house.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.jinmao.R;

public class BaseCreateHouseFragment_ViewBinding implements Unbinder {
  private BaseCreateHouseFragment target;

  private View btnNext;

  @UiThread
  public BaseCreateHouseFragment_ViewBinding(final BaseCreateHouseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no btn_next, and names onViewClicked in the message.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
