/*
 * Covers members through the server and through the screens. member() has the server make the
 * logged-in phone a member and returns that member's code, which others can give as an invitation.
 * Tests switch accounts with logIn, reach screens from the mine tab and follow the intents the app
 * starts. They then check both the screens' text and the server's answers, such as the bound card
 * and the invitation money. CommonParameter's static reward flags are reset where a test depends
 * on the red point.
 */
package com.dalritix.app.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.BankListActivity;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.CompleteUserInfoActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabMine.MyBankCardActivity;
import com.dalritix.app.activity.tabMine.RewardActivity;
import com.dalritix.app.activity.tabMine.WithdrawActivity;
import com.dalritix.app.dialog.CompleteDataDialog;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalritix.app.mine.MineJobsTest.*;
import static org.junit.Assert.*;

/** Members: completing their data, authentication with an invitation code, earnings, withdrawal, bank card. */
public class MemberJobsTest extends AppHarness {

    /** A member made by the server (bank card, own member code); returns the member code. */
    static String member(String phone, String invitedBy) throws Exception {
        logIn(phone);
        // Works on the account just logged in. codeUser is the inviter's member code, empty when
        // no one invited.
        JSONObject r = call("/TransferMembe/membeEvidence", "codeUser", invitedBy, "bankName", "招商银行",
                "bankCode", "6225880112345678", "bankUser", "张三");
        // Status 1 means success. Otherwise the server's msg becomes the failure message.
        assertEquals(r.getString("msg"), 1, r.getIntValue("status"));
        return r.getString("result");
    }

