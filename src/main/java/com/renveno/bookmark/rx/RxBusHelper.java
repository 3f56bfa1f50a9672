/*
 * Per-screen event bus: events posted with a tag are pushed into one Flowable bound to a
 * lifecycle, then delivered on the Android main thread to the annotated methods of every
 * registered object through RxSubHelper. register must run before postSubscribe, because the
 * emitter exists only once the stream is built. Posts made before that, or after the stream ends
 * with the lifecycle, are dropped without notice.
 */
package com.renveno.bookmark.rx;

import androidx.annotation.Nullable;

import com.renveno.rx.EventInfo;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.CopyOnWriteArrayList;

public class RxBusHelper {

    /**
     * Non-null while the stream is live; when it is null, the next register call rebuilds the
     * stream.
     */
    private ResourceSubscriber<EventInfo> subscription;
    /**
     * Captured when the Flowable is subscribed and cleared together with subscription on
     * completion or error.
     */
    private FlowableEmitter<? super EventInfo> emitter;

    private CopyOnWriteArrayList<SubscriberInfo> rxSubscriberList;

    public RxBusHelper() {
    }

    public void postSubscribe(String rxTag, Object o) {
        if (emitter != null) {
            emitter.onNext(new EventInfo(rxTag, o));
        }
    }

    /**
     * Each non-null object is added at most once under the default tag, compared by identity. The
     * lifecycle matters only when the stream is first built.
     */
    public void register(LifecycleProvider life, @Nullable Object... rxSubscriber) {
        checkSubscribe(life);
        if (rxSubscriber != null) {
            for (Object rxSub : rxSubscriber) {
                boolean hasSub = false;
                for (SubscriberInfo subscriberInfo : rxSubscriberList) {
                    if (subscriberInfo != null && rxSub == subscriberInfo.object) {
                        hasSub = true;
                        break;
                    }
                }
                if (!hasSub && rxSub != null) {
                    rxSubscriberList.add(new SubscriberInfo(RxSubHelper.DEFAULT_TAG, rxSub));
                }
            }
        }
    }


    /**
     * The stream is rebuilt only when no live subscription exists, so repeated register calls
     * reuse it. BUFFER queues events until the main thread consumes them.
     */
    private void checkSubscribe(LifecycleProvider life) {
        if (subscription == null) {
            Flowable.create(new FlowableOnSubscribe<EventInfo>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<EventInfo> e) throws Exception {
                    emitter = e;
                }
            }, BackpressureStrategy.BUFFER)
                    .compose(life.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscription = new ResourceSubscriber<EventInfo>() {
                        @Override
                        public void onComplete() {
                            subscription = null;
                            emitter = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscription = null;
                            emitter = null;
                        }

                        @Override
                        public void onNext(EventInfo info) {
                            // Catching here keeps a handler failure from reaching onError, which
                            // would clear the emitter and stop all further delivery.
                            try {
                                for (SubscriberInfo subscriberInfo : rxSubscriberList) {
                                    if (subscriberInfo != null) {
                                        RxSubHelper.subscribeHandle(subscriberInfo, info);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        if (rxSubscriberList == null) {
            rxSubscriberList = new CopyOnWriteArrayList<>();
        }
    }

}
