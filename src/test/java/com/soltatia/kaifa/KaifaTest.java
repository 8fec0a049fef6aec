/*
 * Covers kaifa pieces that sit outside any screen. These are JOkHttpClient's JSON callbacks and
 * running flag, the history table behind DataBaseOpenHelper and HistoryDao, several list and page
 * adapters binding rows and reporting changes, and LazyFragment's visibility callbacks. The
 * network test uses TestSupport.backend and also a local HttpServer that holds its reply until
 * released, so the client can be observed mid-request. Answer records either the parsed JSON or
 * the error message, and answer() waits until one of them is set.
 */
package com.soltatia.kaifa;

import static com.mobile.theoneplus.TestSupport.row;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.theoneplus.LazyFragment;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TestSupport;
import com.soltatia.kaifa.adapter.BasePageAdapter;
import com.soltatia.kaifa.adapter.BaseRecyclerAdapter;
import com.soltatia.kaifa.adapter.DrawerMenuAdapter;
import com.soltatia.kaifa.adapter.MyStackAdapter;
import com.soltatia.kaifa.adapter.NewsAdapter;
import com.soltatia.kaifa.common.DataBaseOpenHelper;
import com.soltatia.kaifa.common.JOkHttpClient;
import com.soltatia.kaifa.common.JsonCallback;
import com.soltatia.kaifa.model.DrawerMenuModel;
import com.soltatia.kaifa.model.NewsModel;
import com.soltatia.kaifa.ui.HistoryDao;
import com.soltatia.kaifa.ui.StackAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class KaifaTest {

    /** Collects what JsonCallback hands on. */
    static class Answer extends JsonCallback {
        /**
         * Filled by onSuccess. error is filled by onError, and the waits treat either one being
         * set as the end of the request.
         */
        JSONObject json;
        String error;

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }

        @Override
        public void onSuccess(JSONObject jsObject) {
            json = jsObject;
        }
    }

    /**
     * Passes a fresh Answer to the given call and blocks until it holds JSON or an error, so the
     * test can read the result inline.
     */
    private static Answer answer(java.util.function.Consumer<Answer> call) throws Exception {
        Answer answer = new Answer();
        call.accept(answer);
        waitUntil(() -> answer.json != null || answer.error != null);
        return answer;
    }

    @Test
    public void jsonClientHandsOnAJsonObjectOrAMessage() throws Exception {
        TestSupport.backend();
        JOkHttpClient client = new JOkHttpClient();
        Map<String, String> map = new HashMap<>();
        map.put("page", "3");
        // post sends the map as request parameters, and the returned data shows the method used
        // and page 3.
        JSONObject post = answer(a -> client.post("http://news.example/list", map, a)).json.getJSONObject("data");
        assertEquals("POST", post.getString("method"));
        assertEquals("3", post.getJSONObject("params").getString("page"));
        JSONObject text = answer(a -> client.postString("http://news.example/list", map, a)).json.getJSONObject("data");
        // postString sends the same map as a body of key=value pairs, each followed by '&', so one
        // entry gives "page=3&".
        assertEquals("page=3&", text.getJSONObject("params").getString("body"));
        JSONObject encoded = answer(a -> client.postString("http://news.example/list", Collections.singletonMap("q", "a&b=c d"), a)).json;
        // Keys and values are percent-encoded with a space as %20, so "a&b=c d" is sent as
        // "a%26b%3Dc%20d".
        assertEquals("q=a%26b%3Dc%20d&", encoded.getJSONObject("data").getJSONObject("params").getString("body"));
        JSONObject get = answer(a -> client.get("http://news.example/list", map, a)).json.getJSONObject("data");
        assertEquals("GET", get.getString("method"));
        assertEquals("3", get.getJSONObject("params").getString("page"));

        // An answer from the apk path that is not JSON is expected to be reported as the data-type
        // error string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_data_type_error),
                answer(a -> client.get("http://news.example/app.apk", null, a)).error);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler blocks on the latch and then replies 200 with no body (length -1), so the
        // request stays open until the test counts the latch down.
        empty.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            Answer none = new Answer();
            client.get("http://127.0.0.1:" + empty.getAddress().getPort() + "/", null, none);
            // While the server holds its reply, isRunning must be true. After the release, the
            // empty body must give the no-data message and the flag must clear.
            assertTrue(client.isRunning());
            release.countDown();
            waitUntil(() -> none.error != null && !client.isRunning());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_data_none), none.error);
        } finally {
            // Counting down a second time does nothing, but it frees the handler thread if an
            // assertion failed before the release.
            release.countDown();
            empty.stop(0);
        }
    }

    @Test
    public void historyTableTakesRowsAndIsCleared() {
        DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();
        for (String name : Arrays.asList("android", "kotlin")) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            helper.insert(HistoryDao.TABLE_NAME, values);
        }
        // Sorting by id descending puts the last insert first, so kotlin is expected at the top.
        try (Cursor cursor = helper.query(HistoryDao.TABLE_NAME, null, null, null, null, null, "id desc")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("kotlin", cursor.getString(cursor.getColumnIndex("name")));
        }
        HistoryDao.getInstance().clearAll();
        // After clearAll, the table must hold no rows.
        try (Cursor cursor = helper.query(HistoryDao.TABLE_NAME, "")) {
            assertEquals(0, cursor.getCount());
        }
        // Runs the table's create statement on a separate in-memory database, which checks that
        // SQL_CREATE_TABLE is valid on its own.
        SQLiteDatabase.create(null).execSQL(HistoryDao.SQL_CREATE_TABLE);
        DataBaseOpenHelper.getDataBase();
        helper.clear();
        // After clear, getDataBase must still hand back an open database.
        assertTrue(DataBaseOpenHelper.getDataBase().isOpen());
    }

    @Test
    public void listsBindTheirRowsAndPassClicksOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // An empty item_small_pic is expected to parse to null, and the row then shows the default
        // image.
        NewsModel news = new NewsModel().parse(JSON.parseObject("{\"ID\":\"7\",\"post_title\":\"Final\",\"item_small_pic\":\"\"}"));
        assertEquals("7", news.getID());
        assertNull(news.getItem_small_pic());
        NewsAdapter newsAdapter = new NewsAdapter(activity, Collections.singletonList(news));
        int[] clicked = {-1};
        // The listener receives the adapter position, so a click on the only row must report 0.
        newsAdapter.setOnItemClickListener((position, id) -> clicked[0] = position);
        list.setAdapter(newsAdapter);
        View newsRow = row(list, 0);
        assertEquals("Final", ((TextView) newsRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.image_default, shadowOf(((ImageView) newsRow.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        newsRow.performClick();
        assertEquals(0, clicked[0]);

        DrawerMenuModel menu = new DrawerMenuModel().parse(JSON.parseObject("{\"title\":\"Scores\",\"icon\":\"https://img.example/s.png\"}"));
        list.setAdapter(new DrawerMenuAdapter(activity, Collections.singletonList(menu)));
        assertEquals("Scores", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        FrameLayout parent = new FrameLayout(activity);
        BasePageAdapter<String, RecyclerView.ViewHolder> pages = new BasePageAdapter<String, RecyclerView.ViewHolder>(activity, new ArrayList<>(Collections.singletonList("one"))) {
            @Override
            public RecyclerView.ViewHolder onCreateCustomViewHolder(ViewGroup p, int viewType) {
                TextView cell = new TextView(activity);
                cell.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(listData.get(position));
            }
        };
        // With one item, the adapter still reports 7 items and 7 pages. Position 0 binds visible
        // with its text, while position 3, past the data, binds invisible.
        assertEquals(7, pages.getItemCount());
        assertEquals(7, pages.getPageCount());
        RecyclerView.ViewHolder cell = pages.onCreateViewHolder(parent, 0);
        pages.onBindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.itemView.getVisibility());
        assertEquals("one", ((TextView) cell.itemView).getText().toString());
        pages.onBindViewHolder(cell, 3);
        assertEquals(View.INVISIBLE, cell.itemView.getVisibility());
        int[] redrawn = {0};
        // One observer counts onChanged calls from both adapters. The four calls below are
        // expected to produce exactly two of them in total.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        };
        pages.registerAdapterDataObserver(observer);
        pages.clearItem();
        pages.refresh();
        BaseRecyclerAdapter<String> rows = new BaseRecyclerAdapter<String>(activity, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public RecyclerView.ViewHolder onCreateCustomViewHolder(ViewGroup p, int viewType) {
                // Returning null is allowed here because the test never creates a row from this
                // adapter.
                return null;
            }

            @Override
            public void onBindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        rows.registerAdapterDataObserver(observer);
        rows.deleteItem(1);
        rows.refresh();
        assertEquals(2, redrawn[0]);

        // The URI names a bundled drawable, so both stack adapters are expected to load it from
        // that resource id.
        Uri picture = Uri.parse("android.resource://com.mobile.theoneplus/" + R.drawable.cangshu);
        StackAdapter cards = new StackAdapter(Collections.singletonList(picture));
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(parent, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter) cards).onBindViewHolder(card, 0);
        assertEquals(R.drawable.cangshu, shadowOf(((ImageView) card.itemView).getDrawable()).getCreatedFromResId());
        MyStackAdapter stack = new MyStackAdapter(activity, Collections.singletonList(picture));
        View stackCell = stack.getView(0, null, parent);
        assertEquals(R.drawable.cangshu, shadowOf(((ImageView) stackCell.findViewById(R.id.cell_img)).getDrawable()).getCreatedFromResId());
        // Passing the returned view back as convertView must return that same view, so each cell
        // is reused.
        assertEquals(stackCell, stack.getView(0, stackCell, parent));
    }

    /** Records what LazyFragment reports. */
    public static class Page extends LazyFragment {
        /**
         * Callback names in the order they fire: "first" once, then "true" or "false" for each
         * visibility change.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        protected void onFragmentFirstVisible() {
            seen.add("first");
        }

        @Override
        protected void onFragmentVisibleChange(boolean visible) {
            seen.add(String.valueOf(visible));
        }
    }

    @Test
    public void lazyFragmentReportsFirstVisibilityOnceThenChanges() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // The fragment is hidden before it is added, so adding it reports nothing.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("[]", page.seen.toString());
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        // The first visible hint reports first and then true. Later hints report only true or
        // false, and first never repeats.
        page.setUserVisibleHint(true);
        assertEquals("[first, true, false, true]", page.seen.toString());
    }
}
