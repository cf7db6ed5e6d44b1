/*
 * Process-wide publish/subscribe channel on a serialized RxJava PublishSubject: post pushes an
 * event to the current subscribers, and observe narrows the stream to one event class. A
 * PublishSubject replays nothing, so a subscriber only receives events posted after it subscribes.
 */
package com.meituan.android.grocery.gms.business.location.reporter.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public final class EventBus {

    private static volatile EventBus instance = null;

    /**
     * toSerialized makes onNext calls from several threads arrive one at a time, so post can be
     * called from any thread.
     */
    private final Subject<Object, Object> subject = PublishSubject.create().toSerialized();

    private EventBus() {

    }

    public static EventBus getInstance() {
        // Double-checked locking; the volatile field makes sure a second thread sees a fully built
        // instance.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }


    public void post(ReporterEvent event) {
        subject.onNext(event);
    }

    public <T extends ReporterEvent> Observable<T> observe(Class<T> eventClass) {
        // ofType also passes subclasses of eventClass and casts each event to it.
        return subject.ofType(eventClass);
    }
}
