/*
 * Checks the app's start-up state: the shared instances, the default base URL stored in settings,
 * and a saved login read back into JohnUser.
 */
package com.renveno.bookmark.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.util.Cxt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App.onCreate, run whole through TestApp, as each test's start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateRunsWhole() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The application Robolectric created must be the one both App.getInstance and Cxt.get
        // return.
        assertSame(app, App.getInstance());
        assertSame(app, Cxt.get());
        EventBus.getDefault();
        // After start, settings hold the default base URL under its key.
        assertEquals(VilyaClient.DEFAULT_BASE_URL, app.getSettings().getString(VilyaClient.BASE_URL_KEY, ""));
    }

    @Test
    public void loginPersistsAcrossStart() {
        // putAll takes key then value pairs; loadPersistent reads them into the shared user.
        App.getInstance().getSettings().putAll("login_user_id", 7, "login_user_name", "13800000000");
        JohnUser.getSharedUser().loadPersistent();
        assertEquals(7, JohnUser.getSharedUser().getUid());
        assertEquals("13800000000", JohnUser.getSharedUser().getUserName());
    }
}
