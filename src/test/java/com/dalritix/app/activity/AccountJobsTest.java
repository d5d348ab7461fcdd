/*
 * Drives the account screens as a user would: fields are filled by view id, buttons are clicked,
 * and results are read from the latest toast, whether the screen is finishing, and UserManager's
 * user and saved token. Verification codes are read back from StandInServer by phone number, so a
 * test can type a wrong code first and then the issued one. Each test seeds accounts with
 * account(...) before opening a screen, and logInThroughTheScreen is reused at the end to show
 * which password the server now accepts.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.AgreementActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.login.NewPasswordActivity;
import com.dalritix.app.activity.login.RegisterVerifyActivity;
import com.dalritix.app.activity.login.ResetPasswordActivity;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.server.StandInServer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register and reset the password. */
public class AccountJobsTest extends AppHarness {

    /**
     * Sets the text of the EditText with this id. An id missing from the activity's layout gives
     * null, and setText then throws NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for the texted code through the button as a user finds it: shown, laid out, enabled and labelled. */
    private static void askForTheCode(Activity activity) {
        TextView button = (TextView) activity.findViewById(R.id.tvGetVerifyCode);
        // A width above zero holds only after layout has run, so this checks that the button was
        // really laid out and not just created.
        assertTrue(button.isShown() && button.isEnabled() && button.getWidth() > 0);
        assertEquals("获取验证码", button.getText().toString());
        button.performClick();
    }

    /** Logs in through LoginActivity; true when the screen closed with the user set. */
    private static boolean logInThroughTheScreen(String phone, String password) throws Exception {
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edtPhonenum, phone);
        type(login, R.id.password, password);
        // Cleared first so that the wait below ends on the toast from this login, not on one left
        // by an earlier step.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        // Success and failure both end in a toast, as the two logins in the first test show, so
        // the toast marks the answer to the login request.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Both conditions are needed: a closing screen with no user, or a user while the screen
        // stays open, counts as a failed login.
        return login.isFinishing() && UserManager.isLogged();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        account("13907000001", "secret01");
        assertFalse(logInThroughTheScreen("13907000001", "wrong-pwd"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getUserInfo());
        // A refused login leaves the saved token empty instead of storing anything.
        assertEquals("", MoccaPreferences.TOKEN.get());

        assertTrue(logInThroughTheScreen("13907000001", "secret01"));
        assertEquals("13907000001", UserManager.getUserInfo().phone);
        assertFalse(MoccaPreferences.TOKEN.get().isEmpty());
    }

    @Test
    public void registeringTakesTheTextedCodeAndLogsTheNewUserIn() throws Exception {
        final RegisterVerifyActivity register = launch(RegisterVerifyActivity.class, new Intent());
        click(register, R.id.isRead);
        assertEquals(AgreementActivity.class.getName(), nextStarted(register).getComponent().getClassName());

        type(register, R.id.edtPhonenum, "13907000002");
        askForTheCode(register);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(StandInServer.code("13907000002") != null);
        // Types whichever code differs from the issued one: 000000 unless the server issued
        // 000000, in which case 111111. This attempt is therefore always wrong.
        type(register, R.id.et_verifynum_input, "000000".equals(StandInServer.code("13907000002")) ? "111111" : "000000");
        type(register, R.id.password, "secret02");
        click(register, R.id.btRegisterverify);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code must leave no one logged in. Only the issued code, typed next, completes
        // the registration.
        assertFalse(UserManager.isLogged());

        type(register, R.id.et_verifynum_input, StandInServer.code("13907000002"));
        click(register, R.id.btRegisterverify);
        waitFor(() -> UserManager.isLogged());
        assertTrue(register.isFinishing());
        // Logging in again with the chosen password shows that the account was stored with that
        // password.
        assertTrue(logInThroughTheScreen("13907000002", "secret02"));
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        account("13907000003", "secret03");
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, new Intent());
        type(reset, R.id.edtPhonenum, "13907000003");
        askForTheCode(reset);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        type(reset, R.id.et_verifynum_input, StandInServer.code("13907000003"));
        click(reset, R.id.submit);
        // Submitting the code waits on the server, so the test waits until the next screen has
        // been started before it reads that screen.
        waitFor(() -> Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        Intent next = nextStarted(reset);
        assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the phone number as the extra phone_num.
        assertEquals("13907000003", next.getStringExtra("phone_num"));

        NewPasswordActivity newPassword = launch(NewPasswordActivity.class, next);
        type(newPassword, R.id.password, "changed03");
        // The confirmation differs by one character, so the first submit must be refused and the
        // screen must stay open.
        type(newPassword, R.id.password_confirm, "changed3");
        click(newPassword, R.id.submit);
        assertFalse(newPassword.isFinishing());
        type(newPassword, R.id.password_confirm, "changed03");
        click(newPassword, R.id.submit);
        waitFor(newPassword::isFinishing);

        // After the reset, the old password must fail and the new one must succeed.
        assertFalse(logInThroughTheScreen("13907000003", "secret03"));
        assertTrue(logInThroughTheScreen("13907000003", "changed03"));
    }
}
