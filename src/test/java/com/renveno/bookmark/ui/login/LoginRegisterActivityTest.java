/*
 * Robolectric tests of the login, register, verify-code and password-reset screens against the
 * server that the StartApp.Server rule provides. submit types a phone and password and presses the
 * main button, returning what host() reports the screen started. confirmCode opens that verify
 * screen, waits for the sent toast and types the code the server generated for PHONE. Flows chain
 * these intents screen by screen, and login state is read from JohnUser's shared user.
 */
package com.renveno.bookmark.ui.login;

import static com.renveno.bookmark.StartApp.host;
import static com.renveno.bookmark.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renveno.bookmark.R;
import com.renveno.bookmark.StartApp;
import com.renveno.bookmark.TestServer;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.tabbar.MainActivity;
import com.renveno.bookmark.tabbar.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
    /**
     * One phone number for every test, as the SMS-code lookups read the code for it.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final StartApp.Server rule = new StartApp.Server();

    /** Types phone and password, taps the main button and returns what the screen starts. */
    private static Intent submit(Activity screen, String phone, String password) throws Exception {
        ((TextView) screen.findViewById(R.id.edit_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.edit_password)).setText(password);
        // The same button submits on the login, register and reset screens.
        TextView button = screen.findViewById(R.id.get_verify_code);
        // A disabled button would ignore the click, so this is checked first.
        assertTrue(button.isEnabled());
        button.performClick();
        return host(screen);
    }

    /** Waits for the SMS code to be sent, types the one the server made, confirms. */
    private Intent confirmCode(Intent verify) throws Exception {
        // Checks the intent targets the verify screen before opening it.
        assertEquals(LoginVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        Activity screen = open(verify);
        // The code exists on the server only once the send has finished, which the toast marks.
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) screen.findViewById(R.id.edit_verify_code)).setText(rule.server.server.smsCode(PHONE));
        screen.findViewById(R.id.confirm).performClick();
        return host(screen);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private Activity loggedOutLogin() throws Exception {
        // A server login for PHONE so the account exists; the local login is then cleared so the
        // app shows the login screen.
        rule.server.login(PHONE, "secret1");
        JohnUser.getSharedUser().setLoginInfo(null);
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class));
    }

    @Test
    public void newInstallRegistersThroughVerifyCodeThenLogsIn() throws Exception {
        // A start with no login goes from the splash screen to login.
        Intent login = host(open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        assertOpens(LoginRegisterActivity.class, login);
        Activity loginScreen = open(login);
        loginScreen.findViewById(R.id.go_to_register).performClick();
        Activity register = open(host(loginScreen));
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());

        // Register, then code, then the main screen, which leaves the user logged in.
        assertOpens(MainActivity.class, confirmCode(submit(register, PHONE, "secret1")));
        assertTrue(JohnUser.getSharedUser().hasLogin());

        // Clears the local login to test that the same password now logs in.
        JohnUser.getSharedUser().setLoginInfo(null);
        // Login goes straight to the main screen, with no code step.
        assertOpens(MainActivity.class, submit(loginScreen, PHONE, "secret1"));
        assertTrue(JohnUser.getSharedUser().hasLogin());
    }

    @Test
    public void registeredPhoneSwitchesToLogin() throws Exception {
        Activity login = loggedOutLogin();
        login.findViewById(R.id.go_to_register).performClick();
        // Registering the existing phone with another password.
        Intent next = submit(open(host(login)), PHONE, "other");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // 1 is the type the app also puts on the login-screen intent it starts at logout.
        assertEquals(1, next.getIntExtra("login_register_type", 0));
    }

    @Test
    public void verifyCodeCountsDownSixtySecondsThenResends() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The countdown's timer then moves only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyCodeActivity.class);
            Activity verify = open(intent.putExtra("phone_number", PHONE).putExtra("login_register_type", 2));
            TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            String first = rule.server.server.smsCode(PHONE);
            TextView countDown = verify.findViewById(R.id.count_down);
            // One second in, the label reads 59s.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            TestServer.await(() -> "59s".contentEquals(countDown.getText()));
            assertFalse(countDown.isEnabled());
            // Another 60 seconds passes the end of the countdown, re-enabling the button.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            TestServer.await(countDown::isEnabled);
            assertEquals("重新获取", countDown.getText().toString());

            countDown.performClick();
            // A resend makes the server generate a new code, different from the first.
            TestServer.await(() -> !first.equals(rule.server.server.smsCode(PHONE)));
            assertFalse(countDown.isEnabled());
        } finally {
            // Restores the default schedulers so later tests are not driven by this clock.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // Null: a wrong password starts no screen.
        assertNull(submit(loggedOutLogin(), PHONE, "wrong"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenLogInWithNewOne() throws Exception {
        Activity login = loggedOutLogin();
        login.findViewById(R.id.forget_password).performClick();
        // Reset: new password, then code; the returned intent leads back to a login screen.
        Intent done = confirmCode(submit(open(host(login)), PHONE, "secret2"));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The reset password now logs in.
        assertOpens(MainActivity.class, submit(open(done), PHONE, "secret2"));
    }
}
