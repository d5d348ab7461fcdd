package com.dalritix.app.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabIndex.AreaSelectionActivity;
import com.dalritix.app.activity.tabMine.ImageCropActivity;
import com.dalritix.app.activity.tabMine.UserInfoActivity;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static com.dalritix.app.mine.MineJobsTest.*;
import static org.junit.Assert.*;

/** Editing the profile from the mine tab, the avatar, and changing the password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppHarness {

    static UserInfoActivity profile() throws Exception {
        MainActivity main = mine();
        click(main, R.id.compile);
        return next(main, UserInfoActivity.class);
    }

    /** The account as the server keeps it. */
    static com.alibaba.fastjson.JSONObject account() throws Exception {
        return call("/User/detail", "id", UserManager.getUserInfo().id).getJSONObject("result");
    }

    /** A view of the popup window that is showing. */
    static View popup(android.app.Activity over, int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name), v = root.findViewById(id);
            if (v != null && root != over.getWindow().getDecorView()) return v;
        }
        throw new AssertionError("no popup view");
    }

    @Test
    public void nicknameSexAndAddressAreSaved() throws Exception {
        logIn("13914000011");
        UserInfoActivity info = profile();
        click(info, R.id.r_nickname);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText)).setText("老王");
        positive();
        click(info, R.id.r_sex);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.girl).performClick();
        click(info, R.id.r_address);
        Intent toAreas = nextStarted(info);
        AreaSelectionActivity areas = launch(AreaSelectionActivity.class, toAreas);
        ListView l = (ListView) areas.findViewById(R.id.arealistview);
        String province = l.getAdapter().getItem(0).toString();
        while (!areas.isFinishing()) l.performItemClick(null, 0, 0);
        back(info, toAreas, areas);
        assertTrue(text(info, R.id.address).startsWith(province));
        waitFor(() -> account().getString("addr").startsWith(province));
        assertEquals("老王", account().getString("realname"));
        assertEquals(1, account().getIntValue("sex"));
        assertEquals("女", text(info, R.id.sex));
        assertEquals("老王", UserManager.getUserInfo().realname);
    }

    @Test
    public void aPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        logIn("13914000012");
        UserInfoActivity info = profile();
        while (Shadows.shadowOf(info).getNextStartedActivityForResult() != null) ;   // the screens started so far
        click(info, R.id.icon);
        popup(info, R.id.camera).performClick();
        Intent camera = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(info.pictureUrl)) { photo.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        Shadows.shadowOf(info).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor(() -> Shadows.shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent toCrop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = launch(ImageCropActivity.class, toCrop);
        click(crop, R.id.crop_confirm);
        back(info, toCrop, crop);
        waitFor(() -> UserManager.getUserInfo().pic != null && UserManager.getUserInfo().pic.contains("/files/"));
        assertEquals(UserManager.getUserInfo().pic, account().getString("pic"));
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
        tap(change, R.id.tvNext);
        assertEquals("新密码与重复新密码不相同！", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.etRepeatNewPassword)).setText("newpass13");
        tap(change, R.id.tvNext);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("secret13914000013");
        tap(change, R.id.tvNext);
        waitFor(change::isFinishing);
        assertEquals(1, call("/Login/login", "phone", "13914000013", "pwd", "newpass13").getIntValue("status"));
        assertEquals("密码错误", call("/Login/login", "phone", "13914000013", "pwd", "secret13914000013").getString("msg"));
    }
}
