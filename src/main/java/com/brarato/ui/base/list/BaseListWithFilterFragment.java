/*
 * Fragment version of the filtered paged list: viewDidCreated builds the presenter and RefreshList
 * over the fragment's root, binds the adapter, lets the subclass fill the drop-down menu and
 * requestMap, then loads page one. Paging state is pageNum in requestMap, which refresh resets to
 * 1, load-more raises, and an empty extra page steps back. Presenter callbacks hand each
 * response's rows to RefreshList.
 */
package com.brarato.ui.base.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.ui.BaseFragment;
import com.brarato.filter.DropDownMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 带下拉筛选菜单的分页列表 Fragment
 *
 * @param <D> 响应类型
 * @param <T> 列表项类型
 */
public abstract class BaseListWithFilterFragment<D, T> extends BaseFragment implements RefreshLoadMorePresenter.ContentView<D> {
    protected RecyclerView recyclerView;
    /**
     * Shared request parameters; subclasses and the filter menu change them, and getRequestMap
     * exposes them.
     */
    private final Map<String, Object> requestMap = new HashMap<>();
    private BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter;
    private RefreshList<T> list;
    private RefreshLoadMorePresenter<D> presenter;

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_refresh_list_layout, container, false);
    }

    @Override
    protected void viewDidCreated() {
        View root = requireView();
        // Created before the first request; the fragment acts as lifecycle provider, so requests
        // are bound to its lifecycle.
        presenter = new RefreshLoadMorePresenter<>(this, this);
        list = new RefreshList<>(root, new RefreshList.Listener() {
            @Override
            public void onRefresh() {
                BaseListWithFilterFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BaseListWithFilterFragment.this.onLoadMore();
            }
        });
        // Exposed so subclasses can reach the list that RefreshList set up.
        recyclerView = list.recyclerView;
        baseQuickAdapter = getContentAdapter();
        list.bind(baseQuickAdapter, addDefaultDecoration());
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> onItemClickListener(baseQuickAdapter, view, position));
        DropDownMenu dropDownMenu = root.findViewById(R.id.dropDownMenu);
        // The subclass can write default filters into requestMap here, before the first request
        // below.
        if (showDropDownMenu(dropDownMenu, requestMap)) {
            dropDownMenu.setVisibility(View.VISIBLE);
            root.findViewById(R.id.menuSpace).setVisibility(View.VISIBLE);
        }
        // Runs last, once the adapter is bound and the filter defaults are in requestMap.
        getFirstContent();
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public BaseQuickAdapter<T, BaseViewHolder> getBaseQuickAdapter() {
        return baseQuickAdapter;
    }

    protected void getFirstContent() {
        onRefresh();
    }

    public void onRefresh() {
        RefreshList.firstPage(requestMap);
        // isMore is false, so the response replaces the list.
        presenter.getContent(getContentObservable(requestMap), requestMap, false);
    }

    protected void onLoadMore() {
        // Raises pageNum by one, e.g. from 2 to 3.
        RefreshList.nextPage(requestMap);
        presenter.getContent(getContentObservable(requestMap), requestMap, true);
    }

    @Override
    public void showContentDataRefresh(D d, int pageNum) {
        list.showRefresh(getObservableResponseList(d));
    }

    @Override
    public void showContentDataMore(D d, int pageNum) {
        // An empty page steps pageNum back by one, never below 1, so the next load-more asks for
        // the same page.
        if (!list.showMore(getObservableResponseList(d))) {
            RefreshList.previousPage(requestMap);
        }
    }

    @Override
    public void showContentEmptyView() {
        list.showEmpty();
    }

    @Override
    public void showContentError(Throwable throwable) {
        list.showError(throwable);
    }

    protected boolean addDefaultDecoration() {
        return false;
    }

    /**
     * @return 是否显示下拉筛选菜单
     */
    protected abstract boolean showDropDownMenu(DropDownMenu dropDownMenu, Map<String, Object> requestMap);

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getContentAdapter();

    /**
     * @return 为 null 时不请求
     */
    protected abstract Observable<D> getContentObservable(Map<String, Object> map);

    protected abstract List<T> getObservableResponseList(D d);

    protected abstract void onItemClickListener(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position);
}
