/*
 * Connects three views of the withdraw screen to one click handler on the target, passing the
 * clicked view so the handler can tell them apart. The constructor needs all three ids in source;
 * findRequiredView throws if one is absent. unbind removes the listeners and drops every
 * reference, so the activity and its views are no longer held.
 */
package com.brarato.modules.wallet.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

/**
 * Binds constraint_bank_info, btn_withdraw, tx_withdraw_all to onViewClicked. The debouncing listener drops rapid repeated clicks.
 */
public final class WithdrawCashActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null state is what marks the bindings as cleared.
   */
  private WithdrawCashActivity target;

  /**
   * The three views are kept only so that unbind can remove their listeners.
   */
  private View constraintBankInfoView;
  private View btnWithdrawView;
  private View txWithdrawAllView;

  @UiThread
  public WithdrawCashActivity_ViewBinding(final WithdrawCashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.constraint_bank_info, "method 'onViewClicked'");
    constraintBankInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "method 'onViewClicked'");
    btnWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_withdraw_all, "method 'onViewClicked'");
    txWithdrawAllView = view;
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

    // Removing the listeners drops the anonymous classes that reference the target.
    constraintBankInfoView.setOnClickListener(null);
    constraintBankInfoView = null;
    btnWithdrawView.setOnClickListener(null);
    btnWithdrawView = null;
    txWithdrawAllView.setOnClickListener(null);
    txWithdrawAllView = null;
  }
}
