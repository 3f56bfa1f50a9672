/*
 * Robolectric tests that send requests through the RequestKt execute helpers to a local TestServer
 * and check which callbacks fire. Each test starts its own server in setUp, and tearDown stops it.
 * The callbacks write into the shared fields below, and a test then waits with TestServer.await on
 * one of those collections before it asserts. The cases covered are a parsed success, a server
 * that is down, cancelling by recycling the holder, a logged-in request, and a session error that
 * ends in the SESSION_EXPIRED broadcast.
 */
package com.renveno.bookmark.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.base.constant.CommonConstant;
import com.renveno.bookmark.base.ext.RequestKt;
import com.renveno.bookmark.base.retrofit.RetrofitClient;
import com.renveno.bookmark.net.request.GetFirstCookieRequest;
import com.renveno.bookmark.net.request.GetReadStatusCountRequest;
import com.renveno.bookmark.net.response.GetFirstCookie;
import com.renveno.bookmark.ui.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private TestServer server;
    /**
     * These fields hold what the callbacks received; JUnit 4 makes a new instance for each test
     * method, so they start empty in every test.
     */
    private final AtomicReference<GetFirstCookie.Response> success = new AtomicReference<>();
    private final AtomicReference<RxThrowable> failure = new AtomicReference<>();
    private final List<String> completed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends GetFirstCookieRequest through the holder's client with success, fail and completion
     * callbacks; completion appends "done", so tests can both wait for the end and count how many
     * times it came.
     */
    private RetrofitClient firstCookie(SpiceHolder holder) {
        RetrofitClient client = holder.getVilyaSpiceMgr();
        RequestKt.executeKt(client, new GetFirstCookieRequest(),
                response -> { success.set(response); return Unit.INSTANCE; },
                e -> { failure.set(e); return Unit.INSTANCE; },
                () -> { completed.add("done"); return Unit.INSTANCE; });
        return client;
    }

    @Test
    public void responseReachesSuccessParsed() {
        firstCookie(App.getInstance().getSpiceHolder());
        // Waits until the completion callback has run, then checks the parsed cookie and salt key.
        TestServer.await(() -> !completed.isEmpty());
        assertTrue(success.get().isSuccess());
        assertFalse(success.get().data.user.cookie.isEmpty());
        assertNotNull(success.get().getData().user.saltKey);
        assertEquals(null, failure.get());
    }

    @Test
    public void serverDownReachesFail() {
        // The server is stopped before sending, so the call cannot connect and only the fail
        // callback, with a message, is expected.
        server.stop();
        firstCookie(App.getInstance().getSpiceHolder());
        TestServer.await(() -> !completed.isEmpty());
        assertEquals(null, success.get());
        assertNotNull(failure.get().getCurrMessage());
    }

    @Test
    public void recycleCancelsRunningRequest() {
        // A fresh SpiceHolderImp, not the app's shared holder, so recycling it affects only this
        // request.
        SpiceHolderImp holder = new SpiceHolderImp();
        firstCookie(holder);
        // Recycles at once, without waiting; the request is expected to end as CanceledException
        // with exactly one completion.
        holder.recycleManager();
        assertTrue(failure.get() instanceof CanceledException);
        assertEquals(1, completed.size());
    }

    @Test
    public void loggedInRequestCarriesTheSession() {
        // Logs in before sending; a new account's read-status total is expected to be 0.
        server.login("13800000001", "secret");
        List<Integer> totals = new ArrayList<>();
        RequestKt.executeUIKt(App.getInstance().getSpiceHolder().getVilyaSpiceMgr(), new GetReadStatusCountRequest(),
                response -> { totals.add(response.data.readStatus.totalCount); return Unit.INSTANCE; });
        TestServer.await(() -> !totals.isEmpty());
        assertEquals(Integer.valueOf(0), totals.get(0));
    }

    @Test
    public void sessionErrorSendsSessionExpired() {
        // No login here, so the request is expected to hit a session error: the test waits for
        // SESSION_EXPIRED among the app's broadcasts and then checks that the success callback
        // never ran.
        List<Boolean> answered = new ArrayList<>();
        RequestKt.executeUIKt(App.getInstance().getSpiceHolder().getVilyaSpiceMgr(), new GetReadStatusCountRequest(),
                response -> { answered.add(true); return Unit.INSTANCE; });
        TestServer.await(() -> {
            for (Intent intent : shadowOf(App.getInstance()).getBroadcastIntents()) {
                if (CommonConstant.Action.SESSION_EXPIRED().equals(intent.getAction())) return true;
            }
            return false;
        });
        assertTrue(answered.isEmpty());
    }
}
