/*
 * Robolectric tests of the main screen's 归档, 冷宫 and 笔记 pages and the category detail screen, each
 * run against a fresh TestServer with one logged-in account. The app does not call that server
 * directly but an HttpServer front. The front forwards each /rpc body to the server and can answer
 * 503 for one chosen method once that method has passed twice. Each test seeds data through call
 * and addBookmark with the session cookie. It then opens a page with page(), which also stores the
 * activity in main for later started-intent checks. Rows are read by laying out a RecyclerView in
 * texts(), and TestServer.await waits until the app's asynchronous loads show up.
 */
package com.renveno.bookmark.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.ui.application.App;
import com.sun.net.httpserver.HttpServer;
import com.renveno.bookmark.tabbar.MainActivity;
import com.renveno.bookmark.ui.home.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 11-15: categories, category detail, cold place, notes and the classify dialog, on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CategoriesTest {

    private TestServer ts;
    private String cookie;
    /** The app reaches the server through this front, which fails calls to `failing` after two of them. */
    private HttpServer front;
    /**
     * Set on the test thread and read on the front's handler thread, so it is volatile; null lets
     * every request through.
     */
    private volatile String failing;
    /**
     * Counts matching requests only, because the && in the handler short-circuits before
     * decrementing when the body lacks the method. getAndDecrement yields 2, then 1, then 0, so
     * the third matching request and all after it fail. Nothing resets it after failing goes back
     * to null.
     */
    private final AtomicInteger passes = new AtomicInteger(2);

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        cookie = ts.login("13800000006", "secret6").cookie;
        // Port 0 makes the system pick a free port, read back when the base URL is stored; backlog
        // 0 means the system default.
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/rpc", exchange -> {
            // The body is read once up front, because both the failure check and the forwarding
            // need it.
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = failing;
            // A substring test on the raw body, so any request whose body mentions the method name
            // counts.
            if (method != null && new String(body, StandardCharsets.UTF_8).contains(method) && passes.getAndDecrement() <= 0) {
                // Length -1 sends the 503 with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // Forwards to the real server and relays its reply bytes with status 200.
            HttpURLConnection server = (HttpURLConnection) new URL("http://127.0.0.1:" + ts.server.port() + "/rpc").openConnection();
            server.setDoOutput(true);
            try (OutputStream out = server.getOutputStream()) {
                out.write(body);
            }
            byte[] answer = server.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        front.start();
        // Points the app's client at the front, so every RPC the app makes passes through the
        // failure check.
        App.getInstance().getSettings().setString(VilyaClient.BASE_URL_KEY, "http://127.0.0.1:" + front.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Stops the front first with no grace delay, then the server it forwards to.
        front.stop(0);
        ts.stop();
    }

    /** Every title of the list, laid out tall enough to show all its rows and its load-more row. */
    private static List<String> all(View root, int listId) {
        // The 100000-pixel height lets layout create a child for every row, where the default 4000
        // would only hold the rows that fit.
        return texts(root, listId, R.id.article_title, 100_000);
    }

    /** Whether the list's load-more row offers a retry. */
    private static boolean footerFailed(View root, int listId) {
        // Called only for its layout, so the footer row exists as a child before it is looked up.
        all(root, listId);
        View fail = root.findViewById(listId).findViewById(R.id.load_more_fail);
        // Null when no footer is laid out, which counts as not failed.
        return fail != null && fail.getVisibility() == View.VISIBLE;
    }

    /** A pull refresh let go: the listener the refresh layout calls then (its gesture needs drawn animation). */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener is a private field, read through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Marking it refreshing first means the await below waits for the app to end the refresh,
        // instead of passing at once.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestServer.await(() -> !swipe.isRefreshing());
    }

    /**
     * Every direct server call uses the cookie from setUp, so it acts on the same account the app
     * shows.
     */
    private JsonObject call(String method, Object... keyValues) {
        return TestPages.call(ts, cookie, method, keyValues);
    }

    private int addClass(String name) {
        // Reads the new id from blogClass.classId in the reply.
        return call("AddBookmarkClass", "className", name).getAsJsonObject("blogClass").get("classId").getAsInt();
    }

    private int addBookmark(int classId, String title) {
        return TestPages.addBookmark(ts, cookie, classId, title);
    }

    /** The main screen on the 书签 tab, its inner pager on the given page (0 待读, 1 归档, 2 冷宫, 3 笔记). */
    private FragmentActivity main;

    /**
     * Builds a fresh MainActivity on every call and replaces main, so started-intent checks in a
     * test refer to the latest page opened.
     */
    private View page(int index) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Switches without smooth scrolling, so no animation has to run.
        pager.setCurrentItem(index, false);
        // Runs pending main-looper work so the inner fragments are attached and have views.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first fragment of the activity's manager to be the home fragment; the cast
        // fails otherwise.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        List<Fragment> tabs = home.getChildFragmentManager().getFragments();
        // Indexed by the pager position, so an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException before any search.
        String[] types = {"HomeWaitReadFragment", "HomeClassifyFragment", "HomeColdPlaceFragment", "HomeNoteFragment"};
        for (Fragment f : tabs) {
            if (f.getClass().getSimpleName().equals(types[index])) return f.requireView();
        }
        throw new AssertionError("no page " + index);
    }

    private static List<String> texts(View root, int listId, int textId) {
        // 4000 pixels matches the h4000dp qualifier on the class.
        return texts(root, listId, textId, 4000);
    }

    private static List<String> texts(View root, int listId, int textId, int height) {
        RecyclerView list = root.findViewById(listId);
        // Measure and layout at a fixed 1000-pixel width are what make the RecyclerView bind
        // children for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the text view, such as a load-more row, are skipped.
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Reads the children as they are, without laying out again, so a texts call must have laid the
     * list out first.
     */
    private static View row(View root, int listId, int textId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_classify_name)).setText(name);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void categoriesListWithCountsAddRenameDelete() {
        // work ends up with two bookmarks, one of them moved to read, which gives the "(1/2)"
        // shown on its row.
        int work = addClass("work");
        addBookmark(work, "a");
        // The batch call takes a JSON array of ids, built by ids().
        call("BatchChangeBookmarkToRead", "ids", ids(addBookmark(work, "b")));
        View page = page(1);
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).contains("work"));
        assertEquals("(1/2)", ((TextView) row(page, R.id.classify_recycle, R.id.classify_title, "work")
                .findViewById(R.id.blog_count)).getText().toString());
        // The page total matches the row because work holds every bookmark of the account.
        assertEquals("(1/2)", ((TextView) page.findViewById(R.id.blog_total_count)).getText().toString());

        page.findViewById(R.id.add_classify).performClick();
        nameDialog("home");
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).contains("home"));

        // A long click opens the row's popup, whose entries clickPopupRow picks by label.
        row(page, R.id.classify_recycle, R.id.classify_title, "home").performLongClick();
        TestPages.clickPopupRow("重命名");
        nameDialog("house");
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).contains("house"));

        row(page, R.id.classify_recycle, R.id.classify_title, "house").performLongClick();
        TestPages.clickPopupRow("删除");
        TestServer.await(() -> !texts(page, R.id.classify_recycle, R.id.classify_title).contains("house"));
        // After the delete only the built-in 未分类 row and work remain, 未分类 first.
        assertEquals(List.of("未分类", "work"), texts(page, R.id.classify_recycle, R.id.classify_title));
    }

    @Test
    public void sortsCategoriesByName() {
        // Created in the order b, c, a.
        addClass("b");
        addClass("c");
        addClass("a");
        View page = page(1);
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).size() == 4);
        // The default order shows the created categories newest first: a, c, b.
        assertEquals(List.of("未分类", "a", "c", "b"), texts(page, R.id.classify_recycle, R.id.classify_title));

        // The order choice sits in a popup from the main screen's iv_more button, not on the page.
        main.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_order_two).performClick();
        // Both positions are checked, because the reorder lands asynchronously and one position
        // alone could match midway.
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).get(1).equals("a")
                && texts(page, R.id.classify_recycle, R.id.classify_title).get(2).equals("b"));
        assertEquals(List.of("未分类", "a", "b", "c"), texts(page, R.id.classify_recycle, R.id.classify_title));
    }

    private static JsonArray ids(int... ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) array.add(id);
        return array;
    }

    /** Taps the category row on the 归档 page and starts the detail screen it asks for. */
    private Activity openCategory(View page, String name) {
        TestServer.await(() -> texts(page, R.id.classify_recycle, R.id.classify_title).contains(name));
        row(page, R.id.classify_recycle, R.id.classify_title, name).performClick();
        // Robolectric only records the started intent, so it is taken here and the detail screen
        // is built from it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleClassifyDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleClassifyDetailActivity.class, intent).setup().get();
    }

    @Test
    public void categoryDetailListsArticlesAndLoadsNextPage() {
        int work = addClass("work");
        // 25 bookmarks, more than the first batch the test waits for.
        for (int i = 1; i <= 25; i++) addBookmark(work, "t" + i);
        Activity detail = openCategory(page(1), "work");
        // At least 20 rows means the first load has arrived.
        TestServer.await(() -> texts(detail.getWindow().getDecorView(), R.id.classify_detail_recycle, R.id.article_title).size() >= 20);
        assertEquals("work", ((TextView) detail.findViewById(R.id.center_text)).getText().toString());
        // "(0/25)": none of the 25 has been read.
        assertEquals("(0/25)", ((TextView) detail.findViewById(R.id.has_read_num)).getText().toString());
        // Newest first, so t25 leads.
        assertEquals("t25", texts(detail.getWindow().getDecorView(), R.id.classify_detail_recycle, R.id.article_title).get(0));
        // t1 is the oldest and appears only once a later page has loaded.
        TestServer.await(() -> texts(detail.getWindow().getDecorView(), R.id.classify_detail_recycle, R.id.article_title).contains("t1"));
    }

    @Test
    public void classifiesTwoArticlesIntoANewCategoryFromTheDialog() {
        // Class id 0 puts both bookmarks under 未分类, the category opened below.
        addBookmark(0, "x");
        addBookmark(0, "y");
        View page = page(1);
        Activity detail = openCategory(page, "未分类");
        View root = detail.getWindow().getDecorView();
        TestServer.await(() -> texts(root, R.id.classify_detail_recycle, R.id.article_title).size() == 2);

        // Batch edit is reached through the iv_more popup.
        detail.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_batch_edit).performClick();
        // Later checks expect both articles to move, so this one click must select both rows.
        detail.findViewById(R.id.check_layout).performClick();
        detail.findViewById(R.id.bottom_edit_layout).findViewById(R.id.tv_classify).performClick();
        // Lets the dialog fragment's transaction commit so findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(
                com.renveno.bookmark.ui.home.dialog.ClassifyDialog.class.getName());
        View grid = dialog.requireView();
        RecyclerView tiles = grid.findViewById(R.id.classify_recycle);
        // Called only to lay out the grid so its tiles exist as children.
        texts(grid, R.id.classify_recycle, R.id.classify_name);
        // The last tile opens the add-category dialog.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_classify_name)).setText("reading");
        add.findViewById(R.id.btn_add_classify_submit).performClick();
        TestServer.await(() -> texts(grid, R.id.classify_recycle, R.id.classify_name).contains("reading"));
        row(grid, R.id.classify_recycle, R.id.classify_name, "reading").performClick();
        grid.findViewById(R.id.classify_confirm).performClick();
        // The dialog is removed once the move has been confirmed.
        TestServer.await(() -> !dialog.isAdded());

        // Both articles have left 未分类, so its detail list empties.
        TestServer.await(() -> texts(root, R.id.classify_detail_recycle, R.id.article_title).isEmpty());
        Activity reading = openCategory(page, "reading");
        // Newest first: y was added after x.
        TestServer.await(() -> texts(reading.getWindow().getDecorView(), R.id.classify_detail_recycle, R.id.article_title)
                .equals(List.of("y", "x")));
    }

    @Test
    public void coldPlaceListsOlderUnreadArticlesByPages() {
        // Titles c1 to c45 in creation order.
        for (int i = 1; i <= 45; i++) addBookmark(0, "c" + i);
        View page = page(2);
        TestServer.await(() -> texts(page, R.id.cold_place_recycle, R.id.article_title).size() >= 20);
        // The expected first title c25 means c26 to c45, the 20 newest, are not in the cold list.
        assertEquals("c25", texts(page, R.id.cold_place_recycle, R.id.article_title).get(0));
        // c1, the oldest, appears only after more pages load.
        TestServer.await(() -> texts(page, R.id.cold_place_recycle, R.id.article_title).contains("c1"));
    }

    /** Pages of a list whose third page fails, then its pull refresh; once the server is back, retrying the footer goes on with page 3. */
    private void failedPagesThenRetry(int pageIndex, int listId, String method) throws Exception {
        // Set before the page opens, so the page's first requests are already counted by passes.
        failing = method;
        View page = page(pageIndex);
        TestServer.await(() -> footerFailed(page, listId));
        // Two pages passed and the third failed; 40 rows stand for those two pages.
        assertEquals(40, all(page, listId).size());
        // The refresh request matches the method too and fails, since passes is used up.
        pull(page.findViewById(R.id.swipe_refresh));
        // A failed refresh keeps the rows already shown.
        assertEquals(40, all(page, listId).size());
        // The next request goes through.
        failing = null;
        page.findViewById(listId).findViewById(R.id.load_more_fail).performClick();
        // Waits for the rest of the list to arrive after the retry.
        TestServer.await(() -> all(page, listId).size() >= 45);
        // Gives delayed main-thread work a second, so a late duplicate load would show in the
        // counts below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> titles = all(page, listId);
        assertEquals(45, titles.size());
        // A set of the 45 titles is only 45 long when no title repeats.
        assertEquals(45, new HashSet<>(titles).size());
    }

    @Test
    public void coldPlaceGoesOnAfterFailedPagesWithoutRepeats() throws Exception {
        // 65 bookmarks leave 45 in the cold list once the 20 newest are left out, matching the 45
        // the helper expects.
        for (int i = 1; i <= 65; i++) addBookmark(0, "c" + i);
        failedPagesThenRetry(2, R.id.cold_place_recycle, "GetColdBlogList");
    }

    @Test
    public void notesGoOnAfterFailedPagesWithoutRepeats() throws Exception {
        // Each of the 45 bookmarks gets a note, so all 45 belong on the notes list.
        for (int i = 1; i <= 45; i++) call("UpdateBookmarkNote", "blogId", addBookmark(0, "n" + i), "noteContent", "note");
        failedPagesThenRetry(3, R.id.note_recycle, "GetNoteList");
    }

    @Test
    public void notesTabListsAnArticleWithANote() {
        addBookmark(0, "plain");
        int noted = addBookmark(0, "noted");
        call("UpdateBookmarkNote", "blogId", noted, "noteContent", "worth a second read");
        View page = page(3);
        // Only the bookmark with a note is listed; plain is not.
        TestServer.await(() -> texts(page, R.id.note_recycle, R.id.article_title).equals(List.of("noted")));
        View row = row(page, R.id.note_recycle, R.id.article_title, "noted");
        assertEquals("worth a second read", ((TextView) row.findViewById(R.id.article_note)).getText().toString());

        // The title opens the article; the note opens the note editor.
        row.findViewById(R.id.article_title).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.article_note).performClick();
        assertEquals(ArticleTakeNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
