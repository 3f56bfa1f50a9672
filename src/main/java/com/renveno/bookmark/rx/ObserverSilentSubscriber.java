package com.renveno.bookmark.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * An Observer that needs only onNext: errors and completion pass silently.
 */
public abstract class ObserverSilentSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
