/*
 * View half shared by the paged lists: finds the RecyclerView and SpringView under a root,
 * attaches a vertical layout manager and spring header and footer, and forwards pull gestures to a
 * Listener. bind must run before the show methods that touch the adapter. The static helpers keep
 * the page counter under the key pageNum in a request map.
 */
package com.brarato.ui.base.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.utils.ext.ToastExtKt;
import com.brarato.form.adapter.ElementDecoration;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新、上拉加载的列表视图部分, 供各分页列表页面共用
 */
final class RefreshList<E> {
    final RecyclerView recyclerView;
    final SpringView springView;
    /**
     * Null until bind; only showEmpty checks for that.
     */
    BaseQuickAdapter<E, BaseViewHolder> adapter;

    RefreshList(View root, Listener listener) {
        recyclerView = root.findViewById(R.id.recyclerView);
        springView = root.findViewById(R.id.springView);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        springView.setHeader(new DefaultHeader(root.getContext()));
        springView.setFooter(new DefaultHeader(root.getContext()));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadmore() {
                listener.onLoadMore();
            }
        });
    }

    void bind(BaseQuickAdapter<E, BaseViewHolder> adapter, boolean decoration) {
        this.adapter = adapter;
        adapter.bindToRecyclerView(recyclerView);
        // Shown by the adapter whenever its data is empty.
        adapter.setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.empty_view, recyclerView, false));
        if (decoration) {
            recyclerView.addItemDecoration(new ElementDecoration());
        }
    }

    void setAllowLoadMore(boolean allow) {
        // True puts a new footer back; false sets it to null.
        springView.setFooter(allow ? new DefaultHeader(springView.getContext()) : null);
    }

    void showRefresh(List<E> list) {
        // Copies into a new list the adapter can own; null shows an empty list.
        adapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
        springView.onFinishFreshAndLoad();
    }

    /**
     * @return 是否还有数据
     */
    boolean showMore(List<E> list) {
        // Stopped before the check, so an empty page still ends the loading state.
        springView.onFinishFreshAndLoad();
        if (list == null || list.isEmpty()) {
            return false;
        }
        adapter.addData(list);
        return true;
    }

    void showEmpty() {
        if (adapter != null) {
            adapter.setNewData(new ArrayList<>());
        }
        springView.onFinishFreshAndLoad();
    }

    void showError(Throwable throwable) {
        springView.onFinishFreshAndLoad();
        // A throwable without a message shows the generic "加载失败" text.
        ToastExtKt.showMsg(throwable.getMessage() == null ? "加载失败" : throwable.getMessage());
    }

    static void firstPage(Map<String, Object> map) {
        map.put("pageNum", 1);
    }

    static void nextPage(Map<String, Object> map) {
        Object page = map.get("pageNum");
        // A missing or non-numeric value counts as 1, so the result is 2; 3 becomes 4.
        map.put("pageNum", (page instanceof Number ? ((Number) page).intValue() : 1) + 1);
    }

    static void previousPage(Map<String, Object> map) {
        Object page = map.get("pageNum");
        // Only decrements above 1, so the page never goes below 1, and a non-numeric value is left
        // as it is.
        if (page instanceof Number && ((Number) page).intValue() > 1) {
            map.put("pageNum", ((Number) page).intValue() - 1);
        }
    }

    interface Listener {
        void onRefresh();

        void onLoadMore();
    }
}
