/*
 * Robolectric tests of where the launch screens lead. The StartApp.Server rule provides a server
 * for each test as rule.server. open starts an activity and host returns the intent that activity
 * started next. The first test runs SplashActivity logged out and then logged in; the second taps
 * the welcome buttons.
 */
package com.renveno.bookmark.tabbar;

import static com.renveno.bookmark.StartApp.host;
import static com.renveno.bookmark.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renveno.bookmark.R;
import com.renveno.bookmark.StartApp;
import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.ui.login.LoginRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final StartApp.Server rule = new StartApp.Server();

    /**
     * Runs the splash once, returns the intent it started, and requires the splash to be
     * finishing.
     */
    private static Intent fromSplash() throws Exception {
        Activity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = host(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void loggedOutGoesToLoginWithAnonymousCookieAndLoggedInToMain() throws Exception {
        Intent next = fromSplash();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Type 1 marks the login mode; the splash must also have stored a non-empty first_cookie.
        assertEquals(1, next.getIntExtra("login_register_type", 0));
        assertFalse(((String) PreferenceUtil.get("first_cookie", "")).isEmpty());

        // After logging in on the rule's server, a second splash run leads to MainActivity.
        rule.server.login("13800000002", "secret");
        assertEquals(MainActivity.class.getName(), fromSplash().getComponent().getClassName());
    }

    @Test
    public void welcomeButtonsOpenLoginAndRegister() throws Exception {
        Activity welcome = open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        welcome.findViewById(R.id.go_login).performClick();
        // go_login gives type 1 and go_register gives type 2, each read right after its click.
        assertEquals(1, host(welcome).getIntExtra("login_register_type", 0));
        welcome.findViewById(R.id.go_register).performClick();
        assertEquals(2, host(welcome).getIntExtra("login_register_type", 0));
    }
}
