/*
 * Connects the three buttons of ContractFragment's layout to its onViewClicked, on top of the
 * bindings made by BaseContractFragment_ViewBinding. Each view is looked up by id as a required
 * view, so a missing view fails with the method name in the message, and gets a debouncing click
 * listener. The views are kept so that unbind can detach their listeners, clear the fields and
 * then call the parent's unbind. A second unbind throws, because the first one clears target.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public class ContractFragment_ViewBinding extends BaseContractFragment_ViewBinding {
  private ContractFragment target;

  private View btnPreviewContractView;

  private View btnPreviewBillView;

  private View btnNextView;

  @UiThread
  public ContractFragment_ViewBinding(final ContractFragment target, View source) {
    // The parent binding runs first, so its fields are bound before these listeners are attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_preview_contract, "method 'onViewClicked'");
    btnPreviewContractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview_bill, "method 'onViewClicked'");
    btnPreviewBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnPreviewContractView.setOnClickListener(null);
    btnPreviewContractView = null;
    btnPreviewBillView.setOnClickListener(null);
    btnPreviewBillView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    super.unbind();
  }
}
