/*
 * Base model for one row of a list-based form. It holds the row's tag, title, typed value,
 * validation rules and hidden or disabled state, and reports clicks and value changes through two
 * RxJava PublishSubjects. The form it belongs to is held weakly and is used to reload the row,
 * find the next element and supply a Context. On each bind convert marks required titles and sets
 * the row height, 0 for hidden rows; subclasses call it first. evaluateHidden and evaluateDisable
 * recompute those states from conditions and reload only on change.
 */
package com.brarato.form.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.form.R;
import com.brarato.base.utils.EqualUtils;
import com.brarato.base.utils.LogUtil;
import com.brarato.form.helper.Form;
import com.brarato.form.model.helpers.Condition;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.rule.Rule;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单项
 * Form item base model
 *
 * @param <T> Value Type
 */
public class Element<T> implements MultiItemEntity {
    /**
     * Key of the value in serverValue maps; those methods throw when it is empty.
     */
    private String mTag;

    private CharSequence mTitle;

    private boolean requiredTitle = false;

    private T mValue;

    private int mLayoutId;

    /**
     * Returned as the adapter item type; the edit subclasses pass the hash code of a fixed string.
     */
    private int mType;

    private List<Rule<T>> rules;

    private List<String> relatedHiddenTags;

    private Condition hidden;

    /**
     * Held weakly so an element does not keep its form alive; getForm returns null once it is gone
     * or was never set.
     */
    private WeakReference<Form> form;

    /**
     * Optional mapping to the submitted map, replacing the default single tag-to-value entry.
     */
    private Convert<Element<T>, HashMap<String, Object>> valueToServer;

    private List<String> relatedDisableTags;

    private Condition disable;

    /**
     * Turns a non-null value into the row's text; without it toString is used.
     */
    protected Convert<T, String> displayValue;

    /**
     * Text shown for an enabled element that has no value.
     */
    private String noValueDisplayText;

    private boolean isHidden;

    private boolean isDisabled;

    protected boolean decoration = true;

    /**
     * When set, overrides the layout height on each bind.
     */
    private ElementHeight height;

    /**
     * 监听值发生变化
     */
    protected final PublishSubject<Element<T>> valueChangeSubject = PublishSubject.<Element<T>>create();

    /**
     * 监听表单项点击
     */
    private final PublishSubject<Element<T>> onClickSubject = PublishSubject.<Element<T>>create();


    /**
     * Starts visible and enabled with no rules; no form is attached until setForm.
     */
    protected Element(String tag, int type) {
        isHidden = false;
        isDisabled = false;
        mTag = tag;
        mType = type;
        rules = new ArrayList<>();
    }

    /**
     * 设置高度
     *
     * @param height
     * @return
     */
    public Element<T> setHeight(@NonNull ElementHeight height) {
        this.height = height;
        return this;
    }

    /**
     * 设置提交到服务器值
     */
    public Element<T> setValueToServer(Convert<Element<T>, HashMap<String, Object>> value) {
        this.valueToServer = value;
        return this;
    }

    /**
     * 获取待提交到服务端值
     *
     * @return Map of value
     */
    public Map<String, Object> serverValue() {
        // The custom mapping runs only for a non-null value. A null value, or no mapping, falls
        // back to one tag-to-value entry: with tag "age" and no value the result is {age=null}.
        if (getValue() != null && valueToServer != null) {
            return valueToServer.apply(this);
        } else {
            if (EmptyUtils.isEmpty(getTag())) {
                throw new AssertionError("can't get server value: tag is null");
            }
            Map<String, Object> map = new HashMap<>();
            map.put(getTag(), getValue());
            return map;
        }
    }

    public Map<String, Object> serverValueWithNull() {
        // Unlike serverValue, the custom mapping also runs when the value is null.
        if (valueToServer != null) {
            return valueToServer.apply(this);
        } else {
            if (EmptyUtils.isEmpty(getTag())) {
                throw new AssertionError("can't get server value: tag is null");
            }
            Map<String, Object> map = new HashMap<>();
            map.put(getTag(), getValue());
            return map;
        }
    }

