/*
 * Tests a post's screen, the floor screen under a reply and the likes list against the server.
 * Setup is written directly through call(...). post and reply log in as the given phone with the
 * password "secret" plus that phone. The screens are then opened from the forum tab, so they load
 * what the server holds. list, header, rows and row read the screen's ListView through its
 * adapter, which counts headers and footers as items. Many assertions also read the server's state
 * after a screen action.
 */
package com.dalritix.app.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabForum.FloorReplyActivity;
import com.dalritix.app.activity.tabForum.ForumDetailsActivity;
import com.dalritix.app.activity.tabForum.PraiseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalritix.app.forum.ForumJobsTest.forumTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post: its replies, replying, likes, reports and deletes; floor replies; guests sent to log in. */
public class ForumPostJobsTest extends AppHarness {

    /** A post written through the server by this account (password "secret" + phone): its id. */
    static String post(String phone, String contents) throws Exception {
        // Each write needs a token, so this logs in through the server first. It only works for an
        // account whose password is "secret" followed by its phone.
        String token = call("/Login/login", "phone", phone, "pwd", "secret" + phone).getJSONObject("result").getString("token");
        call("/Bbs/addBbs", "token", token, "contents", contents, "pics", "");
        // The answer to addBbs is not read. The id is found by scanning the whole list for the
        // same contents, so the contents must be unique or the first match wins.
        for (Object o : call("/Bbs/getList").getJSONArray("result"))
            if (contents.equals(((JSONObject) o).getString("contents"))) return ((JSONObject) o).getString("id");
        // No matching post means the write did not land. The contents become the failure message.
        throw new AssertionError(contents);
    }

    static void reply(String phone, int type, String id, String contents) throws Exception {
        String token = call("/Login/login", "phone", phone, "pwd", "secret" + phone).getJSONObject("result").getString("token");
        // Type 0 replies to the post with this id and type 1 to the reply with this id, as the
        // floor test uses them.
        call("/Bbs/addReply", "token", token, "type", String.valueOf(type), "id", id, "contents", contents);
    }

