/*
 * Keeps a RecyclerView of Element rows: it installs the layout manager, divider and adapter, and
 * passes row clicks and activity results to the elements. Elements enter through replaceElements
 * or insertElement, which attach them, put them in the adapter's data, link them by tag and then
 * evaluate their hidden and disabled state. That order matters, because link finds related
 * elements only among those already in the data. The adapter's data list is the element list, so
 * every notify call adds the header count to the list index. Validation and getValues skip hidden
 * rows; setValue fills elements by tag.
 */
package com.brarato.form.helper;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.form.model.AddElement;
import com.brarato.form.model.Element;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单: 以 RecyclerView 展示一组表单项, 负责校验、取值与赋值
 */
public class Form {
    private final Context context;
    private final RecyclerView recyclerView;
    private final FormAdapter adapter;

    public Form(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = new FormAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ElementDecoration());
        // A click reaches the element through didClicked; no item at that position means nothing
        // happens.
        adapter.setOnItemClickListener((a, view, position) -> {
            Element<?> element = adapter.getItem(position);
            if (element != null) {
                element.didClicked();
            }
        });
        adapter.bindToRecyclerView(recyclerView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * insertElement and removeElement change this list directly and then notify the adapter
     * themselves.
     */
    public List<Element<?>> getElements() {
        return adapter.getData();
    }

    /**
     * @param elements 表单项; 也接受元素类型为 Object 的列表
     */
    public void replaceElements(List<?> elements) {
        // Every entry is cast before anything else happens, so a non-Element entry fails with
        // ClassCastException while the form is still unchanged.
        List<Element<?>> list = new ArrayList<>();
        for (Object element : elements) {
            list.add((Element<?>) element);
        }
        // Attaching first registers every item type and layout before the adapter receives the
        // data.
        for (Element<?> element : list) {
            attach(element);
        }
        adapter.replaceData(list);
        // Linking runs after replaceData because link looks up related elements in getElements(),
        // which now holds the whole new list.
        for (Element<?> element : list) {
            link(element);
        }
        // State is evaluated last, once each element can read the values of the elements it
        // depends on.
        for (Element<?> element : list) {
            element.evaluateHidden();
            element.evaluateDisable();
        }
    }

    public void addElement(Element<?> element) {
        // Appending is an insert at the current end of the list.
        insertElement(getElements().size(), element);
    }

    public void insertElement(int index, Element<?> element) {
        attach(element);
        getElements().add(index, element);
        // The adapter position puts the header views in front of the list index.
        adapter.notifyItemInserted(index + adapter.getHeaderLayoutCount());
        // link runs after the element is in the list, so the new element subscribes to existing
        // ones and existing ones that depend on its tag subscribe to it.
        link(element);
        element.evaluateHidden();
        element.evaluateDisable();
    }

    public void removeElement(Element<?> element) {
        int index = getElements().indexOf(element);
        if (index >= 0) {
            getElements().remove(index);
            adapter.notifyItemRemoved(index + adapter.getHeaderLayoutCount());
            // onDestroy runs only for an element that was found and removed.
            element.onDestroy();
        }
    }

    /**
     * 非泛型版本, 供需要 Element 本身或强转的调用方
     */
    @Nullable
    public Element<?> getElementByTag(String tag) {
        // Linear search returning the first match; a null tag never matches anything.
        for (Element<?> element : getElements()) {
            if (tag != null && tag.equals(element.getTag())) {
                return element;
            }
        }
        return null;
    }

    /**
     * 带类型参数的版本: getElementByTag&lt;PickerElement&lt;Int&gt;&gt;(tag)
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    @Nullable
    public final <E extends Element<?>> E getElementByTag(String tag, E... none) {
        // The unused varargs parameter exists only so the caller's expected type fixes E; the cast
        // is unchecked, so a wrong type fails where the caller uses the result.
        return (E) getElementByTag(tag);
    }

    /**
     * @return 位置, 不存在时为 -1
     */
    public int elementPosition(String tag) {
        Element<?> element = getElementByTag(tag);
        // With duplicate tags the position of the first match is returned.
        return element == null ? -1 : getElements().indexOf(element);
    }

    public int elementPosition(Element<?> element) {
        return getElements().indexOf(element);
    }

    public void reloadElement(Element<?> element) {
        int index = getElements().indexOf(element);
        if (index < 0) {
            return;
        }
        int position = index + adapter.getHeaderLayoutCount();
        // RecyclerView does not accept change notifications while it is computing layout, so in
        // that case the notification is posted to run afterwards.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> adapter.notifyItemChanged(position));
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * @return 该项之后第一个可见的表单项
     */
    @Nullable
    public Element<?> getNextElement(Element<?> element) {
        List<Element<?>> elements = getElements();
        // When the element is not in the list, indexOf gives -1 and i starts at 0, which the i > 0
        // test rejects; hidden elements are skipped, and null means no visible element follows.
        for (int i = elements.indexOf(element) + 1; i > 0 && i < elements.size(); i++) {
            if (!elements.get(i).isHidden()) {
                return elements.get(i);
            }
        }
        return null;
    }

    /**
     * @return 所有可见表单项的校验错误, 全部通过时为空
     */
    public List<String> isValidForm() {
        List<String> messages = new ArrayList<>();
        for (Element<?> element : getElements()) {
            if (!element.isHidden()) {
                // Messages keep list order, so the first message comes from the topmost failing
                // visible element.
                messages.addAll(element.isValid());
            }
        }
        return messages;
    }

    /**
     * 同步发出一次表单参数
     *
     * @param withNull 是否保留值为 null 的参数
     */
    public Observable<HashMap<String, Object>> getValue(boolean withNull) {
        // fromCallable defers the work, so values are read when the Observable is subscribed to,
        // not when getValue is called.
        return Observable.fromCallable(() -> getValues(withNull));
    }

    public HashMap<String, Object> getValues(boolean withNull) {
        HashMap<String, Object> values = new HashMap<>();
        for (Element<?> element : getElements()) {
            // Headers, hidden rows, AddElement rows and elements whose tag EmptyUtils reports as
            // empty add nothing.
            if (element.isHeader() || element.isHidden() || element instanceof AddElement
                    || EmptyUtils.isEmpty(element.getTag())) {
                continue;
            }
            // withNull selects the element's map that keeps null values.
            Map<String, Object> map = withNull ? element.serverValueWithNull() : element.serverValue();
            if (map == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // A FormValue is flattened: the entry's own key is dropped and its map merges into
                // the top level. For example, an entry holding a FormValue that returns {start,
                // end} adds the keys start and end. Later elements overwrite equal keys.
                if (value instanceof FormValue) {
                    Map<String, Object> server = ((FormValue) value).toServer();
                    if (server != null) {
                        values.putAll(server);
                    }
                } else if (value != null || withNull) {
                    values.put(entry.getKey(), value);
                }
            }
        }
        return values;
    }

    /**
     * 按 tag 填充表单项的值
     */
    public void setValue(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Element<?> element : getElements()) {
            String tag = element.getTag();
            // Only elements whose tag is a key in values change; a key mapped to null still sets a
            // null value.
            if (tag != null && values.containsKey(tag)) {
                element.setBaseValue(values.get(tag));
            }
        }
        // The whole list is redrawn once, after all values are set.
        adapter.notifyDataSetChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loop walks a copy, so a result handler may add or remove elements safely; every
        // element with a matching request code receives the result.
        for (Element<?> element : new ArrayList<>(getElements())) {
            if (element.getRequestCode() == requestCode) {
                element.onActivityResult(requestCode, data);
            }
        }
    }

    public void onDestroy() {
        for (Element<?> element : getElements()) {
            element.onDestroy();
        }
    }

    private void attach(Element<?> element) {
        element.setForm(this);
        // Registers the layout that the adapter inflates for this element's item type.
        adapter.addItemType(element.getItemType(), element.getLayoutId());
        // Row views are not reused for other elements (getReusePoolSize, 0 by default): what an
        // element keeps of its row view (an EditElement's focus subscription, disposed at its next
        // bind) then never reaches the row of another element.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(element.getItemType(), element.getReusePoolSize());
    }

    /**
     * 订阅相关表单项的值变化, 重新计算隐藏与禁用状态
     */
    private void link(Element<?> element) {
        // Subscriptions go both ways: elements this one depends on notify it, and elements
        // depending on this one's tag are notified by it. An element that lists its own tag
        // subscribes to itself through the first two checks.
        for (Element<?> other : getElements()) {
            if (contains(element.getRelatedHiddenTags(), other.getTag())) {
                other.valueChange(e -> element.evaluateHidden());
            }
            if (contains(element.getRelatedDisableTags(), other.getTag())) {
                other.valueChange(e -> element.evaluateDisable());
            }
            if (other != element) {
                if (contains(other.getRelatedHiddenTags(), element.getTag())) {
                    element.valueChange(e -> other.evaluateHidden());
                }
                if (contains(other.getRelatedDisableTags(), element.getTag())) {
                    element.valueChange(e -> other.evaluateDisable());
                }
            }
        }
    }

    private static boolean contains(List<String> tags, String tag) {
        // A null list or a null tag never matches.
        return tags != null && tag != null && tags.contains(tag);
    }

    /**
     * Multi-type adapter that takes each row's item type from its Element; it starts empty and
     * Form fills its list.
     */
    private static class FormAdapter extends BaseMultiItemQuickAdapter<Element<?>, BaseViewHolder> {
        FormAdapter() {
            super(new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Element<?> item) {
            // A recycled row may still carry the 0 height of a hidden row.
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            // item.convert runs after this reset, so an element can still give its row a height of
            // 0.
            if (params != null && params.height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            item.convert(helper);
        }
    }
}
