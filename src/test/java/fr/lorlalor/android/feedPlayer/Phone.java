package fr.lorlalor.android.feedPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.StationStub;

/**
 * The phone's and the user's part around the app under Robolectric: the stub behind both service
 * settings, the location permission, fixes handed to the app's listener, waiting for answers, and
 * what the screen shows.
 */
class Phone {
    static final double[] LYON = {45.7640, 4.8357};
    static final double[] VIENNE = {45.5255, 4.8745};
    static final double[] PARIS = {48.8566, 2.3522};

    private static HttpServer stub;

    /** Starts the stub once and points both service settings at it. */
    static String useStub() throws IOException {
        if (stub == null) {
            stub = StationStub.start(0);
        }
        String host = "http://127.0.0.1:" + stub.getAddress().getPort();
        System.setProperty("feedPlayer.listingHost", host);
        System.setProperty("feedPlayer.detailsHost", host);
        return host;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Launches feedPlayer as the launcher does, on a phone that has been on for a minute. */
    static ActivityController<feedPlayer> launch() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        return Robolectric.buildActivity(feedPlayer.class).setup();
    }

    /** A fix stamped by the phone's clock, shifted by aheadMillis. */
    static Location fix(String provider, double[] point, long aheadMillis) {
        Location fix = new Location(provider);
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setTime(System.currentTimeMillis() + aheadMillis);
        return fix;
    }

    /** Hands a fix to the app's location listener, as the system does. */
    static void deliver(Location fix) {
        for (LocationListener listener : shadowOf(locationManager()).getLocationUpdateListeners()) {
            listener.onLocationChanged(fix);
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not change in time");
        }
    }

    /** The alert on screen, or null. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Presses one of the alert's buttons and lets its handler run. */
    static void press(AlertDialog alert, int which) {
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The alert's title and message, or "" when none shows. */
    static String alertText() {
        AlertDialog alert = alert();
        return alert == null ? "" : text(alert, androidx.appcompat.R.id.alertTitle) + ": " + text(alert, android.R.id.message);
    }

    /** One line per shown group and row: "FM", "  Radio Fourviere | 88.4 | l6". */
    static ArrayList<String> rows(feedPlayer activity) {
        ArrayList<String> rows = new ArrayList<>();
        ExpandableListView list = activity.findViewById(R.id.expandableView);
        ELVAdapter adapter = (ELVAdapter) list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            rows.add(((TextView) adapter.getGroupView(g, true, null, list)).getText().toString());
            for (int c = 0; list.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                ImageView level = row.findViewById(R.id.limage);
                rows.add("  " + ((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.freq)).getText()
                        + " | " + activity.getResources().getResourceEntryName(shadowOf(level.getDrawable()).getCreatedFromResId()));
            }
        }
        return rows;
    }

    /** Taps the row of that station, as a user does. */
    static void tap(feedPlayer activity, String station) {
        ExpandableListView list = activity.findViewById(R.id.expandableView);
        ELVAdapter adapter = (ELVAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (station.equals(((Feed) adapter.getChild(g, c)).getRadio())) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    View row = list.getChildAt(flat - list.getFirstVisiblePosition());
                    float y = row.getTop() + row.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
                    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return;
                }
            }
        }
        throw new AssertionError("no row for " + station);
    }

    /** The text of a view that shows, or "" when it is gone. */
    static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() != View.VISIBLE ? "" : view instanceof TextView ? ((TextView) view).getText().toString() : "(shown)";
    }

    static String title(AppCompatActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }
}
