/*
 * Base fragment that binds ButterKnife views, records which screen opened its host activity, and
 * starts other activities tagged with this fragment's class name. onCreateView calls the
 * subclass's buildView, binds views to the result, and keeps the Unbinder that onDestroyView
 * releases. Once the view exists, viewDidCreated runs first and initFromWhere second, so fromWhere
 * is still unset inside viewDidCreated. The skip methods store the simple class name under the
 * fromWhere key, which the started screen can read back the same way.
 */
package com.brarato.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private String fromWhere;
    public Activity context;
    private Unbinder unbinder;

    private final String KEY_WHERE = "fromWhere";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException.
        this.context = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View itemView = buildView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, itemView);
        return itemView;
    }

    protected abstract View buildView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidCreated();
        initFromWhere();
    }

    protected abstract void viewDidCreated();

    protected void initFromWhere() {
        // Reads the host activity's launch extras, not the fragment's own arguments; if there are
        // no extras or no key, fromWhere keeps its previous value.
        Bundle args = this.context.getIntent().getExtras();
        if (args != null) {
            if (args.containsKey(KEY_WHERE)) {
                fromWhere = args.getString(KEY_WHERE);
            }
        }
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void skipActivity(Class cls) {
        skipActivity(cls, null);
    }

    public void skipActivityForResult(Class cls, int requestCode) {
        skipActivityForResult(cls, null, requestCode);
    }

    public void skipActivity(Class cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this.context, cls);
        // The tag is put before the caller's extras, so an extras entry named fromWhere replaces
        // it.
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void skipActivity(Class cls, Bundle extras, int flags) {
        Intent intent = new Intent();
        intent.setClass(this.context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Here the tag goes after the extras, so it overrides any fromWhere the caller passed;
        // setFlags then replaces all existing flags.
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void skipActivityForResult(Class cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this.context, cls);
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
