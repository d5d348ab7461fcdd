/*
 * Boots the app through its launcher activity and follows the screens a first run opens, printing
 * each screen's shown texts and saving its picture. Each step waits up to eight seconds for a next
 * intent. It takes one the screen has already started, or one that follows from paging a ViewPager
 * to its end and pressing btn_enter, or one that follows from clicking the first non-header list
 * row. That intent is then opened and shown. The walk ends after six steps, when nothing appears
 * in time, or at MainActivity, whose tabs are then clicked in turn. find and collect both skip
 * views that are not shown, so hidden subtrees never count.
 */
package com.dalritix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritix.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: boots the app from its manifest (MyApplication, then the launcher
 * SplashActivity) against the server stand-in, follows the screens it opens as a first-run user
 * does (welcome, city, main screen and its five tabs), prints each screen's visible texts and
 * writes its picture to target/screens/NAME.png.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(current, "SplashActivity");
        // The step bound of 6 and the null check end the walk even if screens keep leading
        // somewhere new.
        for (int step = 0; step < 6 && current != null; step++) {
            final Activity from = current;
            Intent next = null;
            // The deadline is wall-clock time, so each step polls in 100 ms settles for up to 8000
            // ms. The order of the three tries matters: an intent the screen started by itself is
            // taken before any click is made.
            long end = System.currentTimeMillis() + 8000;
            while (next == null && System.currentTimeMillis() < end) {
                settle(100);
                next = nextStarted(from);
                if (next == null) next = enter(from);
                if (next == null) next = pickFirstRow(from);
            }
            // A step with no intent after the deadline ends the walk quietly, without failing the
            // test.
            if (next == null) break;
            current = open(next);
            show(current, current.getClass().getSimpleName());
            // Only the simple class name is compared, so this stops the loop at MainActivity
            // whatever its package; any other screen goes on to the next step.
            if (current.getClass().getSimpleName().equals("MainActivity")) {
                showTabs(current);
                break;
            }
        }
    }

    /** The first-run guide is paged through to its last page and left through its enter button. */
    private Intent enter(Activity activity) throws Exception {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        // Jumping to item count−1 shows the last page, where the enter button lives; with 4 pages
        // this sets item 3.
        if (pager != null && pager.getAdapter() != null) pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle(100);
        View enter = activity.findViewById(R.id.btn_enter);
        // While the button is missing or hidden, null is returned and the outer loop keeps
        // polling.
        if (enter == null || !enter.isShown()) return null;
        enter.performClick();
        return nextStarted(activity);
    }

    /** A screen that waits for a choice (the city list) gets its first row picked. */
    private Intent pickFirstRow(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) return null;
        // A ListView's adapter includes its header views, so the first data row sits at the header
        // count. With 1 header, the row clicked is position 1; a list of headers only gives row ==
        // count and returns null.
        int row = list.getHeaderViewsCount();
        if (row >= list.getAdapter().getCount()) return null;
        // getView with a null convertView builds a row view just for the click, so the item click
        // listener receives a real view.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        return nextStarted(activity);
    }

    private void showTabs(Activity main) throws Exception {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        // Each tab is clicked on the same main activity. Anything it starts is opened separately
        // and shown with the tab's id as a suffix, while main stays the screen for the next tab.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle(1500);
            Intent next = nextStarted(main);
            String tab = main.getResources().getResourceEntryName(tabs.getChildAt(i).getId());
            show(main, "MainActivity_" + tab);
            if (next != null) {
                Activity opened = open(next);
                show(opened, opened.getClass().getSimpleName() + "_from_" + tab);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so this relies on the intent naming its
        // activity explicitly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 360 by 740 px matches the bitmap below, so the
        // printed texts and the picture come from the same frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(740, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 740);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even when compress fails; for PNG the quality of 100
        // has no effect because the format is lossless.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view cuts off its whole subtree. Texts are gathered depth-first as " [text]",
        // with a parent's text before its children's.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.append(" [").append(t).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and a parent is tested before its children, so the first shown
        // view of the type in tree order wins.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
