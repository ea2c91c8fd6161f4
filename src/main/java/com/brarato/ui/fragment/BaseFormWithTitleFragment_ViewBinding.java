package com.brarato.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

/**
 * Binds btn_next to onViewClicked for every subclass (ButterKnife walks up to this class). The
 * debouncing listener drops rapid repeated clicks.
 */
public class BaseFormWithTitleFragment_ViewBinding implements Unbinder {
  private BaseFormWithTitleFragment target;

  private View btnNextView;

  @UiThread
  public BaseFormWithTitleFragment_ViewBinding(final BaseFormWithTitleFragment target, View source) {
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
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
