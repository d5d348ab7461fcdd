/*
 * Drives the forum screens end to end under Robolectric against the app's test server. Helpers
 * find the tab's list and count only its data rows. They build rows for matching posts and stand
 * in for pull-up (a footer click) and pull-down (touch events). Gallery and photos() put real JPEG
 * files behind MediaStore queries. The tests cover paging, refreshing, row kinds and opening
 * pictures. They also cover writing a post with photos, including an offline failure and a retry,
 * and picking photos by folder across the album and picker screens.
 */
package com.dalritix.app.forum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.PictureSelectActivity;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.activity.tabForum.AlbumActivity;
import com.dalritix.app.activity.tabForum.ImageGrideActivity;
import com.dalritix.app.activity.tabForum.SelectPhotoActivity;
import com.dalritix.app.activity.tabForum.SendPostsActivity;
import com.dalritix.app.adapter.tabForum.ForumAdapter;
import com.dalritix.app.entry.ForumInfos;
import com.dalritix.app.utils.photos.PhotoAibum;
import com.dalritix.app.utils.photos.PhotoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum tab: the post list, writing a post, guests sent to log in. */
public class ForumJobsTest extends AppHarness {

    /** The forum tab of the main screen, once its list shows its first page. */
    static ListView forumTab(MainActivity main) throws Exception {
        // The first page arrives on a network thread, so waitFor keeps running the main looper
        // until the list has rows.
        click(main, R.id.tab_rb_forum);
        // forum_list can be absent until the tab's view is built, which is why null is tested
        // first.
        waitFor(() -> main.findViewById(R.id.forum_list) != null && posts((ListView) main.findViewById(R.id.forum_list)) > 0);
        return (ListView) main.findViewById(R.id.forum_list);
    }

    static int posts(ListView list) {
        // The adapter's count includes header and footer views, so both are subtracted. With no
        // adapter yet, the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static ForumAdapter adapter(ListView list) {
        // When a list has headers or footers, ListView wraps its adapter in a
        // HeaderViewListAdapter, and the cast unwraps it.
        return (ForumAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row of the post with these contents (or title), as the list draws it. */
    static View row(ListView list, String text) {
        ForumAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            ForumInfos.ForumInfo p = (ForumInfos.ForumInfo) a.getItem(i);
            // A null convertView makes the adapter build a fresh row. Matching on title as well
            // finds posts whose text sits only in their title.
            if (text.equals(p.contents) || text.equals(p.title)) return a.getView(i, null, list);
        }
        throw new AssertionError("no post " + text);
    }

    /** The list's "more" footer, as a pull past the end does. */
    static void pullUp(ListView list) throws Exception {
        // The last adapter position is the footer, and its first child is the "more" text. The
        // wait ends when that text stops reading "正在加载...".
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        more.performClick();
        waitFor(() -> !"正在加载...".equals(more.getText().toString()));
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event is at x 10. The down at y 0 and the move and up at y 400 make the downward
        // drag that triggers a refresh.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void postListPagesRefreshesShowsFourKindsOfRowsAndOpensPictures() throws Exception {
        String token = account("13913000001", "secret01");
        // Eight more posts keep the list longer than the first page of 10 that the next assertion
        // expects.
        for (int i = 0; i < 8; i++) call("/Bbs/addBbs", "token", token, "contents", "分页帖子" + i, "pics", "");
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView list = forumTab(main);
        assertEquals(10, posts(list));

        pullUp(list);   // the next page, below
        assertTrue(posts(list) > 10);
        // pulled down: page 1 again, in place of what was shown
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // A refresh shows page 1 only, so the count falls back to exactly 10.
        waitFor(() -> posts(list) == 10);
        // Pulling stops when a pull adds no rows, so every page is loaded before the row kinds are
        // counted.
        for (int n = 0; n != posts(list); ) {
            n = posts(list);
            pullUp(list);
        }
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < posts(list); i++) kinds.add(adapter(list).getItemViewType(i));
        assertEquals(4, kinds.size());
        View official = row(list, "论坛发帖须知");
        assertEquals("论坛发帖须知", ((TextView) official.findViewById(R.id.item_official_title)).getText().toString());
        View three = row(list, "周末自驾郊游，风景不错。");
        assertEquals("车友小王", ((TextView) three.findViewById(R.id.item_user_name)).getText().toString());
        three.findViewById(R.id.item_content_images_three).performClick();
        Intent pictures = nextStarted(main);
        assertEquals(PictureViewActivity.class.getName(), pictures.getComponent().getClassName());
        // The third of the three thumbnails was clicked, so position 2 is passed. The viewer then
        // shows 2 + 1 over 3, which reads "3/3".
        assertEquals(2, pictures.getIntExtra("photo_position", -1));
        String[] urls = pictures.getStringArrayExtra("photo_list");
        assertEquals(3, urls.length);
        assertTrue(urls[2].endsWith("/img/f144c.png"));
        assertEquals("3/3", ((TextView) launch(PictureViewActivity.class, pictures).findViewById(R.id.page_index)).getText().toString());
    }

