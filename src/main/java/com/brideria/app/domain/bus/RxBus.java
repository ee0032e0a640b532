/*
 * Wraps a PublishSubject, so a submitted event reaches only observers already subscribed at that
 * moment, and earlier events are not replayed to later subscribers.
 */
package com.brideria.app.domain.bus;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxBus<T> {

    private PublishSubject<T> mBus = PublishSubject.create();

    public void submitEvent(T event) {
        mBus.onNext(event);
    }

    public Observable<T> getObservable() {
        return mBus;
    }
}
