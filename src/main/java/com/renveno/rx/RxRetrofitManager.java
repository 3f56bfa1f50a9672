package com.renveno.rx;

import com.renveno.bookmark.base.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Builds the clients of one holder (a screen, or the app) and keeps the requests they run, so
 * that recycleManager can cancel what is still running: each one's listener gets a
 * CanceledException.
 */
public class RxRetrofitManager {

    private final Map<Disposable, Runnable> running = new LinkedHashMap<>();

    public RetrofitClient getRetrofitClient(Class<? extends RetrofitClient> clientClass) throws Exception {
        RetrofitClient client = clientClass.newInstance();
        client.setManager(this);
        return client;
    }

    public synchronized void add(Disposable request, Runnable onCancel) {
        running.put(request, onCancel);
    }

    public synchronized void remove(Disposable request) {
        running.remove(request);
    }

    public void recycleManager() {
        List<Map.Entry<Disposable, Runnable>> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<>(running.entrySet());
            running.clear();
        }
        for (Map.Entry<Disposable, Runnable> entry : cancelled) {
            entry.getKey().dispose();
            entry.getValue().run();
        }
    }
}
