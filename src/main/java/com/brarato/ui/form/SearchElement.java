/*
 * Picker row for searching by keyword and picking a result. A tap opens a dialog with a text field
 * and a result list. Typed text goes through a debounced RxJava stream that turns each keyword
 * into a request via flatMapSearchKey, and results are listed as text via responseItemToString.
 * Choosing an item stores it, redraws and closes the dialog; closing disposes the stream.
 */
package com.brarato.ui.form;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarato.form.model.BasePickerElement;
import com.brarato.form.model.helpers.Convert;
import com.brarato.service.entity.response.CommonResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * 输入关键字搜索并选择一项
 *
 * @param <T> 搜索结果项类型
 */
public final class SearchElement<T> extends BasePickerElement<T> {
    /**
     * Turns a result into list and display text; when it is unset, String.valueOf is used.
     */
    private Convert<? super T, String> responseItemToString;
    private Convert<String, Observable<CommonResponse<T>>> flatMapSearchKey;

    private SearchElement(String tag) {
        super(tag, "SearchElement".hashCode());
        onClick(e -> showSearch());
    }

    public static SearchElement<Object> newInstance(String tag) {
        return new SearchElement<>(tag);
    }

    @SafeVarargs
    public static <T> SearchElement<T> newInstance(String tag, T... none) {
        return new SearchElement<>(tag);
    }

    public SearchElement<T> setResponseItemToString(Convert<? super T, String> responseItemToString) {
        this.responseItemToString = responseItemToString;
        // Sets the display converter only if none exists yet, so a display converter set earlier
        // is kept.
        if (displayValue == null) {
            displayValue = this::itemText;
        }
        return this;
    }

    /**
     * @param flatMapSearchKey 关键字转为搜索请求, 返回 null 时不搜索
     */
    public SearchElement<T> setFlatMapSearchKey(Convert<String, Observable<CommonResponse<T>>> flatMapSearchKey) {
        this.flatMapSearchKey = flatMapSearchKey;
        return this;
    }

    private String itemText(T item) {
        return responseItemToString == null ? String.valueOf(item) : responseItemToString.apply(item);
    }

    private void showSearch() {
        // Without a context or a search function, tapping does nothing.
        if (getContext() == null || flatMapSearchKey == null) {
            return;
        }
        // results and the adapter rows are filled in the same order, so a clicked position indexes
        // straight into results.
        List<T> results = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        EditText input = new EditText(getContext());
        input.setHint("请输入关键字");
        input.setSingleLine(true);
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(listView);
        PublishSubject<String> keys = PublishSubject.create();
        // debounce waits 400 ms after the last keystroke, so quickly typing "abc" sends one
        // search, for "abc".
        Disposable disposable = keys.debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .switchMap(key -> {
                    // A blank key or a null request gives an empty response that clears the list;
                    // a failed request also becomes an empty response, so the stream keeps
                    // running.
                    Observable<CommonResponse<T>> request = key.trim().isEmpty() ? null : flatMapSearchKey.apply(key.trim());
                    return request == null ? Observable.just(new CommonResponse<T>()) : request.onErrorReturnItem(new CommonResponse<>());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Results are applied on the main thread, where the adapter may be changed.
                    results.clear();
                    if (response.getData() != null) {
                        results.addAll(response.getData());
                    }
                    adapter.clear();
                    for (T item : results) {
                        adapter.add(itemText(item));
                    }
                });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keys.onNext(s.toString());
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(layout)
                .setNegativeButton("取消", null)
                .create();
        // Disposing on dismiss stops pending searches, whether the dialog closes by cancel, by
        // selection or by back.
        dialog.setOnDismissListener(d -> disposable.dispose());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The picked result becomes the value, and reload shows it through the display
            // converter.
            setValue(results.get(position));
            reload();
            dialog.dismiss();
        });
        dialog.show();
    }
}
