/*
 * Takes an avatar through the whole flow with real pictures. The profile's icon opens a popup, and
 * the camera choice starts a capture intent. The test writes a JPEG at the screen's pictureUrl and
 * feeds the result back, and the screen then starts the crop. The cropped file's bytes are
 * compared with what the server serves at the user's new picture URL. The mine tab's icon is then
 * checked for the photo's colour and for the avatar's size.
 */
package com.dalritix.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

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
        // Searches every window's root view for the id and takes the first match outside the
        // activity's own window. If none is found, the lookup fails.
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
        // The camera is started for a result, and the test itself plays the camera app's part.
        Intent camera = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A plain 400x300 photo with green 160, so that a pixel of the shown avatar can later be
        // checked against that value.
        java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = photo.createGraphics();
        paint.setColor(new java.awt.Color(30, 160, 90));
        paint.fillRect(0, 0, 400, 300);
        javax.imageio.ImageIO.write(photo, "jpg", new java.io.File(info.pictureUrl));   // what the camera app leaves
        // RESULT_OK with no data: the screen must read the photo from its pictureUrl file, not
        // from the intent.
        Shadows.shadowOf(info).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // After the photo arrives, the screen starts the crop screen by itself.
        waitFor(() -> Shadows.shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent toCrop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = launch(ImageCropActivity.class, toCrop);
        click(crop, R.id.crop_confirm);
        // The crop returns the cropped file's path as file_path. Its bytes are kept to compare
        // with what the server stores.
        byte[] cropped = java.nio.file.Files.readAllBytes(new java.io.File(Shadows.shadowOf(crop).getResultIntent().getStringExtra("file_path")).toPath());
        back(info, toCrop, crop);
        // Once the crop's result is back at the profile, the upload is done when the user's pic
        // becomes a URL containing /files/.
        waitFor(() -> UserManager.getUserInfo().pic != null && UserManager.getUserInfo().pic.contains("/files/"));
        assertEquals(UserManager.getUserInfo().pic, kept().getString("pic"));
        // The stored picture is fetched from its URL and must match the cropped file byte for
        // byte.
        try (java.io.InputStream stored = new java.net.URL(kept().getString("pic")).openStream()) {
            assertArrayEquals(cropped, stored.readAllBytes());   // the server keeps the picture cropped
        }
        View header = (View) mine().findViewById(R.id.user_name).getParent();   // and the mine tab shows it
        ImageView icon = (ImageView) header.findViewById(R.id.icon);
        // The icon must hold a bitmap whose pixel at (50,50) has green within 8 of 160, which
        // allows for JPEG loss and scaling.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && Math.abs(Color.green(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(50, 50)) - 160) < 8);
        // 64dp in pixels. For example, at density 1.5 this is 96, the size both sides must reach.
        int size = Math.round(64 * icon.getResources().getDisplayMetrics().density);   // at avatar size, not the picture's
        waitFor(() -> icon.getWidth() == size && icon.getHeight() == size);
    }

}
