/*
 * Editable row for one unit style with a name field and an area field, which write straight into a
 * mutable BuildingStyle value. Each bind re-attaches text watchers to the recycled EditTexts and
 * shows a delete button that removes the row from its form via FeeRows. index holds the caller's
 * ordinal; the title uses a separate display number.
 */
package com.brarato.ui.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.ui.form.model.BuildingStyle;

/**
 * 楼栋户型行: 名称 + 面积, 可删除
 */
public final class BuildingStyleElement extends Element<BuildingStyle> {
    /**
     * Caller-assigned ordinal returned by getIndex; it has no link to the number in the title.
     */
    private final int index;
    private boolean canDelete = true;

    private BuildingStyleElement(String tag, int index) {
        super(tag, "BuildingStyleElement".hashCode());
        this.index = index;
        setLayoutId(R.layout.element_building_style);
        // Starts with an all-null style so the field watchers have an object to write into.
        setValueWithOutValueChange(new BuildingStyle(null, null, null));
    }

    /**
     * @param index  户型序号
     * @param displayIndex 显示序号
     */
    public static BuildingStyleElement createInstance(String tag, int index, int displayIndex) {
        BuildingStyleElement element = new BuildingStyleElement(tag, index);
        // displayIndex is zero-based: 0 gives the title 户型1.
        element.setTitle("户型" + (displayIndex + 1));
        return element;
    }

    public int getIndex() {
        return index;
    }

    public BuildingStyleElement setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        BuildingStyle style = getValue();
        // The watchers change the current style object in place instead of calling setValue, so
        // typing raises no value-change event.
        bind(holder.getView(R.id.et_name), style == null ? null : style.getName(), text -> style.setName(text));
        bind(holder.getView(R.id.et_space), style == null || style.getSpace() == null ? null
                : com.brarato.base.utils.NumberUtils.subZeroAndDot(String.valueOf(style.getSpace())), text -> {
            try {
                style.setSpace(text.isEmpty() ? null : Float.valueOf(text));
            } catch (NumberFormatException e) {
                style.setSpace(null);
            }
        });
        // The delete button shows only when deletion is allowed and the row is enabled.
        holder.setGone(R.id.tv_delete, canDelete && !isDisabled());
        holder.getView(R.id.tv_delete).setOnClickListener(v -> FeeRows.delete(this));
    }

    /**
     * The watcher from an earlier bind is kept in the view's tag and removed first; otherwise that
     * old watcher would also fire on setText and on later typing in this recycled field.
     */
    private void bind(EditText editText, String text, io.reactivex.functions.Consumer<String> onChange) {
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The text is set before the new watcher is added, so filling the field does not feed back
        // into the value.
        editText.setText(text);
        editText.setEnabled(!isDisabled());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed before it is stored; with no value the edit is dropped.
                if (getValue() != null) {
                    try {
                        onChange.accept(s.toString().trim());
                    } catch (Exception e) {
                        // Checked exceptions from the consumer are rethrown unchecked because
                        // afterTextChanged cannot declare them.
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }
}
