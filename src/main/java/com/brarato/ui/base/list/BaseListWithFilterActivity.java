/*
 * Paged list activity with a toolbar, an optional drop-down filter menu and an optional search
 * action. Views, presenter and the RefreshList helper are created in setContentView, before
 * viewDidCreated sets the title, binds the adapter, lets the subclass fill the menu and
 * requestMap, and loads page one. requestMap carries all request parameters: refresh and search
 * reset pageNum to 1, load-more raises it, and an empty extra page steps it back. The presenter's
 * callbacks are passed on to RefreshList for display.
 */
package com.brarato.ui.base.list;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.ui.BaseActivity;
import com.brarato.filter.DropDownMenu;
import com.liaoinstan.springview.widget.SpringView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 带标题栏、下拉筛选菜单的分页列表页面
 *
 * @param <D> 响应类型
 * @param <T> 列表项类型
 */
public abstract class BaseListWithFilterActivity<D, T> extends BaseActivity implements RefreshLoadMorePresenter.ContentView<D> {
    protected Toolbar toolbar;
    protected RelativeLayout rlTop;
    protected RelativeLayout rlBottom;
    /**
     * Shared request parameters; the filter menu, the search box and the paging helpers all write
     * here.
     */
    protected Map<String, Object> requestMap = new HashMap<>();
    protected BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter;
    protected SpringView springView;
    private RefreshList<T> list;
    private RefreshLoadMorePresenter<D> presenter;
    /**
     * Set on the first onStart and never cleared again.
     */
    private boolean started;

    @Override
    protected int buildView() {
        return R.layout.base_refresh_list_layout;
    }

    /**
     * 视图在布局设置后立即取得, 子类在 super.viewDidCreated() 之前即可使用 rlTop / rlBottom / setAllowLoadMore
     */
    @Override
    public void setContentView(int layoutResID) {
        // super comes first so the lookups below find views of the layout just set.
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        rlTop = findViewById(R.id.rlTop);
        rlBottom = findViewById(R.id.rlBottom);
        presenter = new RefreshLoadMorePresenter<>(this, this);
        // The decor view is the root so the lookups cover the whole window.
        list = new RefreshList<>(getWindow().getDecorView(), new RefreshList.Listener() {
            @Override
            public void onRefresh() {
                BaseListWithFilterActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BaseListWithFilterActivity.this.onLoadMore();
            }
        });
        springView = list.springView;
    }

    @Override
    protected void viewDidCreated() {
        toolbar.setVisibility(View.VISIBLE);
        setToolbar(setTitleName());
        initRecyclerView();
        DropDownMenu dropDownMenu = findViewById(R.id.dropDownMenu);
        // The subclass can put default filter values into requestMap here, since the first request
        // only follows on the line after the menu.
        if (showDropDownMenu(dropDownMenu, requestMap)) {
            dropDownMenu.setVisibility(View.VISIBLE);
            findViewById(R.id.menuSpace).setVisibility(View.VISIBLE);
        }
        getFirstContent();
    }

    protected void initRecyclerView() {
        baseQuickAdapter = getAdapter();
        // Binding also attaches the empty view and, if asked for, the default decoration.
        list.bind(baseQuickAdapter, addDefaultDecoration());
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> onItemClickListener(baseQuickAdapter, view, position));
    }

    protected void getFirstContent() {
        onRefresh();
    }

    public void onRefresh() {
        refreshFirstPage();
    }

    /**
     * 从第一页重新加载
     */
    public void refreshFirstPage() {
        RefreshList.firstPage(requestMap);
        // isMore is false, so the response replaces the list in showContentDataRefresh.
        presenter.getContent(getContentObservable(requestMap), requestMap, false);
    }

    protected void onLoadMore() {
        // Raises pageNum by one, e.g. from 2 to 3.
        RefreshList.nextPage(requestMap);
        presenter.getContent(getContentObservable(requestMap), requestMap, true);
    }

    public void setAllowLoadMore(boolean allowLoadMore) {
        list.setAllowLoadMore(allowLoadMore);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen from another one reloads page one unless the subclass opts
        // out.
        if (started && isNeedRefreshByPosition()) {
            onRefresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (addSearchAction()) {
            MenuItem item = menu.add("搜索");
            SearchView searchView = new SearchView(this);
            item.setActionView(searchView);
            // The search view stays in the toolbar and expands from its collapsed state when
            // tapped.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The submitted text becomes searchKey and the list restarts from page one.
                    requestMap.put("searchKey", query);
                    onRefresh();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // remove returns the old value, so clearing the box reloads only when a search
                    // had been applied; returning false keeps the default handling.
                    if (newText.isEmpty() && requestMap.remove("searchKey") != null) {
                        onRefresh();
                    }
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showContentDataRefresh(D r, int pageNum) {
        list.showRefresh(getObservableResponseList(r));
    }

    @Override
    public void showContentDataMore(D r, int pageNum) {
        // An empty page steps pageNum back by one, e.g. from 4 to 3 but never below 1, so the next
        // load-more asks for the same page.
        if (!list.showMore(getObservableResponseList(r))) {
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

    /**
     * 列表项改变后返回本页时是否刷新
     */
    protected boolean isNeedRefreshByPosition() {
        // Subclasses return false to keep the list as it is when returning to this screen.
        return true;
    }

    /**
     * 标题栏是否带搜索
     */
    protected boolean addSearchAction() {
        // Subclasses return false to leave the search action out of the toolbar.
        return true;
    }

    protected boolean addDefaultDecoration() {
        return false;
    }

    protected abstract String setTitleName();

    /**
     * @return 是否显示下拉筛选菜单
     */
    protected abstract boolean showDropDownMenu(DropDownMenu dropDownMenu, Map<String, Object> requestMap);

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    /**
     * @return 为 null 时不请求
     */
    protected abstract Observable<D> getContentObservable(Map<String, Object> map);

    protected abstract List<T> getObservableResponseList(D r);

    protected abstract void onItemClickListener(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position);
}
