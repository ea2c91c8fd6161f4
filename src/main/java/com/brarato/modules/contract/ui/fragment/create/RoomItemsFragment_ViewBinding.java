/*
 * Binds the next button of RoomItemsFragment's view to its onViewClicked through a debouncing
 * listener, and keeps the view so that unbind can remove the listener. unbind clears target first
 * and throws if target is already cleared, so it can run only once per binding.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public final class RoomItemsFragment_ViewBinding implements Unbinder {
  private RoomItemsFragment target;

  private View btnNextView;

  @UiThread
  public RoomItemsFragment_ViewBinding(final RoomItemsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
