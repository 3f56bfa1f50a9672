/*
 * Each client wraps one Retrofit whose OkHttp chain adds the general query parameters and headers
 * to every request. create() must run before execute(), which asks that Retrofit for a fresh
 * service for each request, and getBaseUrl() is read only in create(). execute() builds the
 * request's observable on the calling thread, subscribes it on io and answers on main, and the
 * observer leaves the manager before it calls the listener.
 */
package com.renveno.bookmark.base.retrofit;

import android.util.Log;

import com.renveno.bookmark.BuildConfig;
import com.renveno.bookmark.base.constant.ProjectExtKt;
import com.renveno.bookmark.base.net.CanceledException;
import com.renveno.bookmark.base.net.ClientHelper;
import com.renveno.bookmark.base.net.RequestListener;
import com.renveno.bookmark.base.net.RxThrowable;
import com.renveno.bookmark.base.net.SpecialInterceptor;
import com.renveno.rx.RxRetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs RxRequests against one server: off the main thread, with the result or an RxThrowable
 * handed to the listener on the main thread. Built by RxRetrofitManager, which can cancel what is
 * still running.
 */
public abstract class RetrofitClient {

    /**
     * Static, so it turns on request logging for every client at once; the interceptor reads it on
     * each request, so a change also reaches clients already built.
     */
    private static boolean isTestClient;

    private boolean logVisible;
    private Retrofit retrofit;
    /**
     * Null unless setManager ran, and then execute() registers nothing and no cancel callback
     * exists for its requests.
     */
    private RxRetrofitManager manager;

    public static void setIsTestClient(boolean isTestClient) {
        RetrofitClient.isTestClient = isTestClient;
    }

    protected abstract String getBaseUrl();

    public void setManager(RxRetrofitManager manager) {
        this.manager = manager;
    }

    public RetrofitClient setLogVisible(boolean logVisible) {
        this.logVisible = logVisible;
        return this;
    }

    public RetrofitClient create() {
        OkHttpClient.Builder builder = ClientHelper.getClearOkHttpBuilder();
        builder.addInterceptor(new SpecialInterceptor());
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            ClientHelper.addGeneralParameter(url, BuildConfig.FLAVOR);
            request = ClientHelper.addGeneralHeader(request.newBuilder().url(url.build()), ProjectExtKt.getFullUserAgent());
            if (logVisible || isTestClient) {
                Log.d("RetrofitClient", request.method() + " " + request.url());
            }
            return chain.proceed(request);
        });
        // Retrofit.Builder.baseUrl throws IllegalArgumentException on a value that isn't an
        // http(s) URL, so a bad stored setting makes create() fail.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return this;
    }

    public <T> void execute(RxRequest<T, ?> request, RequestListener<T> listener) {
        Observable<T> observable;
        // Without create() the retrofit field is null; that NullPointerException, like any
        // exception the request throws, becomes an error observable and reaches the listener as an
        // RxThrowable with code -1.
        try {
            setService(request);
            observable = request.loadDataFromNetwork();
        } catch (Exception e) {
            observable = Observable.error(e);
        }
        DisposableObserver<T> observer = new DisposableObserver<T>() {
            @Override
            public void onNext(T result) {
                finish(this);
                listener.onRequestSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                finish(this);
                // An RxThrowable passes unchanged; anything else is wrapped with its HTTP status,
                // e.g. a 404 response gives code 404 and a timeout gives -1.
                if (e instanceof RxThrowable) {
                    listener.onRequestFailure((RxThrowable) e);
                } else {
                    listener.onRequestFailure(new RxThrowable(e, e instanceof HttpException ? ((HttpException) e).code() : -1));
                }
            }

            // The listener is answered only from onNext or onError, so an observable that
            // completes with no item gets no callback.
            @Override
            public void onComplete() {
            }
        };
        if (manager != null) {
            manager.add(observer, () -> listener.onRequestFailure(new CanceledException()));
        }
        // loadDataFromNetwork() already ran on the calling thread; only subscribing, where a
        // Retrofit observable starts its call, moves to the io scheduler.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private <S> void setService(RxRequest<?, S> request) {
        request.setService(retrofit.create(request.getServiceClass()));
    }

    private void finish(DisposableObserver<?> observer) {
        if (manager != null) {
            manager.remove(observer);
        }
    }
}
