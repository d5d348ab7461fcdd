package com.dalritix.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMine.ImageCropActivity;
import com.dalritix.app.activity.tabMine.UserInfoActivity;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import static com.dalritix.app.mine.MineJobsTest.*;
import static com.dalritix.app.mine.ProfileJobsTest.*;
import static org.junit.Assert.*;

/** The avatar: a camera photo cropped and uploaded (real pictures, so native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarJobsTest extends AppHarness {

    /** A view of the popup window that is showing. */
    static View popup(Activity over, int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name), v = root.findViewById(id);
            if (v != null && root != over.getWindow().getDecorView()) return v;
        }
        throw new AssertionError("no popup view");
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
        java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(photo, "jpg", new java.io.File(info.pictureUrl));   // what the camera app leaves
        Shadows.shadowOf(info).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor(() -> Shadows.shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent toCrop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = launch(ImageCropActivity.class, toCrop);
        click(crop, R.id.crop_confirm);
        back(info, toCrop, crop);
        waitFor(() -> UserManager.getUserInfo().pic != null && UserManager.getUserInfo().pic.contains("/files/"));
        assertEquals(UserManager.getUserInfo().pic, kept().getString("pic"));
    }

}
