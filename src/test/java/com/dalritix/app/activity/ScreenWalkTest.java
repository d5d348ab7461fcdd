/*
 * Walks the app's screens breadth-first from a queue of {intent, path, depth} entries. walk opens
 * each entry and checks every shown control and text on it. It then touches the controls one at a
 * time, queuing the activities they start, once per class through seen. Dialogs and popups are
 * found by comparing WindowManagerGlobal's window list before and after a touch; each is checked
 * and then closed with a back key. Problems pile up in faults, and a single assertion at the end
 * reports them all. checked remembers each control's result by name, so a control seen again on a
 * later screen or window is neither retested nor reported twice.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The screens on a phone of 360 by 740 dp: from the first screen, each control that a screen shows
 * is touched as a finger does, and each screen, dialog and popup that opens is looked over in turn.
 * A control that is 0 px, off the screen or that a touch on it doesn't reach is a fault, and so is
 * a shown text with no room.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppHarness {

    /**
     * Read from the walk.depth system property, defaulting to 3. Controls are touched only on
     * screens whose depth is below this; deeper screens are checked but not touched.
     */
    private static final int DEPTH = Integer.getInteger("walk.depth", 3);
    private final List<String> faults = new ArrayList<>();
    /**
     * Class names of activities already queued, so each activity class is walked at most once.
     */
    private final Set<String> seen = new HashSet<>();
    /**
     * Check results by control name. A name found here returns its stored result without testing
     * again.
     */
    private final Map<String, Boolean> checked = new HashMap<>();

    @Test
    public void eachControlReachedFromTheStartShowsAndTakesATouch() throws Exception {
        // a first run, logged in; the sign-in screen is what a guest's touch on a user's control opens
        UserEntry.UserInfo user = logIn("13800000090");
        // a car owner with a car, so that the upkeep booking opens
        call("/Car/caradd", "token", user.token, "carnum", "京A12345", "carbrand", "1", "carseries", "11", "carstyle", "111");
        Context app = RuntimeEnvironment.getApplication();
        Deque<Object[]> screens = new ArrayDeque<>();
        // The splash screen starts at depth 0 with an empty path. The sign-in screen is queued at
        // depth 1 under the path "guest".
        screens.add(new Object[]{new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class), "", 0});
        screens.add(new Object[]{new Intent(app, LoginActivity.class), "guest", 1});
        // poll takes entries from the head and walk adds them at the tail, so screens are visited
        // breadth-first.
        while (!screens.isEmpty()) {
            Object[] next = screens.poll();
            walk((Intent) next[0], (String) next[1], (Integer) next[2], screens);
        }
        System.out.println("== walk faults:\n" + String.join("\n", faults));
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, String path) throws Exception {
        // The class is loaded outside the try, so an unknown class fails the test at once instead
        // of being recorded as a fault.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        try {
            // A copy of the intent is handed to the activity, so the queued intent stays as it was
            // for reopening the screen later.
            Activity activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
            settle(300);
            return activity;
        } catch (Throwable e) {
            faults.add(path + ": does not open: " + e);
            return null;
        }
    }

    /** Looks the screen over, then touches each of its controls and queues what they open. */
    private void walk(Intent intent, String from, int depth, Deque<Object[]> screens) throws Exception {
        Activity activity = open(intent, from);
        if (activity == null) return;
        // Paths grow with each hop. A touch on btn_x in "/SplashActivity" queues its screen under
        // "/SplashActivity:btn_x", which then walks as "/SplashActivity:btn_x/Next".
        String path = from + "/" + activity.getClass().getSimpleName();
        System.out.println("== walk " + path);
        if (Boolean.getBoolean("walk.verbose")) picture(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        // A screen that shows no controls yet gets 1600 ms more before anything is read from it.
        if (controls(activity.getWindow().getDecorView()).isEmpty()) settle(1600);
        // An activity the screen starts by itself is queued at the same depth as this screen.
        Intent own = nextStarted(activity);
        if (own != null && seen.add(own.getComponent().getClassName())) screens.add(new Object[]{own, path, depth});
        // the screen as it opens is looked over first, then what each touch shows
        for (View c : controls(activity.getWindow().getDecorView())) check(activity.getWindow().getDecorView(), c, path + ":" + name(c));
        texts(activity.getWindow().getDecorView(), activity.getWindow().getDecorView(), path);
        Set<String> touched = new HashSet<>();
        // The loop runs until no control is left to touch. reopened counts how often the screen
        // had to be rebuilt and stops the loop at 8.
        for (int reopened = 0; reopened < 8; ) {
            View root = activity.getWindow().getDecorView();
            ViewPager pager = pager(root);
            // The key includes the page count, so a pager is jumped to its last page once per
            // count. continue then rescans the controls that page shows.
            if (pager != null && touched.add("pager " + pager.getAdapter().getCount())) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle(300);
                continue;
            }
            View control = null;
            String name = null;
            for (View c : controls(root)) {
                name = path + ":" + name(c);
                // check runs for every control, even ones that are not touched. Because
                // touched.add comes last, a name is spent only when that control is actually
                // chosen. At depth ≥ DEPTH nothing is chosen and the loop breaks.
                if (check(root, c, name) && c.isEnabled() && depth < DEPTH && touched.add(name)) {
                    control = c;
                    break;
                }
            }
            if (control == null) break;
            // A snapshot of the open windows, taken so that the windows a touch opens can be told
            // apart afterwards.
            List<View> before = windows();
            try {
                touch(control);
                settle(100);
            } catch (Throwable e) {
                faults.add(name + ": a touch throws " + e);
                // After a touch throws, the screen is rebuilt and the loop goes on. touched is
                // kept, so the same control is not touched again.
                activity = open(intent, from);
                if (activity == null || ++reopened == 8) return;
                continue;
            }
            if (!UserManager.isLogged()) {
                // a control that logs out: the walk goes on as the user who logs in again
                logIn("13800000090");
            }
            Intent started = nextStarted(activity);
            // Only intents for this app's own package are queued, and seen lets each activity
            // class in only once.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(activity.getPackageName())
                    && seen.add(started.getComponent().getClassName())) {
                // the way to the main screen (guide, city) is a first run's, and is not counted
                screens.add(new Object[]{started, name, seen.contains(MainActivity.class.getName()) ? depth + 1 : depth});
            }
            for (View window : windows()) {
                if (before.contains(window)) continue;
                if (Boolean.getBoolean("walk.verbose")) picture(window, name.replaceAll(".*/", "").replace(':', '_'));
                // Controls inside a new window are checked under the touch's name plus "/window:",
                // then the window is closed with a back key down and up.
                for (View inner : controls(window)) check(window, inner, name + "/window:" + name(inner));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle(100);
            }
            // touched survives the reopen, so the screen opened again carries on with the controls
            // not yet touched.
            if (activity.isFinishing()) {
                // a control that closes the screen: the rest are touched on the screen opened again
                reopened++;
                activity = open(intent, from);
                if (activity == null) return;
            }
        }
        activity.finish();
    }

    /** Shown views that take a touch or text: clickable ones with a listener, text fields, list rows. */
    private static List<View> controls(View view) {
        List<View> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        if (!view.isShown()) return;
        // A control is added and the search still goes on into it, so controls nested inside other
        // controls are found too.
        if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) found.add(view);
        if (view instanceof AbsListView) {
            // a list's first row stands for the others
            AbsListView list = (AbsListView) view;
            // This is the child index of the first data row. For example, with 1 header and first
            // visible position 0 it is 1, and child 0, the header, is collected in full. Once the
            // list is scrolled past its headers the value goes negative and no row is taken.
            int first = (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) - list.getFirstVisiblePosition();
            for (int i = 0; i < first && i < list.getChildCount(); i++) collect(list.getChildAt(i), found);
            // A negative item view type marks a header, footer or ignored item, so such a slot is
            // not taken as a row.
            if (first >= 0 && first < list.getChildCount() && list.getAdapter().getItemViewType(first + list.getFirstVisiblePosition()) >= 0) {
                View row = list.getChildAt(first);
                // The row itself becomes a control only when the list handles item clicks and the
                // row has no click listener of its own.
                if (list.getOnItemClickListener() != null && !row.hasOnClickListeners()) found.add(row);
                collect(row, found);
            }
            // Returning here keeps the list's remaining rows out of the result.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A text that shows has room for itself and lies across the screen, or in what scrolls sideways. */
    private void texts(View root, View view, String path) {
        if (!view.isShown()) return;
        // EditText and empty texts are left out of the text check.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            boolean sideways = false;
            // If any ancestor scrolls or pages sideways, only the 0 px rule applies and the
            // position test is skipped.
            for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
                if (p instanceof HorizontalScrollView || p.getClass().getSimpleName().contains("ViewPager") || p instanceof AbsListView) sideways = true;
            }
            // On a root 360 px wide, a text at x 300 with a width of 100 ends at 400 and is
            // reported as off the screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) faults.add(path + ":" + name(view) + ": a text of 0 px");
            else if (!sideways && (at[0] < 0 || at[0] + view.getWidth() > root.getWidth())) faults.add(path + ":" + name(view) + ": a text off the screen at " + at[0]);
        }
        // a group that code folds to no height (a list's pull header) holds its texts away
        if (view instanceof ViewGroup && view.getHeight() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(root, ((ViewGroup) view).getChildAt(i), path);
        }
    }

    /** A control has a size, lies on the screen (or in what scrolls) and a touch at its middle reaches it. */
    private boolean check(View root, View control, String name) {
        if (checked.containsKey(name)) return checked.get(name);
        // false is stored before the tests, so every early return leaves a failure on record and a
        // later call with the same name reports nothing new.
        checked.put(name, false);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        if (Boolean.getBoolean("walk.verbose")) System.out.println("   " + name + " " + control.getWidth() + "x" + control.getHeight() + " at " + at[0] + "," + at[1]);
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(name + ": 0 px (" + control.getWidth() + "x" + control.getHeight() + ")");
            return false;
        }
        boolean scrollsV = false, scrollsH = false;
        for (ViewParent p = control.getParent(); p instanceof View; p = p.getParent()) {
            // Any ancestor whose simple name contains "Scroll" counts as vertical scrolling, so a
            // HorizontalScrollView lifts both the vertical and the horizontal test.
            if (p instanceof ScrollView || p instanceof AbsListView || p.getClass().getSimpleName().contains("Scroll")) scrollsV = true;
            if (p instanceof HorizontalScrollView || p.getClass().getSimpleName().contains("ViewPager")) scrollsH = true;
        }
        // Vertically only the control's middle is tested, while horizontally its whole width must
        // fit. On a root 740 px tall, a control at y 730 with a height of 40 has its middle at 750
        // and fails unless something above it scrolls.
        int cy = at[1] + control.getHeight() / 2;
        if ((!scrollsH && (at[0] < 0 || at[0] + control.getWidth() > root.getWidth())) || (!scrollsV && (cy < 0 || cy >= root.getHeight()))) {
            faults.add(name + ": off the screen at " + at[0] + "," + at[1] + " " + control.getWidth() + "x" + control.getHeight());
            return false;
        }
        // what lies below the fold is scrolled to, as a finger does
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        Rect visible = new Rect();
        // This is false when no part of the control is visible, even after the scroll request
        // above.
        if (!control.getGlobalVisibleRect(visible)) {
            faults.add(name + ": hidden by what holds it");
            return false;
        }
        // a list still gliding takes the touch that stops it, as it does a finger's; a control
        // that a part of it covers (a disabled list in a row) is reached beside that part
        if (control.isEnabled() && !reached(root, control, visible.centerX(), visible.centerY())
                && !reached(root, control, visible.centerX(), visible.centerY())
                && !reached(root, control, visible.centerX(), visible.top + 4)
                && !reached(root, control, visible.left + 4, visible.centerY())) {
            faults.add(name + ": a touch does not reach it at " + visible.centerX() + "," + visible.centerY());
            return false;
        }
        checked.put(name, true);
        return true;
    }

    /** A touch goes down on the point: the control (or one inside it) takes it or shows itself pressed. */
    private static boolean reached(View root, View control, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        // Idling 200 ms lets a press that scrolling containers delay until the tap timeout show up
        // before the state is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Because && binds tighter than ||, a focusable EditText counts as reached wherever the
        // touch landed.
        boolean pressed = pressed(control) || takes(root, control) || control instanceof EditText && control.isFocusable();
        // A cancel rather than an up ends the gesture, so no click fires and the pressed state is
        // cleared.
        MotionEvent cancel = MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, x, y, 0);
        root.dispatchTouchEvent(cancel);
        return pressed;
    }

    /** The view that took the touch going down is the control or lies in it. */
    private static boolean takes(View root, View control) {
        View target = root;
        try {
            // Follows ViewGroup's private mFirstTouchTarget chain from the root down to the
            // deepest view that took the down. Only the first target of each group is followed,
            // and a reflection failure fails the test.
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (target instanceof ViewGroup && first.get(target) != null) {
                Object touch = first.get(target);
                Field child = touch.getClass().getDeclaredField("child");
                child.setAccessible(true);
                target = (View) child.get(touch);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The control is reached when it is the target or one of the target's ancestors.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) return true;
        }
        return false;
    }

    private static boolean pressed(View view) {
        if (view.isPressed()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (pressed(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void touch(View control) {
        Rect visible = new Rect();
        // Unlike reached, this sends a real down and then an up 50 ms later at the centre of the
        // visible part, so the control's click happens.
        control.getGlobalVisibleRect(visible);
        View root = control.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, visible.centerX(), visible.centerY(), 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, visible.centerX(), visible.centerY(), 0));
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal's private mViews holds the root view of each attached window. It is
        // copied into a new list, so later changes do not alter the snapshot.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void picture(View root, String name) throws Exception {
        // The bitmap takes the root's current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first shown pager whose pages the user swipes through (the guide, a banner). */
    private static ViewPager pager(View view) {
        // Depth-first search for the first shown ViewPager that has an adapter.
        if (view instanceof ViewPager && view.isShown() && ((ViewPager) view).getAdapter() != null) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A view goes by its id, or by its place under the nearest view that has one, and its text. */
    private static String name(View view) {
        String id;
        try {
            // A view with no resource id makes getResourceEntryName throw. The name is then built
            // as the parent's name, ">", the child index and the class, such as
            // "content>2TextView".
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException none) {
            ViewParent parent = view.getParent();
            id = (parent instanceof ViewGroup ? name((View) parent) + ">" + ((ViewGroup) parent).indexOfChild(view) : "")
                    + view.getClass().getSimpleName();
        }
        // The text becomes part of the name, so controls sharing an id but showing different texts
        // are checked and touched as separate controls.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) id += "[" + ((TextView) view).getText() + "]";
        return id;
    }
}
