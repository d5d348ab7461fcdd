package com.dalritix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the server stand-in runs on a loopback port and the app, booted from its
 * manifest by Robolectric, is pointed at it; helpers wait for the app's network answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class AppHarness {

    @BeforeClass
    public static void startServer() throws Exception {
        // Each test class starts on a fresh server with the catalogue as the data file gives it.
        // Each Robolectric sandbox loads its own copy of the server, so the app is pointed at this one.
        StandInServer.stop();
        System.setProperty("dalritix.server", StandInServer.start(0));
    }

    /** Statics outlive a test's application: each test starts as a guest. */
    @Before
    public void guest() {
        UserManager.setUserInfo(null);
    }

    /** Posts a form straight to the server stand-in, as a test's own setup. */
    protected static JSONObject call(String route, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dalritix.server") + "/index.php?s=/Home" + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An account made through the stand-in's register path; returns its token. */
    protected static String account(String phone, String password) throws Exception {
        call("/Login/sendmessage", "phone", phone, "status", "1");
        JSONObject r = call("/Login/regist", "phone", phone, "code", StandInServer.code(phone), "pwd", password);
        return r.getJSONObject("result").getString("token");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's delayed posts run for a while (the looper's clock moves too), then waits until
     * every request that the app has sent is answered.
     */
    protected static void settle(long millis) throws Exception {
        // The looper's clock moves by the whole time even on a slow machine.
        for (long moved = 0; moved < millis; moved += 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Set<?> sent = (Set<?>) current.get(app.getRequestQueue());
        // the form and file posts go through the app's AsyncHttpClient and its own pool
        ThreadPoolExecutor posts = (ThreadPoolExecutor) app.getHttpClient().getThreadPool();
        // the clock stands still meanwhile, so a slow answer lets no further delayed post run
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (sent) {
                if (sent.isEmpty() && posts.getTaskCount() == posts.getCompletedTaskCount()) break;
            }
            assertTrue("requests still unanswered", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Steps { void run() throws Exception; }

    /** Runs the steps with the network down (the app pointed at a closed port) until they are answered. */
    protected static void offline(Steps steps) throws Exception {
        String server = System.getProperty("dalritix.server");
        System.setProperty("dalritix.server", "http://127.0.0.1:9");
        try {
            steps.run();
            settle(300);
        } finally {
            System.setProperty("dalritix.server", server);
        }
    }

    /**
     * A user logged in as LoginActivity leaves one (the server's answer set in UserManager, the
     * token saved), with a new account when the phone has none; the password is "secret" + phone.
     */
    protected static UserEntry.UserInfo logIn(String phone) throws Exception {
        JSONObject r = call("/Login/login", "phone", phone, "pwd", "secret" + phone);
        if (r.getIntValue("status") != 1) {
            account(phone, "secret" + phone);
            r = call("/Login/login", "phone", phone, "pwd", "secret" + phone);
        }
        UserEntry.UserInfo user = r.getJSONObject("result").toJavaObject(UserEntry.UserInfo.class);
        UserManager.setUserInfo(user);
        MoccaPreferences.TOKEN.put(user.token);
        return user;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), v != null);
        v.performClick();
    }
}
