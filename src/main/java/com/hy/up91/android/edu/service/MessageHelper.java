/*
 * Shows a notification message in a dialog and tells the server it was read, and checks whether a
 * dotted date string lies more than seven days back. Opening the dialog first fires the read mark
 * on a new background thread. It then builds the dialog through DialogUtils, whose creator wires
 * three actions: dismiss, open the message list, or open the message link in an in-app web page.
 * The read-mark result and any error are dropped, so the dialog shows whether or not the server
 * call succeeds.
 */
package com.hy.up91.android.edu.service;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MessageHelper {
    public static void showMessageDialog(final AssistActivity activity, final Message.MessageItem item) {
        // Called before the dialog is built, so the read request goes out even if the user
        // dismisses the dialog at once.
        markMessageRead(item);
        DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                    @Override
                    public DialogFragment create() {
                        item.getContent();
                        // The flag passed third is true only when the item has no URL, which is
                        // the case in which onContentClick does nothing.
                        final WithLinkDialogFragment fragment = WithLinkDialogFragment.newInstance(
                                "通知",
                                item.getContentSpanned(),
                                TextUtils.isEmpty(item.getUrl()),
                                AppContext.getString(R.string.i_know),
                                "查看更多");

                        fragment.setCallback(new WithLinkDialogFragment.Callback() {

                            @Override
                            public void onNegativeClick() {
                                fragment.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onPositiveClick() {
                                // Opens the message list without dismissing this dialog, unlike
                                // the other two actions.
                                activity.nav().setTargetClass(MyMsgActivity.class).start();
                            }

                            @Override
                            public void onContentClick() {
                                String url = item.getUrl();
                                // Only values starting with http, which includes https, are
                                // opened. Any other value leaves the dialog open and does nothing.
                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", AppContext.getString(R.string.message_detail));
                                    bundle.putString("url", url);
                                    activity.nav().setExtras(bundle).setTargetClass(AdvertisementActivity.class).start();
                                    fragment.dismissAllowingStateLoss();
                                }
                            }
                        });
                        return fragment;
                    }
                },
                "DOWNLOAD_DIALOG");
    }

    private static void markMessageRead(final Message.MessageItem item) {
        // 在后台线程提交消息状态，结果与错误均忽略
        Observable
                .defer(new Func0<Observable<BaseEntry<Boolean>>>() {
                    @Override
                    public Observable<BaseEntry<Boolean>> call() {
                        // defer delays the blocking API call until subscription, so subscribeOn
                        // can move it to the new thread. With Observable.just alone, the call
                        // would run at once on the caller's thread.
                        return Observable.just(AppClient.INSTANCE.getApi().markMessageRead(2, item.getId()));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<Boolean>>() {
                    @Override
                    public void call(BaseEntry<Boolean> booleanBaseEntry) {
                        handleResult(booleanBaseEntry);
                    }

                    private void handleResult(BaseEntry<Boolean> result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable error) {
                    }
                });
    }

    /**
     * Parses the yyyy.MM.dd text in the default time zone and counts whole days to now by integer
     * division. The count must exceed 7: a gap of 7 days 23 hours gives 7 and false, while 8 full
     * days gives true. Unparseable text prints its stack trace and yields false, as does a date in
     * the future.
     */
    public static boolean isOlderThanSevenDays(String currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        try {
            Date lastTime = sdf.parse(currentTime);
            long cha = (System.currentTimeMillis() - lastTime.getTime()) / 1000 / 60 / 60 / 24;
            if(cha > 7) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }
}
