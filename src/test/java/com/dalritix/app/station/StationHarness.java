package com.dalritix.app.station;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dalritix.app.AppHarness;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.utils.MoccaPreferences;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Helpers of the station tests (fuel stations, violations, repair shops, the repairer's side). */
abstract class StationHarness extends AppHarness {

    static Intent intent(Class<?> screen) { return new Intent(RuntimeEnvironment.getApplication(), screen); }

    /**
     * The view has to be a TextView, or the cast fails.
     */
    static String text(View v) { return ((TextView) v).getText().toString(); }

    static String text(Activity a, int id) { return text(a.findViewById(id)); }

    /** The next screen started: its class name, or the action of an outside one (a call). */
    static String started(Activity from) {
        Intent next = nextStarted(from);
        // Returns null when nothing was started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** The next screen started once a network answer starts it. */
    static Intent awaitStarted(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent that ended the wait. nextStarted
        // consumes it, so a second call would not see it again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** The list's own rows, under its header views. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapped, so positions count from the first real row and not from the headers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A screen that a caller started for a result answers it, as Android hands the result back. */
    static void answer(Activity caller, Intent request, Activity screen) {
        // The request has to be the intent the caller started. The result code and data are
        // whatever the screen set before finishing.
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    /** The main screen stores the location stand-in's fix, as the app does before any station screen. */
    static void located() throws Exception {
        launch(MainActivity.class, new Intent());
        // LAT stays empty until a fix has been saved.
        waitFor(() -> !MoccaPreferences.LAT.get().isEmpty());
    }
}