    /** The post's screen, opened from its row in the forum tab, once its replies have loaded. */
    static ForumDetailsActivity open(String contents) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Clicking the post's row starts the details screen. Launching it from that intent gives
        // it the extras the app passes.
        ForumJobsTest.row(forumTab(main), contents).performClick();
        ForumDetailsActivity details = launch(ForumDetailsActivity.class, nextStarted(main));
        // 300 ms lets the replies load before the caller counts rows.
        settle(300);
        return details;
    }

    static ListView list(Activity a) {
        // The floor screen and the post screen keep their lists under different ids.
        return (ListView) a.findViewById(a instanceof FloorReplyActivity ? R.id.floor_reply_list : R.id.listComment);
    }

    /** The list's own header: the post, or the reply that the floor is under. */
    static View header(Activity a) {
        // Position headers-1 is the last header, the one just above the rows. It is taken through
        // the adapter, not through the list's laid-out children.
        return list(a).getAdapter().getView(list(a).getHeaderViewsCount() - 1, null, list(a));
    }

    static int rows(Activity a) {
        ListView l = list(a);
        // Rows are the adapter's count without headers and footers. For example, a count of 3 with
        // one header and one footer is 1 row.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View row(Activity a, int i) {
        // Built by the adapter from its current data with no view to reuse, so it shows the latest
        // state of the list.
        return list(a).getAdapter().getView(list(a).getHeaderViewsCount() + i, null, list(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // Presses the positive button of the most recent AlertDialog, so it must directly follow
        // the click that opened the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the first reason in the report popup; the server's answer shows as a toast. */
    static void reportFirstReason() throws Exception {
        // Reset so the wait ends on this report's toast and not on an earlier one.
        ShadowToast.reset();
        // Reads the application's latest popup window, so the click that opens the report popup
        // must come just before this call.
        ListView reasons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_list);
        reasons.performItemClick(null, 0, 0);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types into the reply box, then presses the send button with the given id. That id differs
     * between the post screen and the floor screen.
     */
    static void write(Activity a, String text, int send) {
        ((EditText) a.findViewById(R.id.contact_edittext)).setText(text);
        a.findViewById(send).performClick();
    }

    static JSONArray serverReplies(String id) throws Exception {
        // The post's replies as the server holds them. Used to check that deletes reached the
        // server.
        return call("/Bbs/getReplyList", "id", id).getJSONArray("result");
    }

    @Test
    public void aMemberReadsRepliesRepliesLikesUnlikesAndReportsAPost() throws Exception {
        // The author's password follows the "secret" plus phone pattern, so post and reply can log
        // in as them.
        account("13913000010", "secret13913000010");
        String id = post("13913000010", "帖子：求推荐机油");
        reply("13913000010", 0, id, "先自己顶一下");
        logIn("13913000011");
        ForumDetailsActivity details = open("帖子：求推荐机油");
        // One row: the author's own reply.
        assertEquals(1, rows(details));
        assertEquals("先自己顶一下", text(row(details, 0), R.id.item_reply_content));
        assertEquals("举报", text(header(details), R.id.btn_report));
        // To another member, the post and the reply both read 举报. The next test shows the same
        // buttons reading 删除 for the author.
        assertEquals("举报", text(row(details, 0), R.id.report_posts));

        click(details, R.id.btn_praise);
        // Once the server answers, the like appears in the header's tips as the liker's phone
        // followed by 赞过.
        waitFor(() -> "13913000011 赞过".equals(text(header(details), R.id.praise_tips)));
        header(details).findViewById(R.id.praise_tips).performClick();
        Intent praise = nextStarted(details);
        assertEquals(PraiseActivity.class.getName(), praise.getComponent().getClassName());
        ListView likers = (ListView) launch(PraiseActivity.class, praise).findViewById(R.id.praise_list);
        assertEquals("13913000011", text(likers.getAdapter().getView(0, null, likers), R.id.name));
        ForumDetailsActivity again = open("帖子：求推荐机油");   // the likes page's title follows the likes
        header(again).findViewById(R.id.praise_tips).performClick();
        assertEquals("1人赞过", text(launch(PraiseActivity.class, nextStarted(again)).getWindow().getDecorView(), R.id.common_control_center_title));
        // A second press on the same button unlikes. The server's post then has an empty goodList.
        click(details, R.id.btn_praise);
        waitFor(() -> header(details).findViewById(R.id.bottom_forum_details).getVisibility() == View.GONE);
        // Index 0 relies on this post being first in the server's list.
        assertEquals(0, call("/Bbs/getList").getJSONArray("result").getJSONObject(0).getJSONArray("goodList").size());

        click(details, R.id.btn_send_posts);
        // An empty box is refused with a toast.
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        write(details, "我用的全合成", R.id.btn_send_posts);
        // The new reply is added as the second row, and the box is emptied after sending.
        waitFor(() -> rows(details) == 2);
        assertEquals("我用的全合成", text(row(details, 1), R.id.item_reply_content));
        assertEquals("", ((EditText) details.findViewById(R.id.contact_edittext)).getText().toString());

        header(details).findViewById(R.id.btn_report).performClick();
        reportFirstReason();
    }

    @Test
    public void theAuthorDeletesAReplyOfAnotherAndThenThePost() throws Exception {
        account("13913000012", "secret13913000012");
        String id = post("13913000012", "帖子：过期了就删");
        reply("13913000012", 0, id, "作者自己的回复");
        logIn("13913000013");
        reply("13913000013", 0, id, "别人的回复");
        // Switching back to the author decides what the screen offers: delete on the post and on
        // the other member's reply.
        logIn("13913000012");
        ForumDetailsActivity details = open("帖子：过期了就删");
        assertEquals(2, rows(details));
        assertEquals("删除", text(header(details), R.id.btn_report));
        assertEquals("删除", text(row(details, 1), R.id.report_posts));
        // Row 1 is the other member's reply, which the post's author may delete.
        row(details, 1).findViewById(R.id.report_posts).performClick();
        confirm();
        waitFor(() -> rows(details) == 1);
        // The delete reached the server and not just the screen's list.
        assertEquals(1, serverReplies(id).size());

        header(details).findViewById(R.id.btn_report).performClick();
        confirm();
        // Deleting the post closes its screen, and the post is gone from the server's list.
        waitFor(details::isFinishing);
        for (Object o : call("/Bbs/getList").getJSONArray("result")) assertFalse(id.equals(((JSONObject) o).getString("id")));
    }

    @Test
    public void aReplysFloorTakesRepliesReportsAndDeletes() throws Exception {
        account("13913000014", "secret13913000014");
        account("13913000015", "secret13913000015");
        String id = post("13913000014", "帖子：楼中楼");
        reply("13913000015", 0, id, "二楼说话");
        // Only one reply exists, so index 0 is the reply that the floor grows under.
        String replyId = serverReplies(id).getJSONObject(0).getString("id");
        reply("13913000014", 1, replyId, "楼主回二楼");
        logIn("13913000016");
        ForumDetailsActivity details = open("帖子：楼中楼");
        // Replies inside a floor do not add rows to the post screen.
        assertEquals(1, rows(details));
        row(details, 0).findViewById(R.id.reply_count).performClick();
        Intent floorIntent = nextStarted(details);
        // The first reply is floor 2. The floor screen shows this number in its header as 2楼.
        assertEquals("2", floorIntent.getStringExtra("position"));
        FloorReplyActivity floor = launch(FloorReplyActivity.class, floorIntent);
        // The floor screen lists the author's answer as its only row.
        waitFor(() -> rows(floor) == 1);
        assertEquals("2楼", text(header(floor), R.id.item_review_count));
        assertEquals("举报", text(header(floor), R.id.report_posts));
        header(floor).findViewById(R.id.report_posts).performClick();
        reportFirstReason();

        row(floor, 0).findViewById(R.id.reply_contact).performClick();
        // Clicking a floor row's name fills the box with a reply prefix that names that row's
        // writer.
        assertEquals("回复 13913000014：", ((EditText) floor.findViewById(R.id.contact_edittext)).getText().toString());
        write(floor, "三楼路过", R.id.btn_reply);
        waitFor(() -> rows(floor) == 2);
        assertTrue(text(row(floor, 1), R.id.reply_contact).contains("13913000016：三楼路过"));
        // The viewer may not delete another member's floor reply, so row 0 hides its delete. The
        // viewer's own row 1 shows it, and it is used below.
        assertEquals(View.GONE, row(floor, 0).findViewById(R.id.floor_reply_del).getVisibility());
        // The post screen, still open behind, picks up the new floor reply in the reply's preview,
        // which now holds two.
        waitFor(() -> ((android.view.ViewGroup) row(details, 0).findViewById(R.id.floor_reply_layout)).getChildCount() == 2);
        row(floor, 1).findViewById(R.id.floor_reply_del).performClick();
        confirm();
        waitFor(() -> rows(floor) == 1);
        // On the server, childrenCount counts the floor's replies, and it drops back to one after
        // the delete.
        assertEquals(1, serverReplies(id).getJSONObject(0).getIntValue("childrenCount"));

        // the reply's author may delete it with its floor
        logIn("13913000015");
        // The same intent opens the floor again, this time as the reply's author.
        FloorReplyActivity own = launch(FloorReplyActivity.class, floorIntent);
        assertEquals("删除", text(header(own), R.id.report_posts));
        header(own).findViewById(R.id.report_posts).performClick();
        confirm();
        waitFor(own::isFinishing);
        // Deleting the reply removes its floor with it, so the post has no replies left.
        assertEquals(0, serverReplies(id).size());
    }

    @Test
    public void aGuestWhoPostsRepliesOrLikesLogsInFirstAndComesBack() throws Exception {
        // This account logs in through the login screen, not through post or reply, so its
        // password need not follow the "secret" plus phone pattern.
        account("13913000017", "secret17");
        account("13913000018", "secret13913000018");
        post("13913000018", "帖子：游客也能看");
        MainActivity main = launch(MainActivity.class, new Intent());
        forumTab(main);
        ((View) main.findViewById(R.id.view_forum_tab).getParent()).findViewById(R.id.common_right_confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        ForumDetailsActivity details = open("帖子：游客也能看");
        // For a guest, touching the reply box and pressing like each start the login screen.
        click(details, R.id.contact_edittext);
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        click(details, R.id.btn_praise);
        Intent login = nextStarted(details);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity page = launch(LoginActivity.class, login);
        ((EditText) page.findViewById(R.id.edtPhonenum)).setText("13913000017");
        ((EditText) page.findViewById(R.id.password)).setText("secret17");
        click(page, R.id.btn_login);
        waitFor(page::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(page).getResultCode());
        // The login's result is passed back to the post screen with receiveResult, using the
        // intent that started the login. Only after that do the box and the like work.
        shadowOf(details).receiveResult(login, LoginActivity.RESULT_LOGIN, shadowOf(page).getResultIntent());
        assertTrue(details.findViewById(R.id.contact_edittext).isFocusable());
        click(details, R.id.btn_praise);
        waitFor(() -> "13913000017 赞过".equals(text(header(details), R.id.praise_tips)));
    }
}
