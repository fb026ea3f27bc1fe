package fr.lorlalor.android.feedPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: feedPlayer launched in Robolectric as on a phone with a connection, the location
 * permission and a provider on, both services pointed at the stub of stubs/. It delivers the fix
 * -Dlat, -Dlon and prints what the screen shows; with -Dstation it taps that station's row and
 * prints its details screen. Its name is outside Surefire's patterns: it runs only with
 * -Dtest=StartFeedPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFeedPlayer {

    @Test
    public void start() throws Exception {
        Phone.useStub();
        Phone.grantLocation();
        feedPlayer activity = Phone.launch().get();
        double[] point = {Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon"))};
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, point, 0));
        Phone.waitFor(() -> Phone.alert() != null || !Phone.rows(activity).isEmpty());

        System.out.println("== feedPlayer ==");
        System.out.println("Title: " + Phone.shown(activity, R.id.cityTitle));
        Phone.rows(activity).forEach(System.out::println);
        if (Phone.alert() != null) {
            System.out.println("Alert: " + Phone.alertText());
            return;
        }
        String station = System.getProperty("station");
        if (station == null) {
            return;
        }
        Phone.tap(activity, station);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RadioDetailsActivity details = Robolectric.buildActivity(RadioDetailsActivity.class, intent).setup().get();
        Phone.waitFor(() -> !(Phone.shown(details, R.id.no_info_message) + Phone.shown(details, R.id.site_info)
                + Phone.shown(details, R.id.radio_info)).isEmpty());
        // The logo comes after the details, on the same thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + Phone.title(details) + " ==");
        for (int id : new int[]{R.id.no_info_message, R.id.section_site, R.id.site_info, R.id.section_radio, R.id.radio_info}) {
            if (!Phone.shown(details, id).isEmpty()) {
                System.out.println(Phone.shown(details, id));
            }
        }
        System.out.println("Logo: " + (Phone.shown(details, R.id.radio_logo).isEmpty() ? "none" : "shown"));
    }
}
