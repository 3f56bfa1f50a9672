/*
 * Precomputed EventBus subscriber index. A static map from subscriber class to its handler methods
 * is filled once when the class loads, and EventBus looks handlers up through getSubscriberInfo
 * instead of scanning classes by reflection. Each entry names the method and its event type and,
 * where given, its thread mode, priority and stickiness.
 */
package fr.ixrelio.apps.Poche;

import com.renveno.bookmark.events.ActionResultEvent;
import com.renveno.bookmark.events.AlarmReceivedEvent;
import com.renveno.bookmark.events.ArticlesChangedEvent;
import com.renveno.bookmark.events.BootCompletedEvent;
import com.renveno.bookmark.events.ConnectivityChangedEvent;
import com.renveno.bookmark.events.DownloadFileFinishedEvent;
import com.renveno.bookmark.events.DownloadFileStartedEvent;
import com.renveno.bookmark.events.EventProcessor;
import com.renveno.bookmark.events.FeedsChangedEvent;
import com.renveno.bookmark.events.FetchImagesFinishedEvent;
import com.renveno.bookmark.events.FetchImagesProgressEvent;
import com.renveno.bookmark.events.LinkUploadedEvent;
import com.renveno.bookmark.events.OfflineQueueChangedEvent;
import com.renveno.bookmark.events.SweepDeletedArticlesFinishedEvent;
import com.renveno.bookmark.events.SweepDeletedArticlesProgressEvent;
import com.renveno.bookmark.events.SweepDeletedArticlesStartedEvent;
import com.renveno.bookmark.events.SyncQueueFinishedEvent;
import com.renveno.bookmark.events.SyncQueueProgressEvent;
import com.renveno.bookmark.events.UpdateArticlesFinishedEvent;
import com.renveno.bookmark.events.UpdateArticlesProgressEvent;
import com.renveno.bookmark.events.UpdateArticlesStartedEvent;
import com.renveno.bookmark.ui.MainActivity;
import com.renveno.bookmark.ui.ReadArticleActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Index of subscriber classes and their event handler methods for EventBus.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class. It is written only during static initialisation and read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each method string must match a real handler taking the listed event type. Renaming a
        // handler without updating its string here breaks its lookup when the class registers.
        putIndex(new SimpleSubscriberInfo(ReadArticleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onArticlesChangedEvent", ArticlesChangedEvent.class, ThreadMode.MAIN),
        }));

        // MAIN delivers on the Android main thread, and entries without priority or stickiness use
        // priority 0 and are not sticky. The offline-queue handler gets priority -1, so it runs
        // after priority-0 subscribers of that event. The update-started handler is sticky, so a
        // sticky event posted before registration is delivered on register.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOfflineQueueChangedEvent", OfflineQueueChangedEvent.class, ThreadMode.MAIN, -1, false),
            new SubscriberMethodInfo("onFeedsChangedEvent", FeedsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateArticlesStartedEvent", UpdateArticlesStartedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onUpdateArticlesProgressEvent", UpdateArticlesProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateArticlesFinishedEvent", UpdateArticlesFinishedEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a thread mode default to POSTING, running on whatever thread posted the
        // event. The three started events are sticky, so EventProcessor receives the latest such
        // event even if it registers after it was posted.
        putIndex(new SimpleSubscriberInfo(EventProcessor.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBootCompletedEvent", BootCompletedEvent.class),
            new SubscriberMethodInfo("onAlarmReceivedEvent", AlarmReceivedEvent.class),
            new SubscriberMethodInfo("onConnectivityChangedEvent", ConnectivityChangedEvent.class),
            new SubscriberMethodInfo("onOfflineQueueChangedEvent", OfflineQueueChangedEvent.class),
            new SubscriberMethodInfo("onFeedsChangedEvent", FeedsChangedEvent.class),
            new SubscriberMethodInfo("onUpdateArticlesStartedEvent", UpdateArticlesStartedEvent.class, ThreadMode.POSTING, 0, true),
            new SubscriberMethodInfo("onUpdateArticlesProgressEvent", UpdateArticlesProgressEvent.class),
            new SubscriberMethodInfo("onUpdateArticlesFinishedEvent", UpdateArticlesFinishedEvent.class),
            new SubscriberMethodInfo("onSweepDeletedArticlesStartedEvent", SweepDeletedArticlesStartedEvent.class, ThreadMode.POSTING, 0, true),
            new SubscriberMethodInfo("onSweepDeletedArticlesProgressEvent", SweepDeletedArticlesProgressEvent.class),
            new SubscriberMethodInfo("onSweepDeletedArticlesFinishedEvent", SweepDeletedArticlesFinishedEvent.class),
            new SubscriberMethodInfo("onFetchImagesProgressEvent", FetchImagesProgressEvent.class),
            new SubscriberMethodInfo("onFetchImagesFinishedEvent", FetchImagesFinishedEvent.class),
            new SubscriberMethodInfo("onSyncQueueProgressEvent", SyncQueueProgressEvent.class),
            new SubscriberMethodInfo("onSyncQueueFinishedEvent", SyncQueueFinishedEvent.class),
            new SubscriberMethodInfo("onDownloadFileStartedEvent", DownloadFileStartedEvent.class, ThreadMode.POSTING, 0, true),
            new SubscriberMethodInfo("onDownloadFileFinishedEvent", DownloadFileFinishedEvent.class),
            new SubscriberMethodInfo("onActionResultEvent", ActionResultEvent.class),
            new SubscriberMethodInfo("onLinkUploadedEvent", LinkUploadedEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes absent from the map yield null, leaving EventBus to its reflective lookup for
        // their handlers.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
