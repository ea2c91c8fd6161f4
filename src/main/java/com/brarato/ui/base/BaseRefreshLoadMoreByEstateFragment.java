/*
 * Paged list fragment whose requests are filtered by house type and estate. viewDidCreated wires
 * the SpringView refresh and load-more gestures, builds the presenter, sets up the adapter,
 * registers with EventBus and loads page one. Every request reads requestMap: refresh resets
 * pageNum to 1, load-more raises it, and a FragmentHouseEvent rewrites bizType and estateId and
 * then refreshes. The presenter calls back into the show methods, which fill the adapter, update
 * the count label and stop the spring animation.
 */
package com.brarato.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.ui.BaseFragment;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.ui.base.list.RefreshLoadMorePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 按房源类型与小区筛选的分页列表: 收到 FragmentHouseEvent 后按其类型与小区重新加载
 *
 * @param <D> 响应类型
 * @param <T> 列表项类型
 */
public abstract class BaseRefreshLoadMoreByEstateFragment<D, T> extends BaseFragment implements RefreshLoadMorePresenter.ContentView<D> {
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter;
    protected RefreshLoadMorePresenter<D> present;
    /**
     * Single set of request parameters for all loads; pageNum, bizType and estateId are kept here,
     * and subclasses can add their own through getRequestMap.
     */
    private final Map<String, Object> requestMap = new HashMap<>();
    private TextView tvCount;
    private com.liaoinstan.springview.widget.SpringView springView;

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_refresh_list_layout, container, false);
    }

    @Override
    protected void viewDidCreated() {
        View root = requireView();
        tvCount = root.findViewById(R.id.tvCount);
        // The count label is made visible here and rewritten with the loaded row count after each
        // load.
        tvCount.setVisibility(View.VISIBLE);
        recyclerView = root.findViewById(R.id.recyclerView);
        springView = root.findViewById(R.id.springView);
        springView.setHeader(new com.liaoinstan.springview.container.DefaultHeader(root.getContext()));
        springView.setFooter(new com.liaoinstan.springview.container.DefaultHeader(root.getContext()));
        springView.setListener(new com.liaoinstan.springview.widget.SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                BaseRefreshLoadMoreByEstateFragment.this.onRefresh();
            }

            @Override
            public void onLoadmore() {
                Object page = requestMap.get("pageNum");
                // A missing or non-numeric pageNum counts as 1, so the first load-more asks for
                // page 2; from page 3 it asks for page 4.
                requestMap.put("pageNum", (page instanceof Number ? ((Number) page).intValue() : 1) + 1);
                // isMore is true, so the presenter sends the response to showContentDataMore,
                // which appends rows instead of replacing them.
                present.getContent(getContentObservable(requestMap), requestMap, true);
            }
        });
        // The fragment is both the lifecycle provider and the view, so requests are bound to its
        // lifecycle through bindToLifecycle.
        present = new RefreshLoadMorePresenter<>(this, this);
        initRecyclerView();
        // EventBus throws on a second register of the same subscriber, so this check covers a view
        // that is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last because onRefresh needs present, and its results fill baseQuickAdapter.
        getFirstContent();
    }

    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        baseQuickAdapter = getContentAdapter();
        baseQuickAdapter.bindToRecyclerView(recyclerView);
        baseQuickAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false));
        // Hands the typed adapter field to the subclass instead of the untyped adapter the
        // listener receives.
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> onItemClickListener(baseQuickAdapter, view, position));
        if (addDefaultDecoration()) {
            recyclerView.addItemDecoration(new com.brarato.form.adapter.ElementDecoration());
        }
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    protected void getFirstContent() {
        onRefresh();
    }

    public void onRefresh() {
        // A refresh always starts again from page 1 and replaces the whole list.
        requestMap.put("pageNum", 1);
        present.getContent(getContentObservable(requestMap), requestMap, false);
    }

    /**
     * 房源类型或小区切换后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentHouseEvent event) {
        // An event without a type is ignored, leaving the current filter and list as they are.
        if (event.getType() == null) {
            return;
        }
        requestMap.put("bizType", event.getType().getTypeId());
        // estateId 0 means no estate filter, so the key is removed from the request instead of
        // being sent as 0.
        if (event.getEstateId() == 0) {
            requestMap.remove("estateId");
        } else {
            requestMap.put("estateId", event.getEstateId());
        }
        onRefresh();
    }

    @Override
    public void showContentDataRefresh(D d, int pageNum) {
        List<T> list = getObservableResponseList(d);
        // Copies into a new list the adapter can own; a null response shows an empty list.
        baseQuickAdapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
        // The count is the number of rows loaded so far, not a server total.
        tvCount.setText("共" + baseQuickAdapter.getData().size() + "条");
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void showContentDataMore(D d, int pageNum) {
        List<T> list = getObservableResponseList(d);
        springView.onFinishFreshAndLoad();
        // An empty extra page means no more data: pageNum steps back so the next load-more asks
        // for the same page again, e.g. an empty page 4 resets it to 3, and it never drops below
        // 1.
        if (list == null || list.isEmpty()) {
            requestMap.put("pageNum", Math.max(1, pageNum - 1));
            return;
        }
        baseQuickAdapter.addData(list);
        tvCount.setText("共" + baseQuickAdapter.getData().size() + "条");
    }

    @Override
    public void showContentEmptyView() {
        // Guarded because baseQuickAdapter is only set in initRecyclerView.
        if (baseQuickAdapter != null) {
            baseQuickAdapter.setNewData(new ArrayList<>());
        }
        tvCount.setText("共0条");
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void showContentError(Throwable throwable) {
        springView.onFinishFreshAndLoad();
        // A throwable without a message shows the generic "加载失败" text.
        com.brarato.base.utils.ext.ToastExtKt.showMsg(throwable.getMessage() == null ? "加载失败" : throwable.getMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in viewDidCreated, so events stop reaching the fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }

    protected boolean addDefaultDecoration() {
        // Subclasses return true to add ElementDecoration between rows.
        return false;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getContentAdapter();

    /**
     * @return 为 null 时不请求
     */
    protected abstract Observable<D> getContentObservable(Map<String, Object> map);

    /**
     * May return null; both show paths treat that as no rows.
     */
    protected abstract List<T> getObservableResponseList(D d);

    protected abstract void onItemClickListener(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position);
}