    /**
     * Goes through TextView, so it works for plain text views and for EditText alike.
     */
    static void type(android.app.Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /** Picks the first bank on the list that the form opens. */
    static void pickBank(CompleteUserInfoActivity form) throws Exception {
        // The bank name field opens the bank list instead of taking typed text.
        tap(form, R.id.tvBankName);
        Intent toBanks = nextStarted(form);
        BankListActivity banks = launch(BankListActivity.class, toBanks);
        ListView l = list(banks, R.id.lvBanks);
        // The adapter builds the first bank's row, and clicking it chooses that bank. back then
        // returns to the form.
        l.getAdapter().getView(0, null, l).performClick();
        back(form, toBanks, banks);
    }

    @Test
    public void aMemberWithTheDefaultPasswordSetsItThenBindsACard() throws Exception {
        member("13914000021", "");
        // Later assertions read pwdType and bankType back from this same object, so the fields set
        // on it are the ones the screens see.
        UserEntry.UserInfo user = logIn("13914000021");
        user.pwdType = 2;   // as the back office makes members: default password, no card
        user.bankType = 2;
        MainActivity main = mine();
        click(main, R.id.mybalance_layout);
        // With the default password, the balance opens a dialog, and confirming it starts the
        // password change.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ChangePasswordActivity password = next(main, ChangePasswordActivity.class);
        assertEquals("下一步", text(password, R.id.tvNext));
        type(password, R.id.etOldPassword, "secret13914000021");
        type(password, R.id.etNewPassword, "member21");
        type(password, R.id.etRepeatNewPassword, "member21");
        tap(password, R.id.tvNext);
        waitFor(password::isFinishing);
        // The saved change marks the password as set on the held user.
        assertEquals(1, user.pwdType);
        CompleteUserInfoActivity form = next(password, CompleteUserInfoActivity.class);
        type(form, R.id.etUserName, "李四");
        type(form, R.id.etBankCardNumber, "6222020200112233");
        tap(form, R.id.tvNext);
        // Without a bank chosen, the submit is refused with a toast.
        assertEquals("请选择您的开户行", ShadowToast.getTextOfLatestToast());
        pickBank(form);
        tap(form, R.id.tvNext);
        waitFor(form::isFinishing);
        assertEquals(1, user.bankType);
        JSONObject card = call("/TransferMembe/findMyBank").getJSONArray("result").getJSONObject(0);
        assertEquals("6222020200112233", card.getString("bankCode"));
        // The card bound on the server has the typed number and the name of the first bank on the
        // list.
        assertEquals("中国工商银行", card.getString("bankName"));
        click(main, R.id.mybalance_layout);   // the withdrawal names the card just bound, with its bank's logo
        RewardActivity reward = next(main, RewardActivity.class);
        click(reward, R.id.withdraw_layout);
        // The bank's name is followed by the card's last four digits, here 2233 from
        // 6222020200112233.
        assertEquals("中国工商银行  尾号2233", text(next(reward, WithdrawActivity.class), R.id.des));
        assertEquals(card.getString("bankUrl"), user.bankUrl);
    }

    /** Whether the main screen shows the red point of a new reward on its mine tab, once the server has answered. */
    static boolean rewardPoint() throws Exception {
        // A new main screen reads the reward state when it starts, and 300 ms lets the server's
        // answer arrive.
        MainActivity main = launch(MainActivity.class, new Intent());
        settle(300);
        return main.findViewById(R.id.tab_4_point).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anInvitationCodeMakesAMemberAndRewardsTheInviterWithARedPointTillSeen() throws Exception {
        // The flags are static and can stay set after another test, so they are cleared before
        // this test relies on them.
        CommonParameter.sRedPointForTab = CommonParameter.sRedPointForREWARDS = false;   // as the app starts
        String code = member("13914000022", "");
        // The first member's token is kept so the server can be asked for their money after
        // switching accounts.
        String inviter = UserManager.getUserInfo().token;
        assertFalse(rewardPoint());   // nothing earned yet
        logIn("13914000023");
        MainActivity main = mine();
        // The authentication dialog is shown directly, and its confirm opens the card form with an
        // invitation field.
        new CompleteDataDialog(main, CompleteDataDialog.TYPE_MEMBER_AUTHENTICATION).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        CompleteUserInfoActivity form = next(main, CompleteUserInfoActivity.class);
        type(form, R.id.etUserName, "王五");
        type(form, R.id.etBankCardNumber, "6222020200445566");
        type(form, R.id.etInvitationCode, "M0");
        pickBank(form);
        tap(form, R.id.tvNext);
        // An unknown code is refused by the server, and the form stays open.
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        type(form, R.id.etInvitationCode, code);
        tap(form, R.id.tvNext);
        waitFor(form::isFinishing);
        assertFalse(UserManager.getUserInfo().codeUser.isEmpty());
        // The accepted invitation credits the inviter with 100.00 on the server.
        assertEquals("100.00", call("/TransferMembe/findInvitationMoney", "token", inviter).getJSONObject("result").getString("invitationMoney"));

        logIn("13914000022");
        assertTrue(rewardPoint());
        MainActivity seen = mine();
        click(seen, R.id.mybalance_layout);   // the rewards are opened: the point goes, on the server too
        next(seen, RewardActivity.class);
        settle(300);
        // Once the rewards have been opened, a fresh main screen no longer shows the point.
        assertFalse(rewardPoint());
    }

    @Test
    public void earningsAreListedAndWithdrawnToTheBoundCard() throws Exception {
        String code = member("13914000024", "");
        // The second member gives the first member's code, which earns the first member 100.00.
        member("13914000025", code);
        logIn("13914000024");
        MainActivity main = mine();
        assertTrue(text(main, R.id.my_wallet_sum).startsWith("￥100.00"));
        click(main, R.id.mybalance_layout);
        RewardActivity reward = next(main, RewardActivity.class);
        assertEquals("100.00", text(reward, R.id.rewardPrice));
        ListView records = list(reward, R.id.recordList);
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("增援奖励收入", ((TextView) row.findViewById(R.id.handle_name)).getText().toString());
        // Record times are shown as four-digit year, month and day, then hours and minutes.
        assertTrue(((TextView) row.findViewById(R.id.dataTime)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        click(reward, R.id.bank_card_layout);
        MyBankCardActivity cards = next(reward, MyBankCardActivity.class);
        // The single card bound by member() is listed.
        assertEquals(1, list(cards, R.id.listview).getAdapter().getCount());
        click(reward, R.id.withdraw_layout);
        Intent toWithdraw = nextStarted(reward);
        WithdrawActivity withdraw = launch(WithdrawActivity.class, toWithdraw);
        type(withdraw, R.id.priceTotal, "50");
        click(withdraw, R.id.submit);
        // 50 is below the 100 minimum, so it is refused with a toast.
        assertEquals("金额需大于等于100元", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.priceTotal, "100.0");   // a decimal is refused and nothing is sent
        click(withdraw, R.id.submit);
        assertEquals("金额需为整数", ShadowToast.getTextOfLatestToast());
        settle(100);
        assertFalse(withdraw.isFinishing());
        // The refused attempts left the money on the server unchanged.
        assertEquals("100.00", call("/TransferMembe/findInvitationMoney").getJSONObject("result").getString("invitationMoney"));
        type(withdraw, R.id.priceTotal, "100");
        click(withdraw, R.id.submit);
        waitFor(withdraw::isFinishing);
        back(reward, toWithdraw, withdraw);
        // Withdrawing all 100 leaves 0.00, and the records list gains a second row.
        assertEquals("0.00", text(reward, R.id.rewardPrice));
        waitFor(() -> records.getAdapter().getCount() == 2);
        assertEquals("0.00", call("/TransferMembe/findInvitationMoney").getJSONObject("result").getString("invitationMoney"));
    }
}