    /**
     * 添加点击事件监听
     *
     * @param consumer 事件监听
     * @return this
     */
    public Element<T> onClick(Consumer<? super Element<T>> consumer) {
        // A PublishSubject delivers only clicks after this subscription. The subscription is not
        // returned and lasts until onDestroy completes the subject.
        onClickSubject.subscribe(consumer);
        return this;
    }

    /**
     * 添加值改变事件监听
     *
     * @param consumer 值改变监听
     * @return this
     */
    public Element<T> valueChange(Consumer<? super Element<T>> consumer) {
        // Fires only from setValue, and only when the value really changes;
        // setValueWithOutValueChange emits nothing.
        valueChangeSubject.subscribe(consumer);
        return this;
    }

    public Element<T> setDisplayValue(Convert<T, String> displayValue) {
        this.displayValue = displayValue;
        return this;
    }

    /**
     * 表单项唯一标识
     *
     * @return tag
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 表单对象
     *
     * @return form 可能为null
     */
    @Nullable
    public Form getForm() {
        if (form != null) {
            return form.get();
        }
        return null;
    }

    /**
     * 设置表单
     */
    public void setForm(Form form) {
        // Each call wraps the form in a new weak reference.
        this.form = new WeakReference<>(form);
    }

    /**
     * 设置表单项标题
     *
     * @param title 标题
     * @return this
     */
    public Element<T> setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public Element<T> setDecoration(boolean hasLine) {
        this.decoration = hasLine;
        return this;
    }

    public boolean hasDecoration() {
        return this.decoration;
    }

    /**
     * 设置表单项值
     *
     * @param value 值
     * @return this
     */
    public Element<T> setValueWithOutValueChange(@Nullable T value) {
        synchronized (this) {
            // Stores a changed value without emitting, so value-change handlers do not run.
            if (!EqualUtils.equals(mValue, value)) {
                LogUtil.i("Form", "set element value tag: " + getTag() + " value: " + value);
                mValue = value;
            }
            return this;
        }
    }

    /**
     * 设置表单项值
     *
     * @param value 值
     * @return this
     */
    public Element<T> setValue(@Nullable T value) {
        synchronized (this) {
            // The emit happens inside the lock, so handlers run on the caller's thread before
            // setValue returns.
            if (!EqualUtils.equals(mValue, value)) {
                LogUtil.i("Form", "set element value tag: " + getTag() + " value: " + value);
                mValue = value;
                valueChangeSubject.onNext(this);
            }
            return this;
        }
    }

    /**
     * 刷新自己
     */
    public void reload() {
        // Does nothing while no form is attached.
        if (getForm() != null) {
            getForm().reloadElement(this);
        }
    }


    public void setBaseValue(Object object) {
        // The cast to T is unchecked at runtime because of erasure; null is stored as null.
        setValue(object == null ? null : (T) object);
    }

    /**
     * 未填写状态下的提示
     *
     * @param noValueDisplayText 展示文本
     * @return this
     */
    public Element<T> setNoValueDisplayText(String noValueDisplayText) {
        this.noValueDisplayText = noValueDisplayText;
        reload();
        return this;
    }

    /**
     * 设置布局ID
     *
     * @param layoutId 布局ID
     */
    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    /**
     * 表单项标题
     *
     * @return titleContent
     */
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 表单项值
     *
     * @return 表单项的值
     */
    @Nullable
    public T getValue() {
        // Clearing focus first lets an editing subclass commit text still in its field, as
        // EditElement does on losing focus, so the returned value includes that typed text.
        clearFocus();
        return mValue;
    }

    /**
     * 下一个可见元素
     *
     * @return next Element
     */
    public @Nullable
    Element<?> next() {
        if (getForm() != null) {
            return getForm().getNextElement(this);
        }
        return null;
    }

