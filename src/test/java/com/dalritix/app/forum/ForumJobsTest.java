package com.dalritix.app.forum;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.adapter.tabForum.ForumAdapter;
import com.dalritix.app.entry.ForumInfos;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The forum tab: the post list, writing a post, guests sent to log in. */
public class ForumJobsTest extends AppHarness {

    /** The forum tab of the main screen, once its list shows its first page. */
    static ListView forumTab(MainActivity main) throws Exception {
        click(main, R.id.tab_rb_forum);
        waitFor(() -> main.findViewById(R.id.forum_list) != null && posts((ListView) main.findViewById(R.id.forum_list)) > 0);
        return (ListView) main.findViewById(R.id.forum_list);
    }

    static int posts(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static ForumAdapter adapter(ListView list) {
        return (ForumAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row of the post with these contents (or title), as the list draws it. */
    static View row(ListView list, String text) {
        ForumAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            ForumInfos.ForumInfo p = (ForumInfos.ForumInfo) a.getItem(i);
            if (text.equals(p.contents) || text.equals(p.title)) return a.getView(i, null, list);
        }
        throw new AssertionError("no post " + text);
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void postListPagesRefreshesShowsFourKindsOfRowsAndOpensPictures() throws Exception {
        String token = account("13913000001", "secret01");
        for (int i = 0; i < 8; i++) call("/Bbs/addBbs", "token", token, "contents", "分页帖子" + i, "pics", "");
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView list = forumTab(main);
        assertEquals(10, posts(list));

        // pulled up: the next page is added below
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        waitFor(() -> posts(list) > 10);
        int all = posts(list);
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < all; i++) kinds.add(adapter(list).getItemViewType(i));
        assertEquals(4, kinds.size());

        // pulled down: page 1 again, in place of what was shown
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        waitFor(() -> posts(list) == 10);

        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        waitFor(() -> posts(list) == all);
        View official = row(list, "论坛发帖须知");
        assertEquals("论坛发帖须知", ((TextView) official.findViewById(R.id.item_official_title)).getText().toString());
        View three = row(list, "周末自驾郊游，风景不错。");
        assertEquals("车友小王", ((TextView) three.findViewById(R.id.item_user_name)).getText().toString());
        three.findViewById(R.id.item_content_images_three).performClick();
        Intent pictures = nextStarted(main);
        assertEquals(PictureViewActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(2, pictures.getIntExtra("photo_position", -1));
        String[] urls = pictures.getStringArrayExtra("photo_list");
        assertEquals(3, urls.length);
        assertTrue(urls[2].endsWith("/img/f144c.png"));
        assertEquals("3/3", ((TextView) launch(PictureViewActivity.class, pictures).findViewById(R.id.page_index)).getText().toString());
    }
}
