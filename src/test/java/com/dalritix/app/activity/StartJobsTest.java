/*
 * Walks through the app's start: the splash screen picks the next screen from the saved version
 * and token, a first run passes through the guide and the city picker, and the main screen shows
 * its tabs. Each step launches the screen named in the intent the previous screen started, so the
 * chain follows the app's own navigation instead of jumping ahead.
 */
package com.dalritix.app.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.SelectCityActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash, first run, later runs and the main screen's tabs. */
public class StartJobsTest extends AppHarness {

    @Test
    public void firstRunShowsTheGuideThenTheCitiesThenTheMainScreen() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // After 1600 ms of settling, the splash has started its next screen.
        settle(1600);
        Intent next = nextStarted(splash);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = launch(WelcomeActivity.class, next);
        click(welcome, R.id.btn_enter);
        // Entering from the guide saves the app's version code. The second test saves the same
        // value so that the splash skips the guide.
        assertEquals(CommonHelper.getVersionCode(welcome), (int) MoccaPreferences.USE_VERSION.get());
        next = nextStarted(welcome);
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        // On this first run, the city picker is opened with type "1".
        assertEquals("1", next.getStringExtra("type"));

        SelectCityActivity cities = launch(SelectCityActivity.class, next);
        final ListView list = (ListView) cities.findViewById(R.id.city_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking the first row chooses a city, stores it in CURRENT_CHANGE_CITY and moves on to
        // the main screen.
        list.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(), nextStarted(cities).getComponent().getClassName());
        assertTrue(MoccaPreferences.CURRENT_CHANGE_CITY.get().length() > 0);
    }

    @Test
    public void laterRunsLogInWithTheSavedTokenOrGoOnAsAGuest() throws Exception {
        String token = account("13800000071", "secret71");
        // Storing the current version code makes the splash treat this as a later run.
        MoccaPreferences.USE_VERSION.put(CommonHelper.getVersionCode(org.robolectric.RuntimeEnvironment.getApplication()));
        MoccaPreferences.TOKEN.put(token);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // The saved token alone is enough for the splash to set the user, whose phone must match
        // the account.
        waitFor(() -> UserManager.isLogged());
        assertEquals("13800000071", UserManager.getUserInfo().phone);
        settle(1600);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        UserManager.setUserInfo(null);
        // A token the server never issued leaves the user unset, and the splash still goes on to
        // the main screen as a guest.
        MoccaPreferences.TOKEN.put("a-token-the-server-never-gave");
        SplashActivity guest = launch(SplashActivity.class, new Intent());
        waitFor(guest::isFinishing);
        assertNull(UserManager.getUserInfo());
        assertEquals(MainActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
    }

    @Test
    public void theMainScreenShowsFiveTabsAndSendsAGuestFromTheOrdersToLogIn() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        // The five tabs are the RadioGroup's direct children.
        assertEquals(5, tabs.getChildCount());
        ((RadioButton) main.findViewById(R.id.tab_rb_shop)).performClick();
        settle(300);
        assertNotNull(main.findViewById(R.id.shop_index_autoparts));
        assertTrue(main.findViewById(R.id.shop_index_autoparts).isShown());

        ((RadioButton) main.findViewById(R.id.tab_rb_message)).performClick();
        settle(300);
        // The message tab needs a login, so a guest is sent to LoginActivity and the checked tab
        // stays on the shop tab.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(R.id.tab_rb_shop, tabs.getCheckedRadioButtonId());
    }
}
