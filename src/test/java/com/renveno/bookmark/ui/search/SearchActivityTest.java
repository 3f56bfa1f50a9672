/*
 * Runs SearchActivity under Robolectric against a local TestServer that holds three bookmarks, two
 * of whose titles contain "kotlin" in any case. Each test submits a query by keyboard or by
 * history chip, waits for the results list to fill, and then checks three things: the rows, the
 * search history saved in the app settings, and what a row click or the delete button does.
 */
package com.renveno.bookmark.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renveno.bookmark.R;
import com.renveno.bookmark.TestPages;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.net.response.Blog;
import com.renveno.bookmark.ui.application.App;
import com.renveno.bookmark.ui.home.ArticleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        String cookie = server.login("13800000009", "secret").cookie;
        // Two of these titles contain "kotlin" once lower-cased ("Kotlin tips" and "More kotlin"),
        // so both tests below wait for exactly two results.
        for (String title : new String[]{"Kotlin tips", "Java notes", "More kotlin"}) {
            TestPages.addBookmark(server, cookie, 0, title);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the saved history straight from the app settings under the activity's SEARCH_HISTORY
     * key, so the asserts check what was stored and not what the chips show.
     */
    private static List<String> history() {
        return App.getInstance().getSettings().getJsonArray(SearchActivityKt.SEARCH_HISTORY, String.class);
    }

    private static String title(RecyclerView list, int position) {
        TextView title = TestPages.row(list, position).findViewById(R.id.article_title);
        return title.getText().toString();
    }

    @Test
    public void keyboardSearchShowsMatchingTitlesRemembersTheWordAndOpensTheReader() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText edit = activity.findViewById(R.id.search_edit);
        RecyclerView results = activity.findViewById(R.id.search_result_recycle);

        // The query is submitted through the editor's Done action, as from the soft keyboard.
        edit.setText("kotlin");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The results are filled after the server answers, so the count is waited for; 2 matches
        // the two kotlin titles added in setUp.
        TestServer.await(() -> results.getAdapter().getItemCount() == 2);

        assertTrue(title(results, 0).toLowerCase().contains("kotlin"));
        assertTrue(title(results, 1).toLowerCase().contains("kotlin"));
        // The word just searched is the newest history entry, at index 0.
        assertEquals("kotlin", history().get(0));

        TestPages.row(results, 1).performClick();
        // Robolectric records the started intent without launching the activity, so the reader's
        // class and extras can be checked here.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), reader.getComponent().getClassName());
        // The Blog goes to the reader as a Serializable extra under "key_blog_item", and its title
        // must be the clicked row's.
        assertEquals(title(results, 1), ((Blog) reader.getSerializableExtra("key_blog_item")).blogTitle);
    }

    @Test
    public void aHistoryChipSearchesAgainClearingEmptiesItAndABlankQuerySearchesNothing() {
        // History is stored before the activity starts, so its chips show these two words.
        App.getInstance().getSettings().putJsonArray(SearchActivityKt.SEARCH_HISTORY, Arrays.asList("java", "kotlin"));
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText edit = activity.findViewById(R.id.search_edit);
        RecyclerView chips = activity.findViewById(R.id.recycler_history);
        RecyclerView results = activity.findViewById(R.id.search_result_recycle);

        // A query of only spaces must neither search nor be saved.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waiting for two chips shows the blank query added no entry; the results panel stays
        // hidden and empty and the stored history is unchanged.
        TestServer.await(() -> chips.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.search_result).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(Arrays.asList("java", "kotlin"), history());

        assertEquals("kotlin", ((TextView) TestPages.row(chips, 1)).getText().toString());
        // Tapping the "kotlin" chip puts the word in the edit box and searches it, moving it to
        // the front of the history without a second copy: ["java", "kotlin"] becomes ["kotlin",
        // "java"].
        TestPages.row(chips, 1).performClick();
        TestServer.await(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
        assertEquals("kotlin", edit.getText().toString());
        assertEquals(Arrays.asList("kotlin", "java"), history());

        activity.onBackPressed();
        // The delete button empties both the chip list and the saved history.
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, chips.getAdapter().getItemCount());
        assertTrue(history().isEmpty());
    }
}
