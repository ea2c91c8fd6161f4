/*
 * Base screen laid out as a title bar, a form list and a bottom button. The status-bar mode is
 * decided and applied before super.onCreate runs. viewDidCreated then finds the views, builds a
 * Form over the RecyclerView and routes the button to clickOnSure. onDestroy lets the form release
 * itself.
 */
package com.brarato.ui.base;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.base.ui.BaseActivity;
import com.brarato.base.utils.StatusBarUtil;
import com.brarato.base.widget.TitleBar;
import com.brarato.form.helper.Form;

/**
 * 标题栏 + 表单 + 底部按钮的页面
 */
public abstract class BaseFormActivity extends BaseActivity {
    protected Form form;
    protected TitleBar titleBar;
    protected Button nextButton;
    private boolean isImmersive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any nonzero result from StatusBarLightMode counts as immersive.
        isImmersive = StatusBarUtil.StatusBarLightMode(this) != 0;
        // Applied before super.onCreate, so anything the base class does during creation already
        // sees the setting.
        setImmersive(isImmersive);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int buildView() {
        return R.layout.base_title_recycle_button_layout;
    }

    @Override
    protected void viewDidCreated() {
        titleBar = findViewById(R.id.titleBar);
        nextButton = findViewById(R.id.btn_next);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        form = new Form(this, recyclerView);
        // The button only forwards to clickOnSure; validation or submission is up to the subclass.
        nextButton.setOnClickListener(v -> clickOnSure());
    }

    /**
     * 内容是否绘制到状态栏下方
     */
    public boolean isImmersive() {
        return isImmersive;
    }

    /**
     * 底部按钮点击
     */
    protected abstract void clickOnSure();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // form is only created in viewDidCreated, so it can still be null here if the activity is
        // destroyed before that ran.
        if (form != null) {
            form.onDestroy();
        }
    }
}
