/*
 * Robolectric tests that put a link on the clipboard and check that it reaches the replacement
 * server through three routes: the collect dialog that ArticleTakeNoteActivity shows, the floating
 * window that appears once MainActivity starts, and the widget's click broadcast. Each test
 * registers a user against a fresh TestServer and serves a titled page from TestPages. A saved
 * bookmark's title and link can then be compared with that page. saved() reads the first entry of
 * the user's to-read list, so null means nothing was saved.
 */
package com.renveno.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.net.response.BlogClass;
import com.renveno.bookmark.service.SuspendWindowService;
import com.renveno.bookmark.tabbar.MainActivity;
import com.renveno.bookmark.ui.application.App;
import com.renveno.bookmark.ui.home.ArticleTakeNoteActivity;
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog;
import com.renveno.bookmark.ui.home.dialog.CollectDialog;
import com.renveno.bookmark.ui.widget.FavWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.ServerSocket;
import java.util.Collections;

/** Jobs 16 to 18: a copied link saved through the collect dialog, the floating window and the widget. */
@RunWith(RobolectricTestRunner.class)
public class SaveLinkTest {

    private TestServer server;
    private TestPages page;
    private String cookie;
    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // login also stores the session in the app, so the screens send the same user's cookie
        // that the test uses for its own calls.
        cookie = server.login("13800000007", "secret7").cookie;
        // The test expects this title to be the blogTitle of a saved bookmark, since the app takes
        // it from the served page.
        page = new TestPages("复制的页面");
        clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        page.stop();
        server.stop();
    }

    /**
     * TestPages.call asserts success, so a failing list call fails the test instead of reading as
     * "nothing saved".
     */
    private JsonObject saved() {
        return TestPages.first(server, cookie, "GetToReadList");
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** A screen opened with the text copied, and the collect dialog it shows. */
    private CollectDialog collectDialog(String text) {
        // The clipboard is filled before the screen is built; nonHttpTextOpensNoDialog shows that
        // what the clipboard holds decides whether a dialog appears.
        copy(text);
        ArticleTakeNoteActivity screen = Robolectric.buildActivity(ArticleTakeNoteActivity.class).setup().get();
        // await runs the main looper until the fragment exists, because the dialog appears only
        // after the screen's posted work has run.
        TestServer.await(() -> screen.getSupportFragmentManager().findFragmentByTag(ClassifyDialog.class.getName()) != null);
        return (CollectDialog) screen.getSupportFragmentManager().findFragmentByTag(ClassifyDialog.class.getName());
    }

    @Test
    public void copiedLinkSavedIntoPickedCategory() {
        JsonObject added = TestPages.call(server, cookie, "AddBookmarkClass", "className", "技术");
        BlogClass category = new Gson().fromJson(added.get("blogClass"), BlogClass.class);
        // Writing the new category into the cached list makes it the dialog's first tile, which is
        // the tile clicked below.
        PreferenceUtil.putJsonArray("blog_class_list_cache", Collections.singletonList(category));
        View dialog = collectDialog(page.url).getView();
        ((ViewGroup) TestPages.layout(dialog.findViewById(R.id.recycle_view))).getChildAt(0).performClick();
        dialog.findViewById(R.id.save).performClick();
        TestServer.await(() -> saved() != null);
        assertEquals("复制的页面", saved().get("blogTitle").getAsString());
        assertEquals(category.classId, saved().get("classId").getAsInt());
        // The test expects the clipboard to be left holding empty text once the save succeeds.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void addTileAddsACategoryToSaveInto() {
        // No category is cached here, so the list is expected to hold only the add tile, which is
        // the last child.
        View dialog = collectDialog(page.url).getView();
        ViewGroup tiles = (ViewGroup) TestPages.layout(dialog.findViewById(R.id.recycle_view));
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_classify_name)).setText("阅读");
        add.findViewById(R.id.btn_add_classify_submit).performClick();
        // The list is laid out again on each check. Two children means the new category plus the
        // add tile, and the new one comes first.
        TestServer.await(() -> ((ViewGroup) TestPages.layout(tiles)).getChildCount() == 2);
        tiles.getChildAt(0).performClick();
        dialog.findViewById(R.id.save).performClick();
        TestServer.await(() -> saved() != null);
        String savedInto = null;
        // The saved bookmark carries only a classId, so the name comes from looking that id up in
        // the server's category list.
        for (JsonElement category : TestPages.call(server, cookie, "GetBookmarkClassList").getAsJsonArray("blogClassList")) {
            if (category.getAsJsonObject().get("classId").getAsInt() == saved().get("classId").getAsInt()) {
                savedInto = category.getAsJsonObject().get("className").getAsString();
            }
        }
        assertEquals("阅读", savedInto);
    }

    @Test
    public void unreachablePageSaysSaveFailedAndEndsLoading() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there, so the app's fetch of the page is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CollectDialog dialog = collectDialog("http://127.0.0.1:" + closedPort + "/");
        dialog.getView().findViewById(R.id.save).performClick();
        // The failure is reported as a toast; the test waits for its text because the error
        // arrives through the main looper.
        TestServer.await(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup content = dialog.requireActivity().findViewById(android.R.id.content);
        // The last child of the content view is expected to be the loading view, and it must end
        // up GONE once the failure is handled.
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        assertNull(saved());
    }

    @Test
    public void nonHttpTextOpensNoDialog() {
        copy("ftp://127.0.0.1/file and some words");
        ArticleTakeNoteActivity screen = Robolectric.buildActivity(ArticleTakeNoteActivity.class).setup().get();
        // Absence can't be awaited, so the test runs all pending main-looper work once and then
        // checks that no dialog was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(ClassifyDialog.class.getName()));
    }

    @Test
    public void floatingWindowSavesIntoToRead() {
        // The overlay permission lets the floating window be shown when MainActivity starts.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        copy(page.url);
        // The newest window that was added is taken to be the floating window.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        window.findViewById(R.id.collect_bookmark).performClick();
        TestServer.await(() -> saved() != null);
        assertEquals("复制的页面", saved().get("blogTitle").getAsString());
        // classId 0 is the "no category" value, as in TestPages.addBookmark.
        assertEquals(0, saved().get("classId").getAsInt());
    }

    @Test
    public void widgetTapSavesCopiedLink() throws Exception {
        App app = App.getInstance();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(FavWidgetProvider.class, R.layout.widget);
        // Creating the widget is expected to start SuspendWindowService first.
        assertEquals(SuspendWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The link is copied only after the widget exists. The tap that follows uses
        // FLAG_NO_CREATE, so it sends only the PendingIntent the provider registered; if there is
        // none, getBroadcast returns null and send() throws.
        copy(page.url);
        // The tap sends the click intent the provider set on widget_text.
        PendingIntent.getBroadcast(app, 0, new Intent(app, FavWidgetProvider.class).setAction(FavWidgetProvider.CLICK_ACTION),
                PendingIntent.FLAG_NO_CREATE).send();
        TestServer.await(() -> saved() != null);
        assertEquals("复制的页面", saved().get("blogTitle").getAsString());
        // blogContent holds the copied URL itself.
        assertEquals(page.url, saved().get("blogContent").getAsString());
    }
}
