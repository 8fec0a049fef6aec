/*
 * Drives the app's search, result-page, collection, history and image-stack screens under
 * Robolectric and checks which activity the taps start, what the lists show and what is left in
 * the DiskLruCacheHelper store. The private helpers hold the steps that recur: opening the store,
 * reading the name in a list row, confirming the latest AlertDialog, and entering a query as a
 * search-key action. After a dialog click the main looper is idled, so anything the button posted
 * has run before the asserts read the list or the store.
 */
package com.soltatia.kaifa.ui;

import static com.mobile.theoneplus.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.StackView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.mobile.theoneplus.R;
import com.soltatia.kaifa.model.CollectionModel;
import com.soltatia.kaifa.widget.dialog.BottomDialog2;
import com.zhy.base.cache.disk.DiskLruCacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * A new helper per call over the application's disk cache; the tests read what the activities
     * wrote, so the state they check lives in the cache, not in this object.
     */
    private static DiskLruCacheHelper cache() throws Exception {
        return new DiskLruCacheHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the tv_name TextView in the row at that position; a row layout without tv_name makes
     * findViewById return null and this throws NullPointerException.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Presses the positive button of the dialog shown last, so the tap before it must have opened
     * an AlertDialog; any other dialog type makes the cast fail.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(SearchActivity activity, String words) {
        EditText query = activity.findViewById(R.id.edit_query);
        query.setText(words);
        // Acts as if the keyboard's search key were pressed, so the activity's editor-action
        // listener runs with the text set just above.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchOpensResultsAndKeepsHistoryNewestFirst() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "android");
        assertEquals("android", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        search(activity, "kotlin");
        // Takes the intent from the second search off the queue, so the later
        // getNextStartedActivity call sees only the one from the history tap.
        shadowOf(activity).getNextStartedActivity();
        RecyclerView list = activity.findViewById(R.id.listView);
        // Two searches give two history rows with the later one, kotlin, at position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("kotlin", rowText(list, 0));
        assertEquals("android", rowText(list, 1));

        // Tapping the older entry at position 1 runs the android search again in BaiduActivity.
        row(list, 1).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("android", again.getStringExtra("name"));

        // ll_bottom asks to clear history; after confirm both the list and the stored array are
        // gone.
        activity.findViewById(R.id.ll_bottom).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        // A null read shows the history key was removed, not kept as an empty array.
        assertNull(cache().getFJSONArray("history"));
    }

    @Test
    public void secretKeywordReturnsAColourOrWritesTheConfFile() throws Exception {
        // vvValue carries the keywords the two cases below type: sesame in this activity, and open
        // in the second one, which also sets isCheck to false.
        Intent check = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("vvValue", "open|sesame");
        SearchActivity colour = Robolectric.buildActivity(SearchActivity.class, check).setup().get();
        search(colour, "sesame");
        // A keyword match starts no results page.
        assertNull(shadowOf(colour).getNextStartedActivity());
        int statusBar = colour.getWindow().getStatusBarColor();
        // Only the alpha byte is checked: an unsigned shift right by 24 leaves just that byte, so
        // 0xff336699 >>> 24 gives 0xff for an opaque colour.
        assertEquals(0xff, statusBar >>> 24);
        colour.onBackPressed();
        // Going back returns result code 1000 with the status-bar colour as the ranColor extra.
        assertEquals(1000, shadowOf(colour).getResultCode());
        assertEquals(statusBar, shadowOf(colour).getResultIntent().getIntExtra("ranColor", 0));

        File kai = new File(Environment.getExternalStorageDirectory(), "kai");
        SearchActivity file = Robolectric.buildActivity(SearchActivity.class,
                new Intent(check).putExtra("isCheck", false)).setup().get();
        search(file, "open");
        // With isCheck false the keyword writes the text jump to kai/conf.txt in external storage,
        // then finishes with result code 1234.
        assertEquals("jump", new String(Files.readAllBytes(new File(kai, "conf.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(1234, shadowOf(file).getResultCode());
        assertTrue(file.isFinishing());
        // Neither keyword search is put into history.
        assertNull(cache().getFJSONArray("history"));
    }

    @Test
    public void resultPageKeepsLinksInsideHidesItsBarAndHasItsMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduActivity.class).putExtra("name", "android");
        BaiduActivity activity = Robolectric.buildActivity(BaiduActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The name extra becomes the word parameter of a mobile Baidu search URL.
        String results = "https://m.baidu.com/s?word=android&ie=utf-8";
        assertEquals(results, shadowOf(web).getLastLoadedUrl());
        // True means the client kept the link and loaded it in this same WebView, which
        // getLastLoadedUrl then shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.baidu.com/next"));
        assertEquals("https://m.baidu.com/next", shadowOf(web).getLastLoadedUrl());

        View bar = activity.findViewById(R.id.rl_bottom);
        NestedScrollView scroll = activity.findViewById(R.id.scrollView);
        // The listener is read from NestedScrollView's private field so the test can call it
        // directly with chosen scroll positions.
        NestedScrollView.OnScrollChangeListener scrolled = ReflectionHelpers.getField(scroll, "mOnScrollChangeListener");
        // Arguments are view, x, y, old x, old y: y going from 100 to 300 is a scroll down by 200,
        // which slides the bar down by its own height.
        scrolled.onScrollChange(scroll, 0, 300, 0, 100);
        // Moves the main looper's clock on one second so the bar's animation reaches its end
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without a real height the next assert would also pass with the bar left at translation
        // 0.
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // Scrolling back up, from 300 to 100, returns the bar to translation 0.
        scrolled.onScrollChange(scroll, 0, 100, 0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.5f);

        activity.findViewById(R.id.ivMenu).performClick();
        BottomDialog2 menu = (BottomDialog2) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.tv_add).performClick();
        // The saved URL is the search page, not the /next link loaded later; get(0) relies on the
        // collection being empty before this tap.
        CollectionModel saved = cache().getList("collection", CollectionModel.class).get(0);
        assertEquals("android", saved.getName());
        assertEquals(results, saved.getUrl());
        menu.findViewById(R.id.tv_collection).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.tv_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.tv_refresh).performClick();
        // tv_refresh reloads the WebView exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        Intent article = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("url", "http://news.example/a").putExtra("name", "a");
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        WebView pageWeb = page.findViewById(R.id.webView);
        assertEquals("http://news.example/a", shadowOf(pageWeb).getLastLoadedUrl());
        boolean[] refused = {false};
        // A null SslError is passed; refused[0] turns true only if the client cancels the load
        // instead of proceeding.
        shadowOf(pageWeb).getWebViewClient().onReceivedSslError(pageWeb, new SslErrorHandler() {
            @Override
            public void cancel() {
                refused[0] = true;
            }
        }, null);
        assertTrue(refused[0]);
        page.findViewById(R.id.ivMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add).performClick();
        // The article's entry is appended after the search page's, so it sits at index 1.
        assertEquals("http://news.example/a", cache().getList("collection", CollectionModel.class).get(1).getUrl());
    }

    @Test
    public void collectionListsSavedPagesOpensThemAndClears() throws Exception {
        // Seeded before the activity is built, so it lists the pages in stored order, a then b.
        cache().put("collection", Arrays.asList(new CollectionModel("a", "http://news.example/a"),
                new CollectionModel("b", "http://news.example/b")));
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals("a", rowText(list, 0));
        assertEquals("b", rowText(list, 1));
        // Tapping b opens ArticleDetailActivity with b's URL as the url extra.
        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/b", opened.getStringExtra("url"));

        activity.findViewById(R.id.ll_bottom).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing removes the collection key, so the list read gives null.
        assertNull(cache().getList("collection", CollectionModel.class));
    }

    @Test
    public void historyListsKeywordsNewestFirstSearchesAgainAndClears() throws Exception {
        // Seeded oldest first; the screen shows it reversed, so second is at position 0.
        JSONArray history = new JSONArray();
        history.add("first");
        history.add("second");
        cache().put("history", history);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals("second", rowText(list, 0));
        assertEquals("first", rowText(list, 1));
        // Position 1 holds first, the older keyword, which is searched again.
        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("first", opened.getStringExtra("name"));

        activity.findViewById(R.id.ll_bottom).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(cache().getFJSONArray("history"));
    }

    @Test
    public void stackViewShowsTheImagePrevAddsACardAndNextCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StackViewActivity.class)
                .setData(Uri.parse("file:///sdcard/photo.png"));
        Activity activity = Robolectric.buildActivity(StackViewActivity.class, intent).setup().get();
        StackView stack = activity.findViewById(R.id.stackview);
        // The data URI gives the stack its single starting card.
        assertEquals(1, stack.getAdapter().getCount());
        // prev adds a card, taking the count from 1 to 2; next then finishes the activity.
        activity.findViewById(R.id.prev_btn).performClick();
        assertEquals(2, stack.getAdapter().getCount());
        activity.findViewById(R.id.next_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