    /**
     * 表单项展示值
     *
     * @return 展示文本
     */
    public String getDisplayValue() {
        // With no value a disabled row gets null and an enabled one gets noValueDisplayText. With
        // a value the converter runs, or toString if there is none, so 12 without a converter
        // shows as "12".
        if (mValue == null) {
            if (isDisabled) {
                return null;
            }
            return noValueDisplayText;
        } else {
            if (displayValue == null) {
                return mValue.toString();
            }
            return displayValue.apply(mValue);
        }
    }

    @Override
    public int getItemType() {
        return mType;
    }

    /**
     * 表单项layoutId
     *
     * @return layoutId
     */
    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * 添加验证规则
     *
     * @param rule 规则
     * @return this
     */
    @SafeVarargs
    public final Element<T> addRule(Rule<T>... rule) {
        // Rules are appended, not replaced; removeRule clears all of them, including any a
        // subclass added.
        this.rules.addAll(Arrays.asList(rule));
        return this;
    }

    /**
     * 设置是否必填
     *
     * @param required
     * @return this
     */
    public Element<T> setRequiredTitle(boolean required) {
        this.requiredTitle = required;
        return this;
    }


    /**
     * 为表单title设置必填标志
     */
    private void setTitleTag(boolean show) {
        // A "*" anywhere in the title counts as the marker, which makes repeated binds idempotent.
        // Removal drops only a trailing marker.
        if (show && !TextUtils.isEmpty(mTitle) && !mTitle.toString().contains("*")) {
            // The marker is appended and coloured on its last character only: "Name" becomes
            // "Name*" with the span on index 4.
            mTitle += "*";
            SpannableString tag = new SpannableString(mTitle);
            tag.setSpan(new ForegroundColorSpan(Color.parseColor("#D72D3C")), this.mTitle.length() - 1, this.mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle = tag;
        } else if (!show && !TextUtils.isEmpty(mTitle) && mTitle.toString().endsWith("*")) {
            // Cuts the final character, so "Name*" turns back into "Name".
            mTitle = mTitle.subSequence(0, mTitle.length() - 1);
        }
    }

    /**
     * 移除验证规则
     *
     * @return this
     */
    public Element<T> removeRule() {
        rules.clear();
        return this;
    }

    /**
     * 表单项验证规则列表
     *
     * @return rules
     */
    public List<Rule<T>> getRules() {
        return rules;
    }

    /**
     * 校验表单项，
     * 如果规则未通过，则返回错误信息，
     * 如果都校验通过，则返回空集合
     *
     * @return Error message list
     */
    public List<String> isValid() {
        List<String> validResults = new ArrayList<>();
        for (Rule<T> rule : rules) {
            // Null rules are skipped, and a rule returning null counts as passed, so a fully valid
            // element gives an empty list. Each rule reads getValue, which clears focus again.
            String errorMsg = rule == null ? null : rule.isValid(getValue());
            if (errorMsg != null) {
                validResults.add(errorMsg);
            }
        }
        return validResults;
    }

    @Override
    public String toString() {
        return "Element{" +
                "tag='" + mTag + '\'' +
                ", title='" + mTitle + '\'' +
                ", value=" + mValue +
                '}';
    }


    public List<String> getRelatedHiddenTags() {
        return relatedHiddenTags;
    }

    /**
     * 设置隐藏条件
     * When the condition is satisfied, set hidden
     *
     * @param relatedHiddenTags relate tags
     * @param condition         condition
     * @return this
     */
    public Element<T> hidden(Condition condition, String... relatedHiddenTags) {
        // The related tags are stored for the form to read through getRelatedHiddenTags; the
        // condition takes effect only when evaluateHidden runs.
        this.relatedHiddenTags = Arrays.asList(relatedHiddenTags);
        this.hidden = condition;
        return this;
    }

    /**
     * 设置隐藏条件
     * When the condition is satisfied, set hidden
     *
     * @param condition         condition
     * @param relatedHiddenTags relate tags
     * @return this
     */
    public Element<T> hidden(Condition condition, List<String> relatedHiddenTags) {
        this.relatedHiddenTags = relatedHiddenTags;
        this.hidden = condition;
        return this;
    }

    /**
     * 相关性节点隐藏，可以动态调用
     *
     * @param isHidden
     * @return this
     */
    public Element<T> hidden(boolean isHidden) {
        // Replaces any condition with a constant one and keeps the related tags; the row changes
        // only at the next evaluateHidden.
        this.hidden = f -> isHidden;
        return this;
    }

    public void evaluateHidden() {
        if (hidden != null) {
            // The condition receives the form from the weak reference, so setForm must have been
            // called. reload runs only when the result flips, so re-evaluating an unchanged state
            // does not redraw the row.
            boolean hidden = this.hidden.execute(form.get());
            if (this.isHidden != hidden) {
                this.isHidden = hidden;
                reload();
            }
        }
    }

    public boolean isHidden() {
        return this.isHidden;
    }


    public List<String> getRelatedDisableTags() {
        return relatedDisableTags;
    }

    public boolean isDisabled() {
        return this.isDisabled;
    }

    public Element<T> disable(Condition condition, String... relatedTags) {
        this.disable = condition;
        this.relatedDisableTags = Arrays.asList(relatedTags);
        return this;
    }

    public Element<T> disable(boolean disabled) {
        // Sets the flag at once without reloading; a condition set by disable(Condition) overrides
        // it at the next evaluateDisable.
        this.isDisabled = disabled;
        return this;
    }

    public void evaluateDisable() {
        if (disable != null) {
            boolean disable = this.disable.execute(form.get());
            if (this.isDisabled != disable) {
                this.isDisabled = disable;
                reload();
            }
        }
    }

    public void didClicked() {
        // Clicks on a disabled element are dropped, not queued.
        if (!this.isDisabled) {
            onClickSubject.onNext(this);
        }
    }


    public int getRequestCode() {
        return 2;

    }

    public int getReusePoolSize() {
        return 0;
    }

    public boolean isHeader() {
        return false;
    }

    public Context getContext() {
        // Null while no form is attached or after the form has been collected.
        if (this.getForm() == null) {
            return null;
        }
        return this.getForm().getContext();
    }

    /**
     * 可以在这里绑定对应的事件
     *
     * @param viewHolder
     */
    public void convert(BaseViewHolder viewHolder) {
        // Adds or removes the required marker on every bind; subclasses call this before they
        // write the title, so the marked title is what shows.
        setTitleTag(this.requiredTitle);
        View itemView = viewHolder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The row's height from its layout is kept on the view, so a row collapsed while hidden
        // opens again when it is shown or bound to another element.
        if (itemView.getTag(R.id.form_row_height) == null) itemView.setTag(R.id.form_row_height, layoutParams.height);
        layoutParams.height = (int) itemView.getTag(R.id.form_row_height);
        // Order matters: the custom height replaces the layout height, then hiding forces 0 over
        // either. A 120 px row with a custom 200 becomes 200, or 0 while hidden.
        if (height != null) {
            layoutParams.height = height.get();
        }
        layoutParams.height = isHidden ? 0 : layoutParams.height;
        itemView.setLayoutParams(layoutParams);
    }


    public void onDestroy() {
        // Completing both subjects ends every click and value-change subscription; events sent
        // afterwards are dropped.
        valueChangeSubject.onComplete();
        onClickSubject.onComplete();
    }

    /**
     * No-op here; editing subclasses override it, and getValue calls it before every read.
     */
    public void clearFocus() {

    }

    /**
     * 申请焦点
     *
     * @return 如果支持申请焦点返回true 否则返回false
     */
    public boolean requestFocus() {
        // Subclasses that own a focusable view return true after focusing it.
        return false;
    }


    public void onActivityResult(int requestCode, Intent data) {

    }

    /**
     * Height in pixels, read at every bind, so it may change between binds.
     */
    public interface ElementHeight {
        int get();
    }
}
