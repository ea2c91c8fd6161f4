/*
 * Fragment base that ties an MVP presenter to the view lifecycle rather than to the fragment
 * itself. The presenter is created and attached in onCreateView, before the base class builds and
 * binds the view, and detached in onDestroyView after the views are unbound.
 */
package com.brarato.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brarato.base.mvp.BasePresenter;

public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This runs on each view creation, so a recreated view gets a fresh presenter.
        if ((mPresenter = createPresenter()) != null) {
            mPresenter.attach(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected P getPresent() {
        if (mPresenter == null) {
            throw new NullPointerException("present must be initialize");
        }

        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
