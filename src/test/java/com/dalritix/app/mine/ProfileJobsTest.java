/*
 * Walks a logged-in user from the mine tab into the profile screen, edits the profile and the
 * password there, and checks the result both on screen and on the server. profile() opens the
 * profile screen from the main screen that mine() returns. kept() reads the account back through
 * /User/detail for the user UserManager currently holds. Each test logs in with its own phone
 * number, so the two tests never share an account.
 */
package com.dalritix.app.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabIndex.AreaSelectionActivity;
import com.dalritix.app.activity.tabMine.UserInfoActivity;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static com.dalritix.app.mine.MineJobsTest.*;
import static org.junit.Assert.*;

/** Editing the profile from the mine tab and changing the password. */
public class ProfileJobsTest extends AppHarness {

    /**
     * Opens the profile screen by clicking R.id.compile on the main screen and taking the
     * UserInfoActivity it started.
     */
    static UserInfoActivity profile() throws Exception {
        MainActivity main = mine();
        click(main, R.id.compile);
        return next(main, UserInfoActivity.class);
    }

    /** The account as the server keeps it. */
    static com.alibaba.fastjson.JSONObject kept() throws Exception {
        // Queries the server on every call, so each waitFor condition that uses it sees the latest
        // stored record rather than an earlier copy.
        return call("/User/detail", "id", UserManager.getUserInfo().id).getJSONObject("result");
    }

    @Test
    public void nicknameSexAndAddressAreSaved() throws Exception {
        logIn("13914000011");
        UserInfoActivity info = profile();
        click(info, R.id.r_nickname);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText)).setText("老王");
        positive();
        click(info, R.id.r_sex);
        // The girl option is the one the server must later store as sex 1.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.girl).performClick();
        click(info, R.id.r_address);
        // The intent is kept so back() can hand the picker's outcome to the profile screen that
        // asked for it.
        Intent toAreas = nextStarted(info);
        AreaSelectionActivity areas = launch(AreaSelectionActivity.class, toAreas);
        ListView l = (ListView) areas.findViewById(R.id.arealistview);
        // The first row's text is remembered as the province that both the shown and the stored
        // address must start with.
        String province = l.getAdapter().getItem(0).toString();
        while (!areas.isFinishing()) l.performItemClick(null, 0, 0);
        back(info, toAreas, areas);
        assertTrue(text(info, R.id.address).startsWith(province));
        // The save reaches the server asynchronously, so the test polls until address, nickname
        // and sex all match, instead of asserting once.
        waitFor(() -> kept().getString("addr").startsWith(province)
                && "老王".equals(kept().getString("realname")) && kept().getIntValue("sex") == 1);
        assertEquals("女", text(info, R.id.sex));
        // The local user record is awaited separately from the server record.
        waitFor(() -> "老王".equals(UserManager.getUserInfo().realname));
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        logIn("13914000013");
        UserInfoActivity info = profile();
        click(info, R.id.r_change_password);
        ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("wrong-old");
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("newpass13");
        ((EditText) change.findViewById(R.id.etRepeatNewPassword)).setText("newpass31");
        // New and repeated passwords differ here, so the toast is asserted at once, without
        // waiting on the server.
        tap(change, R.id.tvNext);
        assertEquals("新密码与重复新密码不相同！", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.etRepeatNewPassword)).setText("newpass13");
        // Now the two match but the old password is wrong, so the answer comes back later and the
        // screen has to stay open.
        tap(change, R.id.tvNext);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("secret13914000013");
        tap(change, R.id.tvNext);
        waitFor(change::isFinishing);
        // Logging in through the server proves the new password was stored, and the next line
        // proves the old one was dropped.
        assertEquals(1, call("/Login/login", "phone", "13914000013", "pwd", "newpass13").getIntValue("status"));
        assertEquals("密码错误", call("/Login/login", "phone", "13914000013", "pwd", "secret13914000013").getString("msg"));
    }
}
