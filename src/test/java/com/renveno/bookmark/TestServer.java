package com.renveno.bookmark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.net.response.User;
import com.renveno.bookmark.ui.application.App;

import java.util.function.BooleanSupplier;

import rpcserver.RpcServer;

/**
 * The replacement server on a free loopback port, with the app (after App.onCreate) pointed at it.
 * Shared by every area's tests: start() in @Before, stop() in @After.
 */
public final class TestServer {

    public final RpcServer server;

    private TestServer(RpcServer server) {
        this.server = server;
    }

    public static TestServer start() throws Exception {
        RpcServer server = new RpcServer(0);
        server.start();
        App.getInstance().getSettings().setString(VilyaClient.BASE_URL_KEY, "http://127.0.0.1:" + server.port());
        return new TestServer(server);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Registers the phone on the server and keeps its session in the app as registering does: the
     * salt and cookies in the preferences, the user in JohnUser. The app then starts logged in.
     */
    public User login(String phone, String password) {
        JsonObject first = server.call("GetFirstCookieAndSalt", new JsonObject()).getAsJsonObject("data").getAsJsonObject("user");
        PreferenceUtil.putAll("first_cookie", first.get("cookie").getAsString(),
                "saltKey", first.get("saltKey").getAsString(), "saltValue", first.get("saltValue").getAsString());
        JsonObject params = new JsonObject();
        params.addProperty("userName", phone);
        String bizId = server.call("RequestSmsCode", params).getAsJsonObject("data").getAsJsonObject("smsInfo").get("bizId").getAsString();
        params.addProperty("password", password);
        params.addProperty("smsCode", server.smsCode(phone));
        params.addProperty("smsBizId", bizId);
        params.addProperty("lastCookie", first.get("cookie").getAsString());
        params.addProperty("saltKey", first.get("saltKey").getAsString());
        params.addProperty("saltValue", first.get("saltValue").getAsString());
        JsonObject answer = server.call("Register", params);
        User user = new Gson().fromJson(answer.getAsJsonObject("data").get("user"), User.class);
        PreferenceUtil.put("cookie", user.cookie);
        JohnUser.getSharedUser().setLoginInfo(user);
        return user;
    }

    /**
     * Runs the main looper (where request answers arrive) until the condition holds; fails after
     * 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
