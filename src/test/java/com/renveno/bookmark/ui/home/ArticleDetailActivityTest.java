/*
 * Robolectric tests of the article reader and the note screens. In setUp each test logs in, serves
 * a local page with TestPages, and adds a bookmark whose content is that page's URL; the returned
 * blogInfo is parsed into the Blog the reader is given. open launches the reader as if from the
 * to-read list, and stored reads the server's copy through the first SearchBookmark result. The
 * tests cover restoring and saving scroll progress, renaming and deleting from the more menu,
 * writing notes through an activity result, note detail, and the error-page retry. tearDown stops
 * the page server before the API server.
 */
package com.renveno.bookmark.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.net.response.Blog;
import com.renveno.bookmark.net.response.Note;
import com.renveno.bookmark.tabbar.MainActivity;
import com.renveno.bookmark.ui.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    private TestServer server;
    private TestPages page;
    private String cookie;
    private Blog blog;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        cookie = server.login("13800000008", "secret8").cookie;
        page = new TestPages("原标题");
        JsonObject added = TestPages.call(server, cookie, "AddBookmark", "classId", 0, "blogTitle", "原标题",
                "blogContent", page.url, "blogSource", "127.0.0.1");
        blog = new Gson().fromJson(added.get("blogInfo"), Blog.class);
    }

    @After
    public void tearDown() {
        page.stop();
        server.stop();
    }

    private ArticleDetailActivity open() {
        Intent intent = new Intent(App.getInstance(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivityKt.KEY_BLOG_ITEM, blog).putExtra(ArticleDetailActivityKt.KEY_FROM_PAGE, "from_wait_read");
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the first bookmark SearchBookmark gives; after deletion it is expected to be null.
     */
    private JsonObject stored() {
        return TestPages.first(server, cookie, "SearchBookmark");
    }

    @Test
    public void opensFromToReadListAtSavedOffsetAndSavesProgressOnBack() {
        // Sets offset 120 on the server before the list loads, so the row and the reader carry it.
        TestPages.call(server, cookie, "UpdateBookmark", "blogId", blog.blogId, "readPercent", 0, "offset", 120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = main.findViewById(R.id.recycle_view);
        TestServer.await(() -> ((ViewGroup) TestPages.layout(list)).getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Skips started intents that have no component, stopping at the first explicit one, the
        // reader.
        Intent intent;
        do intent = shadowOf(main).getNextStartedActivity();
        while (intent.getComponent() == null);
        ArticleDetailActivity reader = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView web = reader.findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        ShadowWebView shadowWeb = shadowOf(web);
        String url = shadowWeb.getLastLoadedUrl();
        // The reader loads the bookmark's URL with a query string added.
        assertTrue(url.startsWith(page.url + "?"));
        // The page callbacks are called directly; after finish, back_top shows and the scroll is
        // restored to the saved 120.
        shadowWeb.getWebViewClient().onPageStarted(web, url, null);
        shadowWeb.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.back_top).getVisibility());
        assertEquals(120, web.getScrollY());
        web.scrollTo(0, 0);
        // The start_scroll URL is intercepted (returns true) and brings the scroll back from 0 to
        // 120.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "renveno://start_scroll"));
        assertEquals(120, web.getScrollY());

        // Scrolled to 300, the back arrow must save offset 300 on the server, finish the reader,
        // and store readPercent 100.
        web.scrollTo(0, 300);
        reader.findViewById(R.id.arrow_back).performClick();
        TestServer.await(() -> stored().get("offset").getAsInt() == 300);
        assertTrue(reader.isFinishing());
        assertEquals(100f, stored().get("readPercent").getAsFloat(), 0f);
    }

    @Test
    public void renamesAndDeletesFromMoreMenu() {
        ArticleDetailActivity reader = open();
        reader.findViewById(R.id.article_hand).performClick();
        PopupWindow menu = shadowOf(App.getInstance()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.amend_title).performClick();
        // The dialog's root is reached through its confirm button; the name is typed with spaces
        // around it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.confirm).getRootView();
        ((EditText) dialog.findViewById(R.id.edit_classify_name)).setText(" 新标题 ");
        dialog.findViewById(R.id.confirm).performClick();
        // Both the reader's mBlog and the server are expected to hold the trimmed title.
        TestServer.await(() -> "新标题".equals(reader.getMBlog().blogTitle));
        assertEquals("新标题", stored().get("blogTitle").getAsString());

        reader.findViewById(R.id.article_hand).performClick();
        // Deleting finishes the reader, leaves SearchBookmark empty, and puts this blog first in
        // the recycle bin.
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        TestServer.await(reader::isFinishing);
        assertNull(stored());
        assertEquals(blog.blogId, TestPages.first(server, cookie, "GetRecycledBlogList").get("blogId").getAsInt());
    }

    /** Opens the note screen from the reader, sends the text and hands the result back. */
    private void note(ArticleDetailActivity reader, String text) {
        reader.findViewById(R.id.input_note).performClick();
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        ArticleTakeNoteActivity noteScreen = Robolectric.buildActivity(ArticleTakeNoteActivity.class, started.intent).setup().get();
        EditText edit = noteScreen.findViewById(R.id.edit_article_note);
        // The editor opens prefilled with the current note, or empty when noteContent is null.
        assertEquals(reader.getMBlog().noteContent == null ? "" : reader.getMBlog().noteContent, edit.getText().toString());
        edit.setText(text);
        noteScreen.findViewById(R.id.send).performClick();
        TestServer.await(noteScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(noteScreen).getResultCode());
        // Passes the note screen's result back to the reader so its mBlog picks up the change.
        shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(noteScreen).getResultIntent());
    }

    @Test
    public void writesThenEmptiesNote() {
        ArticleDetailActivity reader = open();
        note(reader, "读后感");
        assertEquals("读后感", stored().get("noteContent").getAsString());
        assertEquals("读后感", reader.getMBlog().noteContent);
        // A blank note clears it: the server's noteId becomes 0 and the reader holds "".
        note(reader, "  ");
        assertEquals(0, stored().get("noteId").getAsInt());
        assertEquals("", reader.getMBlog().noteContent);
    }

    @Test
    public void noteDetailShowsGivenNote() {
        Note note = new Note();
        note.noteContent = "摘录";
        // The note passed under KEY_NOTE_ITEM is shown in note_content.
        Intent intent = new Intent(App.getInstance(), NoteDetailActivity.class).putExtra(ArticleTakeNoteActivityKt.KEY_NOTE_ITEM, note);
        NoteDetailActivity screen = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        assertEquals("摘录", ((EditText) screen.findViewById(R.id.note_content)).getText().toString());
    }

    @Test
    public void errorPageRetryLoadsAgain() {
        ArticleDetailActivity reader = open();
        WebView web = reader.findViewById(R.id.web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        // Another URL is intercepted and loaded by the reader's own WebView.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, page.url + "/next"));
        assertEquals(page.url + "/next", shadowWeb.getLastLoadedUrl());
        // A main-frame error for that URL shows net_error_layout.
        shadowWeb.getWebViewClient().onReceivedError(web, new TestPages.MainFrame(page.url + "/next"), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        View error = reader.findViewById(R.id.net_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // After the success callbacks, the retry button loads the bookmark's URL with a query
        // again, and the error view is awaited to hide.
        shadowWeb.performSuccessfulPageLoadClientCallbacks();
        error.findViewById(R.id.empty_btn).performClick();
        assertTrue(shadowWeb.getLastLoadedUrl().startsWith(page.url + "?"));
        TestServer.await(() -> error.getVisibility() == View.GONE);
    }

}
