/*
 * Robolectric tests of MainActivity against a local TestServer, each under a freshly logged-in
 * account. A test seeds bookmarks on the server, builds the activity, waits until the listed
 * titles match, and then drives taps, long-press popup rows or the batch-edit menu. Results are
 * checked through started intents, the view state, or server data read with TestPages.call. The
 * helpers rows, titles and row read the list's children after TestPages.layout.
 */
package com.renveno.bookmark.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.base.constant.CommonConstant;
import com.renveno.bookmark.net.response.Blog;
import com.renveno.bookmark.net.response.User;
import com.renveno.bookmark.ui.home.ArticleDetailActivity;
import com.renveno.bookmark.ui.login.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 to 10: the main screen, the to-read list, its long-press actions and batch edit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private TestServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The user's cookie authorizes every seeding and checking call in the test.
        user = server.login("13800000005", "secret5");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds a bookmark in class 0 for the logged-in user; the returned int is later compared to
     * blogId, so it serves as the bookmark's id.
     */
    private int add(String title) {
        return TestPages.addBookmark(server, user.cookie, 0, title);
    }

    /** The to-read rows on screen, by their title views. */
    private static List<View> rows(MainActivity activity) {
        // Lays the list out before reading children so the adapter's rows exist; children without
        // an article_title view are left out.
        ViewGroup list = activity.findViewById(R.id.recycle_view);
        TestPages.layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.article_title) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(((TextView) row.findViewById(R.id.article_title)).getText().toString());
        }
        return titles;
    }

    /**
     * titles and rows each lay the list out again, and the index only lines up if both see the
     * same order; an absent title gives indexOf -1, so get throws.
     */
    private static View row(MainActivity activity, String title) {
        List<String> titles = titles(activity);
        return rows(activity).get(titles.indexOf(title));
    }

    @Test
    public void sessionExpiryOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The loop above drains activities started during setup, so the next started activity is
        // the one caused by this broadcast; idling the main looper lets the receiver run.
        activity.sendBroadcast(new Intent(CommonConstant.Action.SESSION_EXPIRED()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenShowsTabsAndToReadRowsAndTapOpensReader() {
        int first = add("first");
        add("second");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.main_tab_bar);
        // The tab bar is expected to hold exactly two items, with the two labels shown.
        assertEquals(2, bar.getChildCount());
        assertEquals("书签", ((TextView) bar.getChildAt(0).findViewById(R.id.bottom_bar_item_title)).getText().toString());
        assertEquals("我的", ((TextView) bar.getChildAt(1).findViewById(R.id.bottom_bar_item_title)).getText().toString());
        // Rows appear only after the list request answers, hence the wait.
        TestServer.await(() -> titles(activity).size() == 2);
        assertTrue(titles(activity).containsAll(Arrays.asList("first", "second")));

        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Earlier started intents are drained first, so the intent read next comes from this tap;
        // it must carry the tapped bookmark's Blog under "key_blog_item".
        row(activity, "first").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first, ((Blog) started.getSerializableExtra("key_blog_item")).blogId);

        // The first back press does not finish the activity; the second does, once the main looper
        // has run 300 ms on.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressDeleteMovesToRecycleBin() {
        int gone = add("gone");
        add("kept");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> titles(activity).size() == 2);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Sharing opens a chooser whose wrapped intent's EXTRA_TEXT is the seeded URL for "kept".
        row(activity, "kept").performLongClick();
        TestPages.clickPopupRow("分享");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/kept", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row(activity, "gone").performLongClick();
        // After delete only "kept" should stay listed, and the server's recycle bin should hold
        // exactly the deleted id.
        TestPages.clickPopupRow("删除");
        TestServer.await(() -> titles(activity).equals(Arrays.asList("kept")));
        JsonArray bin = TestPages.call(server, user.cookie, "GetRecycledBlogList", "pageIndex", 0).getAsJsonArray("blogList");
        assertEquals(1, bin.size());
        assertEquals(gone, bin.get(0).getAsJsonObject().get("blogId").getAsInt());
    }

    @Test
    public void batchMarkReadRemovesTheRowsTheServerChanged() {
        add("a");
        int readElsewhere = add("b");
        add("c");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> titles(activity).size() == 3);
        JsonArray ids = new JsonArray();
        ids.add(readElsewhere);
        // Marks "b" read on the server only after the list has loaded, so the screen still lists
        // it while the server has changed it.
        TestPages.call(server, user.cookie, "BatchChangeBookmarkToRead", "ids", ids);

        // Opens the more menu, starts batch edit, and idles so the edit bar shows with its title.
        activity.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.home_batch_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_edit_layout).getVisibility());
        assertEquals("待读", ((TextView) activity.findViewById(R.id.current_title)).getText().toString());
        // Clicks check_layout, then tv_has_read; the list is then expected to end as just "b".
        activity.findViewById(R.id.check_layout).performClick();
        activity.findViewById(R.id.tv_has_read).performClick();
        TestServer.await(() -> titles(activity).equals(Arrays.asList("b")));
    }

    @Test
    public void markingLastRowReadShowsEmptyPage() {
        add("only");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> titles(activity).size() == 1);
        // Marking the only row read by long press is expected to bring up net_error_layout.
        row(activity, "only").performLongClick();
        TestPages.clickPopupRow("已读");
        TestServer.await(() -> activity.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cachedListShowsWhenServerIsDown() {
        add("cached");
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> titles(online).size() == 1);
        // The server stops after the first load, yet a second activity is still expected to list
        // "cached", so the earlier list must have been kept locally.
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> titles(offline).equals(Arrays.asList("cached")));
    }

    @Test
    public void emptyPageShowsWhenNothingToRead() {
        // With no bookmarks, the empty page (net_error_layout) shows and the list view is GONE.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> activity.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycle_view).getVisibility());
    }
}