    /** An intent as another activity gets it from the system: a copy (Robolectric hands over the same objects). */
    static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinding is needed after the write; otherwise createFromParcel would read from the end
        // of the parcel.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The device's pictures: what MediaStore.Images answers (Robolectric's own has none). */
    public static class Gallery extends ContentProvider {
        final List<ContentValues> images = new ArrayList<>();
        static final String[] COLUMNS = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            // Selection, arguments, projection and order are ignored, so every query returns all
            // inserted images in COLUMNS order.
            for (ContentValues v : images) c.addRow(new Object[]{v.get(COLUMNS[0]), v.get(COLUMNS[1]), v.get(COLUMNS[2])});
            return c;
        }
        /**
         * Inserts are kept in order, and each returned Uri ends with the new row count.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { images.add(v); return Uri.withAppendedPath(uri, String.valueOf(images.size())); }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Pictures on the device, one a folder: their paths. */
    static List<String> photos(String... folders) throws Exception {
        // Registering under "media", the MediaStore authority, sends the app's image queries to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        List<String> paths = new ArrayList<>();
        for (String folder : folders) {
            File f = File.createTempFile(folder, ".jpg");   // a picture 10 px wider for each folder
            // Widths grow with the folder's index: "Camera" is 30x40 and "Screenshots" is 40x40.
            // The post test checks exactly these two sizes.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30 + 10 * paths.size(), 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            ContentValues v = new ContentValues();
            // The bucket id is derived from the folder name, so each folder becomes its own album.
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, folder.hashCode());
            v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder);
            v.put(MediaStore.Images.ImageColumns.DATA, f.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            paths.add(f.getPath());
        }
        return paths;
    }

    @Test
    public void aMemberWritesAPostWithPhotosFromTheDeviceAndTheListShowsIt() throws Exception {
        // Logged in, the tab's confirm button opens SendPostsActivity.
        logIn("13913000002");
        List<String> device = photos("Camera", "Screenshots");
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView list = forumTab(main);
        // With a second page loaded, the new post can appear at index 0 only after the list
        // reloads from page 1 following the publish broadcast.
        pullUp(list);
        ((View) main.findViewById(R.id.view_forum_tab).getParent()).findViewById(R.id.common_right_confirm_button).performClick();
        Intent next = nextStarted(main);
        assertEquals(SendPostsActivity.class.getName(), next.getComponent().getClassName());
        SendPostsActivity send = launch(SendPostsActivity.class, next);
        click(send, R.id.send);
        // Empty text is refused before the photo screen is ever used.
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) send.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon).performClick();
        Intent pick = nextStarted(send);
        // The pick intent is parceled, so the picker works on copies, as it would on a device.
        SelectPhotoActivity select = launch(SelectPhotoActivity.class, parceled(pick));
        GridView photos = (GridView) select.findViewById(R.id.gvPhotos);
        // The first view lists all folders' pictures, one for each folder.
        assertEquals(2, photos.getAdapter().getCount());
        for (int i = 0; i < 2; i++) photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
        click(select, R.id.tvFolder);
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(3, folders.getAdapter().getCount());   // all pictures, then each folder
        // Position 2 is the second folder, since the all-pictures entry is at 0. Its grid holds
        // one photo, but both earlier picks stay selected, as "完成(2/9)" shows.
        folders.performItemClick(null, 2, 2);
        assertEquals(((PhotoAibum) folders.getAdapter().getItem(2)).name, ((TextView) select.findViewById(R.id.tvFolder)).getText().toString());
        assertEquals(1, photos.getAdapter().getCount());
        TextView done = (TextView) select.findViewById(R.id.common_control_right_forum);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        // 20 is the code SendPostsActivity accepts in onActivityResult.
        assertEquals(20, shadowOf(select).getResultCode());
        shadowOf(send).receiveResult(pick, 20, shadowOf(select).getResultIntent());
        // Two photos plus one more cell gives 3 grid cells.
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) send.findViewById(R.id.content)).setText("新帖：两张照片");
        // With the server on a closed port, the upload fails, the error toast shows and the screen
        // stays open.
        offline(() -> click(send, R.id.send));
        assertEquals("照片上传失败，请重新发布", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        // The address is restored, so the same text and photos upload and publish. The success
        // broadcast then brings the new post to the top of the list.
        click(send, R.id.send);   // and again, now that it is up
        waitFor(send::isFinishing);
        waitFor(() -> "新帖：两张照片".equals(((ForumInfos.ForumInfo) adapter(list).getItem(0)).contents));
        ForumInfos.ForumInfo post = (ForumInfos.ForumInfo) adapter(list).getItem(0);
        assertEquals(ForumAdapter.IMsgViewType.IMVT_IMAGES_MSG, adapter(list).getItemViewType(0));
        List<String> sent = new ArrayList<>(), uploaded = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // ISO-8859-1 maps each byte to one char, so the strings compare byte for byte. Sets
            // are used because the upload order is not checked.
            sent.add(new String(Files.readAllBytes(new File(device.get(i)).toPath()), "ISO-8859-1"));
            try (InputStream in = new URL(post.pic.get(i).pic).openStream()) { uploaded.add(new String(in.readAllBytes(), "ISO-8859-1")); }
        }
        assertEquals(new HashSet<>(sent), new HashSet<>(uploaded));
        assertEquals(Set.of("30x40", "40x40"), Set.of(post.pic.get(0).width + "x" + post.pic.get(0).height, post.pic.get(1).width + "x" + post.pic.get(1).height));
    }

    @Test
    public void photosCanBePickedFolderByFolder() throws Exception {
        List<String> device = photos("Camera", "Screenshots");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("album_position", "").putStringArrayListExtra("entity", new ArrayList<>());
        AlbumActivity albums = launch(AlbumActivity.class, in);
        GridView folders = (GridView) albums.findViewById(R.id.album_grideview);
        assertEquals(3, folders.getAdapter().getCount());   // all pictures, then each folder
        // Folder order is not fixed, so the Camera position is read from the label at index 1.
        int camera = ((TextView) folders.getAdapter().getView(1, null, folders).findViewById(R.id.album_name)).getText().equals("Camera") ? 1 : 2;
        folders.performItemClick(null, camera, camera);
        Intent open = nextStarted(albums);
        ImageGrideActivity grid = launch(ImageGrideActivity.class, open);
        GridView photos = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(1, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
        click(grid, R.id.common_control_right_forum);
        assertEquals(20, shadowOf(grid).getResultCode());
        // Feeding the grid's result back closes AlbumActivity with the same code 20, the chosen
        // path, and the clicked folder index as text.
        shadowOf(albums).receiveResult(open, 20, shadowOf(grid).getResultIntent());
        assertTrue(albums.isFinishing());
        assertEquals(20, shadowOf(albums).getResultCode());
        assertEquals(Arrays.asList(device.get(0)), shadowOf(albums).getResultIntent().getStringArrayListExtra("entity"));
        assertEquals(String.valueOf(camera), shadowOf(albums).getResultIntent().getStringExtra("album_position"));

        PictureSelectActivity picker = launch(PictureSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class)
                .putStringArrayListExtra("photo_list", new ArrayList<>(device.subList(1, 2))));
        GridView pictures = (GridView) picker.findViewById(R.id.gridview);
        // Picture order is not fixed, so the Camera photo's index is looked up before it is
        // clicked. The result must then hold both paths.
        int first = device.get(0).equals(((PhotoItem) pictures.getAdapter().getItem(0)).imageFilePath) ? 0 : 1;
        pictures.performItemClick(pictures.getAdapter().getView(first, null, pictures), first, first);
        click(picker, R.id.selector_size);   // 完成
        assertTrue(picker.isFinishing());
        assertEquals(new HashSet<>(device), new HashSet<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("photo_list")));
    }
}
