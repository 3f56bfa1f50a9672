/*
 * Application entry point that, once per process, sets up debugging, the event bus, crash and
 * usage reporting, settings, the stored user and network error handling. It also exposes itself
 * and a lazily created shared helper through static access.
 */
package com.renveno.bookmark.ui.application;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.renveno.bookmark.BuildConfig;
import com.renveno.bookmark.base.constant.CommonConstant;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.net.SpiceHolder;
import com.renveno.bookmark.base.net.SpiceHolderImp;
import com.renveno.bookmark.base.net.UiRequestBack;
import com.renveno.bookmark.base.net.UiRequestErrorHandler;
import com.renveno.bookmark.base.retrofit.RetrofitClient;
import com.renveno.bookmark.base.util.Cxt;
import com.renveno.bookmark.data.Settings;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;

public class App extends MultiDexApplication {
    private static App instance;
    private Settings settings;
    private SpiceHolder spiceHolder;

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stetho and the log line run only in debug builds.
        if (BuildConfig.DEBUG){
            Log.e("test","App onCreate");
            Stetho.initializeWithDefaults(this);
        }

        // This must run before anything calls EventBus.getDefault(), because installing a default
        // bus after one exists throws. Subscriber
        // exceptions are rethrown only in debug builds.
        EventBus.builder()
                .sendNoSubscriberEvent(false)
                .sendSubscriberExceptionEvent(false)
                .throwSubscriberException(BuildConfig.DEBUG)
                .installDefaultEventBus();

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        StatService.registerActivityLifecycleCallbacks(this); // activity 生命周期增加回调

        // The static Settings setup runs before the instance below is built and its preferences
        // are initialised.
        Settings.init(this);

        settings = new Settings(this);
        settings.initPreferences();

        // The instance is published only after settings exist, so getInstance().getSettings() is
        // non-null from here on. Before onCreate, getInstance returns null.
        instance = this;


        Cxt.set(this);
        JohnUser.getSharedUser().loadPersistent();
        RetrofitClient.setIsTestClient(false);
        CommonConstant.initPACKAGE_NAME(this);

        registerActivityLifecycleCallbacks(new AppLifeManager());
        UiRequestBack.setErrorHandler(new UiRequestErrorHandler());


    }

    public Settings getSettings() {
        return settings;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Built on the first call, and the same object is returned afterwards.
     */
    public SpiceHolder getSpiceHolder() {
        if (spiceHolder == null) {
            spiceHolder = new SpiceHolderImp();
        }
        return spiceHolder;
    }
}
