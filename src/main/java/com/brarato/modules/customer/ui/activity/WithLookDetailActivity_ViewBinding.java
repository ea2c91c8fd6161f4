/*
 * Wires five action views of WithLookDetailActivity to its single onViewClicked handler and undoes
 * that wiring on unbind. The constructor looks up each view by id in source, and findRequiredView
 * fails if a view is missing from the layout. unbind removes every listener and drops every
 * reference, so the views no longer reach the activity.
 */
package com.brarato.modules.customer.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

/**
 * Binds btn_book, btn_sign, btn_follow_up, btn_give_up, img_call_phone to onViewClicked. The debouncing listener drops rapid repeated clicks.
 */
public final class WithLookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as already cleared.
   */
  private WithLookDetailActivity target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View btnBookView;
  private View btnSignView;
  private View btnFollowUpView;
  private View btnGiveUpView;
  private View imgCallPhoneView;

  @UiThread
  public WithLookDetailActivity_ViewBinding(final WithLookDetailActivity target, View source) {
    this.target = target;

    View view;
    // The last argument describes the binding target in ButterKnife's error message when the view
    // cannot be found.
    view = Utils.findRequiredView(source, R.id.btn_book, "method 'onViewClicked'");
    btnBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one handler can serve all five views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign, "method 'onViewClicked'");
    btnSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_follow_up, "method 'onViewClicked'");
    btnFollowUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_give_up, "method 'onViewClicked'");
    btnGiveUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_call_phone, "method 'onViewClicked'");
    imgCallPhoneView = view;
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

    // Clearing each listener drops the anonymous class that holds target.
    btnBookView.setOnClickListener(null);
    btnBookView = null;
    btnSignView.setOnClickListener(null);
    btnSignView = null;
    btnFollowUpView.setOnClickListener(null);
    btnFollowUpView = null;
    btnGiveUpView.setOnClickListener(null);
    btnGiveUpView = null;
    imgCallPhoneView.setOnClickListener(null);
    imgCallPhoneView = null;
  }
}
