/*
 * Wires the recharge and recharge-record buttons of a SetMeterActivity view to its onViewClicked,
 * passing the tapped view. Each button is kept so unbind can clear its listener and release it.
 * findRequiredView makes a missing button fail when binding starts rather than on first click.
 */
package com.brarato.modules.device.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

/**
 * Binds btn_recharge, btn_recharge_recorder to onViewClicked. The debouncing listener drops rapid repeated clicks.
 */
public final class SetMeterActivity_ViewBinding implements Unbinder {
  private SetMeterActivity target;

  private View btnRechargeView;
  private View btnRechargeRecorderView;

  @UiThread
  public SetMeterActivity_ViewBinding(final SetMeterActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error findRequiredView reports when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClicked'");
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge_recorder, "method 'onViewClicked'");
    btnRechargeRecorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
    btnRechargeRecorderView.setOnClickListener(null);
    btnRechargeRecorderView = null;
  }
}
