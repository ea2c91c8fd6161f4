/*
 * Activity base that creates and attaches an MVP presenter before the base onCreate runs, and
 * detaches it after onDestroy.
 */
package com.brarato.base.ui;

import android.os.Bundle;

import com.brarato.base.mvp.BasePresenter;

public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.context = this;
        if ((mPresenter = createPresenter()) != null) {
            mPresenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    /**
     * Throws if createPresenter returned null, so callers never receive a null presenter.
     */
    protected P getPresent() {
        if (mPresenter == null) {
            throw new NullPointerException("present must be initialize");
        }

        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached only after the base teardown has run.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
