package com.renveno.bookmark;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page with the given title on a free loopback port, for the links a test saves or reads, and
 * calls to the replacement server as the logged-in user.
 */
public final class TestPages {

    private final HttpServer http;
    public final String url;

    public TestPages(String title) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = ("<html><head><title>" + title + "</title></head><body><p>text</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        http.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/article";
    }

    public void stop() {
        http.stop(0);
    }

    /** The data of a call as the user with this cookie, which must succeed; params are name, value pairs. */
    public static JsonObject call(TestServer server, String cookie, String method, Object... params) {
        JsonObject p = new JsonObject();
        p.addProperty("lastCookie", cookie);
        for (int i = 0; i < params.length; i += 2) {
            Object v = params[i + 1];
            if (v instanceof Number) p.addProperty((String) params[i], (Number) v);
            else if (v instanceof JsonArray) p.add((String) params[i], (JsonArray) v);
            else p.addProperty((String) params[i], (String) v);
        }
        JsonObject answer = server.server.call(method, p);
        assertEquals(answer.toString(), 10000, answer.get("retCode").getAsInt());
        return answer.getAsJsonObject("data");
    }

    /** Adds https://example.org/title to the category (0: none); its blogId. */
    public static int addBookmark(TestServer server, String cookie, int classId, String title) {
        return call(server, cookie, "AddBookmark", "classId", classId, "blogTitle", title,
                "blogContent", "https://example.org/" + title, "blogSource", "example.org")
                .getAsJsonObject("blogInfo").get("blogId").getAsInt();
    }

    /** The first bookmark of a list call, or null. */
    public static JsonObject first(TestServer server, String cookie, String method) {
        com.google.gson.JsonArray list = call(server, cookie, method).getAsJsonArray("blogList");
        return list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist and take clicks. */
    public static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** The row at that position of a list laid out as above. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the entry of the latest long-press popup whose label is the given one. */
    public static void clickPopupRow(String label) {
        RecyclerView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.article_hand_recycle);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            TextView entry = row(entries, i).findViewById(R.id.tv_handle);
            if (label.equals(entry.getText().toString())) entry.performClick();
        }
    }

    /** A failed main-page request, for a WebViewClient's onReceivedError. */
    public static class MainFrame implements WebResourceRequest {
        private final String url;
        public MainFrame(String url) { this.url = url; }
        public Uri getUrl() { return Uri.parse(url); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
