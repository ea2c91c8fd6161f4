/*
 * An abstract fragment base inflates a layout with a title bar, a recycler and a button, then
 * hides the title bar. It hosts a Form in the recycler and routes the bottom button to clickNext.
 * Subclasses reach the form through getForm once viewDidCreated has run, and override clickNext.
 * The form is released in onDestroy.
 */
package com.brarato.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brarato.R;
import com.brarato.base.mvp.BasePresenter;
import com.brarato.form.helper.Form;
import com.brarato.ui.base.BaseMyFragment;

/**
 * 表单 + 底部按钮的 Fragment (无标题栏)
 */
public abstract class BaseFormFragment extends BaseMyFragment<Object, BasePresenter<Object>> {
    private Form form;
    protected Button nextButton;

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false);
    }

    @Override
    protected BasePresenter<Object> createPresenter() {
        // There is no presenter; subclasses work with the form directly.
        return null;
    }

    @Override
    protected void viewDidCreated() {
        View root = requireView();
        root.findViewById(R.id.titleBar).setVisibility(View.GONE);
        // The form is built on the layout's recycler view; getForm returns null before this point.
        form = new Form(context, root.findViewById(R.id.recyclerView));
        nextButton = root.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(v -> clickNext());
    }

    public Form getForm() {
        return form;
    }

    /**
     * 底部按钮点击, 默认不处理
     */
    protected void clickNext() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a fragment destroyed before its view was created, when the form was never built.
        if (form != null) {
            form.onDestroy();
        }
    }
}
