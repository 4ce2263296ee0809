package com.calratia.mobilesoftphone.androidmobilesoftphone;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app-wide event bus: what is posted reaches every current observer.
 */
public class RxBus {

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> observe() {
        return bus;
    }
}
