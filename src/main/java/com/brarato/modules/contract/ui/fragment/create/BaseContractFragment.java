/*
 * Base for the contract-creation fragment screens. It inflates a shared layout with a title bar, a
 * recycler view and buttons, and builds a Form on that recycler view in viewDidCreated. The title
 * bar gets two exits: a "关闭" text action that finishes the whole host activity, and a back arrow
 * that asks for confirmation before popping only this fragment. Subclasses hook in through
 * setTitleBar, setNextButton and clickNext, and reach the form through getForm or setValue. The
 * form is destroyed along with the fragment.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.R;
import com.brarato.base.mvp.BasePresenter;
import com.brarato.base.widget.TitleBar;
import com.brarato.form.helper.Form;
import com.brarato.ui.base.BaseMyFragment;

import java.util.Map;

/**
 *Describe: 合同的基本配置
 *
 */
public abstract class BaseContractFragment extends BaseMyFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_next)
    public Button nextButton;
    @BindView(R.id.btn_preview_contract)
    protected Button btnPreviewContract;
    @BindView(R.id.btn_preview_bill)
    protected Button btnPreviewBill;

    private Form form;

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_layout, parent, false);
    }

    @Override
    public void viewDidCreated() {
        // form exists only from this point on, so getForm returns null before viewDidCreated and
        // setValue does nothing.
        form = new Form(context, recyclerView);
        TitleBar.Action closeAction = new TitleBar.TextAction("关闭") {
            @Override
            public void performAction(View view) {
                _mActivity.finish();
            }
        };
        // Pressing the positive button pops only this fragment. The dialog warns that anything
        // entered on this page will be lost.
        titleBar.setTitle("").addAction(closeAction)
                .setTitleColor(Color.BLACK).setLeftImageResource(R.drawable.icon_back_red).setLeftClickListener(view ->
                new MaterialDialog.Builder(context).title("提醒").
                content("关闭会导致当前页填写的内容丢失").
                negativeText("取消").
                negativeColor(Color.GRAY)
                        .positiveText("确定").onPositive((dialog, which) -> pop()).show());

        ((TextView) titleBar.getViewByAction(closeAction)).setTextColor(_mActivity.getResources().getColor(R.color.themeColor));

        // These two hooks run after the form and the title bar are set up, so overrides can add
        // actions to a bar that is already configured.
        setTitleBar(titleBar);
        setNextButton(nextButton);
    }

    protected void setNextButton(Button nextButton) {
    }

    protected abstract void setTitleBar(TitleBar titleBar);


    public Form getForm() {
        return form;
    }

    public void setValue(Map<String, Object> value) {
        if (null != form) {
            form.setValue(value);
        }
    }


    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        // Only btn_next is bound to this handler, and the id check sends it to clickNext, which is
        // empty here until a subclass overrides it.
        if (view.getId() == R.id.btn_next) {
            clickNext();
        }
    }

    public void clickNext() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before viewDidCreated created the form.
        if (null != form) {
            form.onDestroy();
        }
    }
}
