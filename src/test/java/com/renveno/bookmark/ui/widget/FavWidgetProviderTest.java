package com.renveno.bookmark.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.service.SuspendWindowService;
import com.renveno.bookmark.ui.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavWidgetProviderTest {

    private TestServer server;
    private TestPages page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        page = new TestPages("小组件标题");
    }

    @After
    public void tearDown() {
        page.stop();
        server.stop();
    }

    @Test
    public void tapSavesCopiedLink() throws Exception {
        String cookie = server.login("13800000018", "secret18").cookie;
        App app = App.getInstance();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(FavWidgetProvider.class, R.layout.widget);
        assertEquals(SuspendWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, page.url));
        // The tap sends the click intent the provider set on widget_text.
        PendingIntent.getBroadcast(app, 0, new Intent(app, FavWidgetProvider.class).setAction(FavWidgetProvider.CLICK_ACTION),
                PendingIntent.FLAG_NO_CREATE).send();
        TestServer.await(() -> TestPages.first(server, cookie, "GetToReadList") != null);
        assertEquals("小组件标题", TestPages.first(server, cookie, "GetToReadList").get("blogTitle").getAsString());
        assertEquals(page.url, TestPages.first(server, cookie, "GetToReadList").get("blogContent").getAsString());
    }
}
