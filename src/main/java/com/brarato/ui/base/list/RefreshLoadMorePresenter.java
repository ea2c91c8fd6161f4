package com.brarato.ui.base.list;

import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

/**
 * 分页列表的请求: 第一页交给 showContentDataRefresh, 之后的页交给 showContentDataMore
 *
 * @param <T> 响应类型
 */
public class RefreshLoadMorePresenter<T> {
    private final LifecycleProvider<?> provider;
    private final ContentView<T> view;
    private Disposable refreshing = Disposables.disposed();

    public RefreshLoadMorePresenter(LifecycleProvider<?> provider, ContentView<T> view) {
        this.provider = provider;
        this.view = view;
    }

    /**
     * @param observable 为 null 时不请求, 直接显示空页面
     * @param map        请求参数, pageNum 为当前页
     * @param isMore     是否为加载更多
     */
    public void getContent(Observable<T> observable, Map<String, Object> map, boolean isMore) {
        // A new first page replaces the one still on its way: an older answer arriving last would show stale rows.
        if (!isMore) refreshing.dispose();
        if (observable == null) {
            view.showContentEmptyView();
            return;
        }
        Object page = map.get("pageNum");
        int pageNum = page instanceof Number ? ((Number) page).intValue() : 1;
        Disposable request = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(t -> {
                    if (isMore) {
                        view.showContentDataMore(t, pageNum);
                    } else {
                        view.showContentDataRefresh(t, pageNum);
                    }
                }, view::showContentError);
        if (!isMore) refreshing = request;
    }

    public interface ContentView<T> {
        void showContentDataRefresh(T t, int pageNum);

        void showContentDataMore(T t, int pageNum);

        void showContentEmptyView();

        void showContentError(Throwable throwable);
    }
}
