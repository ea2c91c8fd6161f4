/*
 * Passes RxJava request results to UI callbacks and drives the shared loading dialog by the
 * progress flag, which only newInstance turns on. The dialog opens in onSubscribe and is dismissed
 * in onError or onComplete, so it closes on either ending of the stream.
 */
package com.brarato.base.net.callback;

import androidx.annotation.NonNull;

import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.base.utils.ext.ToastExtKt;
import com.brarato.base.widget.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Observer for requests: each value goes to onNext; an error goes to onError when given, else its
 * message is shown as a toast. The "with progress" form shows a loading dialog while it runs.
 */
public class CommonSubscribe<T> implements Observer<T> {

    private final Consumer<T> onNext;
    private final Consumer<Throwable> onError;
    private final boolean progress;

    private CommonSubscribe(Consumer<T> onNext, Consumer<Throwable> onError, boolean progress) {
        this.onNext = onNext;
        this.onError = onError;
        this.progress = progress;
    }

    public static <T> CommonSubscribe<T> newInstance(Consumer<T> onNext) {
        return new CommonSubscribe<>(onNext, null, true);
    }

    public static <T> CommonSubscribe<T> newInstanceWithOutProgress(Consumer<T> onNext) {
        return new CommonSubscribe<>(onNext, null, false);
    }

    public static <T> CommonSubscribe<T> newInstanceWithOutProgress(Consumer<T> onNext, Consumer<Throwable> onError) {
        return new CommonSubscribe<>(onNext, onError, false);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (progress) {
            LoadingDialog.INSTANCE.show();
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            // An exception thrown by the consumer goes to this observer's own onError, so it
            // dismisses the dialog and reaches the error handler or toast just as a request
            // failure would.
            onNext.accept(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (progress) {
            LoadingDialog.INSTANCE.dismiss();
        }
        // When a handler is given no toast is shown, and an exception thrown by the handler only
        // prints a stack trace.
        if (onError != null) {
            try {
                onError.accept(e);
            } catch (Exception ignored) {
                e.printStackTrace();
            }
        } else {
            // NetworkThrowableUtil turns the throwable into the text that is shown.
            ToastExtKt.showError(NetworkThrowableUtil.INSTANCE.getMessage(e));
        }
    }

    @Override
    public void onComplete() {
        if (progress) {
            LoadingDialog.INSTANCE.dismiss();
        }
    }
}
