/*
 * Runs the notice list, delete and mark-read requests off the main thread and hands results back
 * to the bound view. Each request is a synchronous HttpAction call run on the RxJava io scheduler
 * and observed on the Android main thread. Success and failure are routed to
 * UserNoticeContract.View callbacks. currPage is the paging state shared by refresh and load-more.
 * Every subscription is collected so that release cancels whatever is still in flight.
 */
package com.welronia.guestmgr.module.user;

import android.os.Bundle;

import com.welronia.guestmgr.entity.NoticeBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.module.user.contract.UserNoticeContract;

import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserNoticePresenter implements UserNoticeContract.Presenter {
    /** 分页大小 */
    private static final int PAGE_SIZE = 50;
    /** 当前页数 */
    private int currPage = 1;
    /** 订阅管理器 */
    private CompositeSubscription allSubscription = new CompositeSubscription();

    private UserNoticeContract.View mView;

    /**
     * The constructor hands itself to the view through setPresenter, so creating the presenter is
     * enough to bind the two.
     */
    public UserNoticePresenter(UserNoticeContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * No state is kept across recreation: restore does nothing and save returns the bundle
     * unchanged.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public Bundle saveState(Bundle savedInstanceState) {
        return savedInstanceState;
    }

    @Override
    public void release() {
        // Cancels every pending request. Once unsubscribed, a CompositeSubscription also cancels
        // any subscription added to it later.
        allSubscription.unsubscribe();
    }

    /**
     * 刷新消息列表                      <br/>
     *
     */
    @Override
    public void refreshNotice() {
        currPage = 1;
        getNoticeList(false, currPage, PAGE_SIZE);
    }

    /**
     * 加载更多消息                 <br/>
     *
     */
    @Override
    public void loadMoreNotice() {
        // The page is advanced before the request and rolled back on an empty result or an error.
        // Example: at page 3, load-more asks for page 4; if page 4 is empty currPage returns to 3,
        // so the next pull asks for page 4 again.
        currPage++;
        getNoticeList(true, currPage, PAGE_SIZE);
    }

    /**
     * 请求网络获取消息列表数据，并且根据是否更多设置列表
     * @param isLoadMore    是否更多
     * @param currentPage   当前页码
     * @param pageSize      当前页大小
     */
    protected void getNoticeList(final boolean isLoadMore,
                                final int currentPage, final int pageSize) {
        // defer makes the synchronous HTTP call at subscription time, so it runs on the io thread;
        // an HttpResultException becomes an error event instead of being thrown.
        Subscription subscription = Observable.defer(new Func0<Observable<List<NoticeBean>>>() {
            @Override
            public Observable<List<NoticeBean>> call() {
                try {
                    List<NoticeBean> data = HttpAction.instance()
                            .doSyncGetNoticeList(currentPage, pageSize).dtoList;
                    return Observable.just(data);
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NoticeBean>>() {
                    @Override
                    public void call(List<NoticeBean> noticeBeans) {
                        if (isLoadMore && noticeBeans.isEmpty()) {
                            currPage--;
                        }
                        mView.loadNoticeComplete(noticeBeans, isLoadMore);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any load failure, including a failed load-more, shows the message and
                        // then switches the view to the no-network state.
                        if (isLoadMore) {
                            currPage--;
                        }
                        mView.showErrorHint(throwable.getMessage());
                        mView.switchModeTo(4);
                    }
                });
        // Each subscription is tracked so release can cancel it.
        allSubscription.add(subscription);
    }

    /**
     * 根据消息id删除消息
     * @param ids   消息的id
     */
    @Override
    public void deleteNotice(Set<Integer> ids) {
        // Joins the chosen ids into one comma-separated string in the set's iteration order; for
        // example {3, 7, 9} gives "3,7,9", and an empty set gives "".
        Subscription subscription = Observable.just(ids).map(new Func1<Set<Integer>, String>() {
            @Override
            public String call(Set<Integer> mChosenIds) {
                StringBuffer str = new StringBuffer();
                for (int s : mChosenIds) {
                    str.append(s).append(",");
                }
                String param = str.toString();
                // Strips the single trailing comma left by the loop.
                if (param.endsWith(",")) {
                    param = param.substring(0, param.lastIndexOf(","));
                }
                return param;
            }
        }).map(new Func1<String, NullEntity>() {
            @Override
            public NullEntity call(String s) {
                try {
                    return HttpAction.instance().doSyncDeleteNotice(s);
                } catch (HttpResultException e) {
                    // propagate wraps the checked exception so it can leave map; it arrives at the
                    // error callback below.
                    throw Exceptions.propagate(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NullEntity>() {
                    @Override
                    public void call(NullEntity nullEntity) {
                        mView.deleteNoticeComplete(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The view is told first so it can drop its dialog, then the message is
                        // shown.
                        mView.deleteNoticeComplete(false);
                        mView.showErrorHint(throwable.getMessage());
                    }
                });
        allSubscription.add(subscription);
    }

    @Override
    public void markNoticeToRead(final int position, final int id) {
        // The position is only echoed back so the view can redraw that row; on failure only the
        // error message is shown and the row stays unread.
        Subscription subscription = Observable.defer(new Func0<Observable<NullEntity>>() {
            @Override
            public Observable<NullEntity> call() {
                try {
                    NullEntity data = HttpAction.instance().doSyncReadNotice(id);
                    return Observable.just(data);
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NullEntity>() {
                    @Override
                    public void call(NullEntity nullEntity) {
                        mView.markNoticeComplete(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showErrorHint(throwable.getMessage());
                    }
                });
        allSubscription.add(subscription);
    }
}
