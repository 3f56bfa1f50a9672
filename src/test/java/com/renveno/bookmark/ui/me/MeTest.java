/*
 * Robolectric tests of the me tab, personal center, avatar upload, recycle bin, logout, about
 * screen and help web page. Each runs against a fresh TestServer logged in as one account. Data is
 * seeded, and what the app sent is checked, through TestPages.call with that account's cookie.
 */
package com.renveno.bookmark.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.tabbar.MainActivity;
import com.renveno.bookmark.ui.login.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 6 and 22 to 24: the me tab, profile editing, the avatar upload, the recycle bin, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private TestServer server;
    private String cookie;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        cookie = server.login("13800000010", "secret").cookie;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int add(String title) {
        return TestPages.addBookmark(server, cookie, 0, title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * TestPages.row(list, 0) runs first with its result unused; the count then takes only children
     * holding an article title.
     */
    private static int rows(RecyclerView list) {
        TestPages.row(list, 0);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.article_title) != null) rows++;
        }
        return rows;
    }

    @Test
    public void meTabShowsTheProfileAndCountsAndAnEditedNickname() {
        TestPages.call(server, cookie, "UpdateUserProfile", "nickName", "阿明", "userSignature", "慢慢读");
        add("one");
        add("two");
        // One of the three marked fully read, so 1 of 3 gives the 33% read percent and a has-read
        // count of 1.
        TestPages.call(server, cookie, "UpdateBookmark", "blogId", add("three"), "readPercent", 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        // All three values are awaited together, since the screen fills them asynchronously.
        TestServer.await(() -> text(main, R.id.user_name).equals("阿明") && text(main, R.id.read_percent).equals("33%")
                && main.findViewById(R.id.beatPercent).getVisibility() == View.VISIBLE);
        assertEquals("慢慢读", text(main, R.id.user_signature));
        assertEquals("3", text(main, R.id.collect_num));
        assertEquals("1", text(main, R.id.has_read_num));
        assertEquals("0%", text(main, R.id.beatPercent));

        main.findViewById(R.id.head_layout).performClick();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("阿明", text(center, R.id.nick_name));
        center.findViewById(R.id.nick_layout).performClick();
        // The editor is started for a result, which the center needs back to refresh.
        Intent edit = shadowOf(center).getNextStartedActivityForResult().intent;
        EditNickSignatureActivity editor = Robolectric.buildActivity(EditNickSignatureActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_desc)).setText("小明");
        editor.findViewById(R.id.store).performClick();
        // The editor finishes itself after the save.
        TestServer.await(editor::isFinishing);
        assertEquals("小明", TestPages.call(server, cookie, "GetUserProfile").getAsJsonObject("userProfile").get("nickName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not route results itself, so the editor's result is handed to the
        // center here.
        shadowOf(center).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("小明", text(center, R.id.nick_name));
        // The main screen's name updates as well.
        assertEquals("小明", text(main, R.id.user_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarPickedFromAFileIsUploaded() throws Exception {
        // Granted up front so the avatar click goes to the picker without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60 by 60 PNG stands for the photo.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalCenterActivity center = Robolectric.setupActivity(PersonalCenterActivity.class);
        center.findViewById(R.id.avatar_layout).performClick();
        // The picker may start after a delay, so the test waits for it.
        TestServer.await(() -> shadowOf(center).peekNextStartedActivityForResult() != null);
        Intent selector = shadowOf(center).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(photo.getPath());
        // The picker reports its choice as a path list under select_result.
        shadowOf(center).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // The crop screen writes its output where the picker asked; here the picked file stands for it.
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // Waits until the server records an upload.
        TestServer.await(() -> TestPages.call(server, cookie, "GetPortrait").getAsJsonObject("portrait").get("isUploaded").getAsBoolean());
        // The stored portrait comes back as Base64 and is decoded to bytes.
        byte[] jpeg = Base64.decode(TestPages.call(server, cookie, "GetPortrait").getAsJsonObject("portrait").get("portrait").getAsString(), Base64.NO_WRAP);
        // A positive width shows the bytes decode to an image.
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
    }

    @Test
    public void recycleBinRestoresToToReadAndDeletesForGood() {
        int kept = add("kept");
        int gone = add("gone");
        TestPages.call(server, cookie, "ChangeBookmarkToRecycled", "blogId", kept);
        TestPages.call(server, cookie, "ChangeBookmarkToRecycled", "blogId", gone);
        RecycleBinActivity bin = Robolectric.setupActivity(RecycleBinActivity.class);
        RecyclerView list = bin.findViewById(R.id.recycle_view);
        // Both recycled bookmarks appear as article rows.
        TestServer.await(() -> list.getAdapter().getItemCount() > 0 && rows(list) == 2);

        TestPages.row(list, 1).performLongClick(); // the newest recycled comes first: "kept" is second
        TestPages.clickPopupRow("恢复");
        TestServer.await(() -> rows(list) == 1);
        // Restored to the to-read list, where it is the first entry.
        assertEquals("kept", TestPages.first(server, cookie, "GetToReadList").get("blogTitle").getAsString());

        TestPages.row(list, 0).performLongClick();
        TestPages.clickPopupRow("删除");
        // With the bin empty, the empty layout shows.
        TestServer.await(() -> bin.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        // Deleted for good: nothing is left in the bin.
        assertEquals(0, TestPages.call(server, cookie, "GetRecycledBlogList").getAsJsonArray("blogList").size());
        // A search with an empty word finds only the restored bookmark.
        assertEquals(1, TestPages.call(server, cookie, "SearchBookmark", "queryTitleWord", "").getAsJsonArray("blogList").size());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        PersonalCenterActivity center = Robolectric.setupActivity(PersonalCenterActivity.class);
        center.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries type 1.
        assertEquals(1, login.getIntExtra("login_register_type", 0));
        // Logout clears the local login.
        assertTrue(!JohnUser.getSharedUser().hasLogin());
    }

    /**
     * Opens the main screen on the me tab, as the rate and help tests need.
     */
    private MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        return main;
    }

    @Test
    public void aboutRateOpensTheMarketOrToastsWithoutOne() {
        MainActivity main = meTab();
        main.findViewById(R.id.relate_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.evaluate).performClick();
        // With no activity check, the market intent is recorded as started.
        assertEquals(Uri.parse("market://details?id=com.renveno.bookmark"), shadowOf(about).getNextStartedActivity().getData());
        // Robolectric now requires a resolvable activity, so the market intent fails and the app
        // toasts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.evaluate).performClick();
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpRowOpensTheWebPageWhoseErrorPageRetries() {
        MainActivity main = meTab();
        main.findViewById(R.id.help_service_layout).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        CustomWebActivity web = Robolectric.buildActivity(CustomWebActivity.class, help).setup().get();
        assertEquals("帮助文档", text(web, R.id.center_title));
        WebView view = web.findViewById(R.id.web_view);
        // The help page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        ShadowWebView shadowWeb = shadowOf(view);
        // The loaded URL begins with the intent's custom_web_url extra.
        assertTrue(shadowWeb.getLastLoadedUrl().startsWith(help.getStringExtra("custom_web_url")));
        // A main-frame error with a name-resolution description shows the error layout.
        shadowWeb.getWebViewClient().onReceivedError(view, new TestPages.MainFrame(shadowWeb.getLastLoadedUrl()), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        View error = web.findViewById(R.id.net_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Makes the retry load report success, so the error layout can hide.
        shadowWeb.performSuccessfulPageLoadClientCallbacks();
        error.findViewById(R.id.empty_btn).performClick();
        TestServer.await(() -> error.getVisibility() == View.GONE);
    }
}
