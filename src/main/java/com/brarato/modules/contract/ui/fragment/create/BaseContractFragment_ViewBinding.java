/*
 * Butter Knife binding for BaseContractFragment. The constructor assigns the annotated view fields
 * from the given root view and attaches a click listener on btn_next that calls onViewClicked.
 * unbind clears both the fields and that listener.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.base.widget.TitleBar;
import com.brarato.R;

public class BaseContractFragment_ViewBinding implements Unbinder {
  private BaseContractFragment target;

  /**
   * Kept so that unbind can detach the listener after target's nextButton field has been cleared.
   */
  private View btnNextView;

  @UiThread
  public BaseContractFragment_ViewBinding(final BaseContractFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnPreviewContract = Utils.findRequiredViewAsType(source, R.id.btn_preview_contract, "field 'btnPreviewContract'", Button.class);
    target.btnPreviewBill = Utils.findRequiredViewAsType(source, R.id.btn_preview_bill, "field 'btnPreviewBill'", Button.class);
    View view;
    // A single lookup serves both the nextButton field and the click method, which is why the
    // error message names both.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.btn_next, "field 'nextButton'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops clicks that come before its re-enable has been posted to the
    // main thread, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseContractFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.btnPreviewContract = null;
    target.btnPreviewBill = null;
    target.nextButton = null;

    // Removing the listener drops the anonymous class's hold on the fragment through the view.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
