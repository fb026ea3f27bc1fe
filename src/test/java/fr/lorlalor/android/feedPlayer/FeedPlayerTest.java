/*
 * Runs feedPlayer end to end under Robolectric against the local StationStub. Each test launches
 * the activity through Phone, hands location fixes to its listener, runs the main looper until the
 * progress dialog closes or an alert appears, and then checks the title, the list rows, the
 * dialogs and the alerts. Request counts are read from the static StationStub.REQUESTS log, which
 * setUp clears before each test. A test that repoints a service host relies on the next setUp to
 * point it back at the stub.
 */
package fr.lorlalor.android.feedPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StationStub;

@RunWith(RobolectricTestRunner.class)
public class FeedPlayerTest {

    @Before
    public void setUp() throws Exception {
        // useStub sets both host properties again, which undoes the listingHost that
        // serviceProblemsAlertAndClose points at /missing.
        Phone.useStub();
        // The log is a static list shared by every test, so clearing it makes each count start at
        // zero.
        StationStub.REQUESTS.clear();
    }

    private static long listingRequests() {
        // Details requests go into the same log, so only paths starting with /commune.php are
        // counted here.
        return StationStub.REQUESTS.stream().filter(r -> r.startsWith("/commune.php")).count();
    }

    @Test
    public void aFixListsTheStationsHereGroupedByBand() throws Exception {
        Phone.grantLocation();
        feedPlayer activity = Phone.launch().get();
        // A dialog is already up before any fix arrives; the recreation test calls it the splash.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.LYON, 0));
        // Once the fix is delivered, the latest dialog is the progress dialog for the listing
        // request, and the test waits for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Phone.waitFor(() -> !progress.isShowing());

        assertEquals("Lyon (69000)", Phone.shown(activity, R.id.cityTitle));
        // The groups come out in the order FM, DAB+, AM, while FM rows keep the stub's order.
        // Pilat FM is about 48 km away with a 60 km FM reach, which gives 1 + (int)(6 × 0.2) = 2,
        // so its image is l2. Loire Grandes Ondes stands at the same mast but has the 300 km AM
        // reach, which gives level 6.
        assertEquals(Arrays.asList("FM", "  Radio Fourviere | 88.4 | l6", "  Rhone Info | 95.1 | l6",
                "  Radio Quartier | 106.9 | l6", "  Pilat FM | 101.3 | l2", "DAB+", "  Lyon Numerique | 11A | l6",
                "AM", "  Loire Grandes Ondes | 1404 | l6"), Phone.rows(activity));
        // The listing query carries the fix as long and then lat, in that order.
        assertTrue(StationStub.REQUESTS.get(0).endsWith("&long=4.8357&lat=45.764"));
        // The first dialog ever shown, the splash, is closed by now.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void emptyBandsAndOtherBandsAreLeftOut() {
        Phone.grantLocation();
        feedPlayer activity = Phone.launch().get();
        ArrayList<Feed> feeds = new ArrayList<>();
        for (String band : new String[]{"AM", "LW", "FM"}) {
            Feed feed = new Feed();
            feed.setRadio("Radio " + band);
            feed.setFreq("1");
            feed.setBand(band);
            feed.setLevel("3");
            feeds.add(feed);
        }
        // Called directly with a null title. The LW feed is left out, no DAB+ group appears
        // because no DAB feed is given, and the title view is not visible.
        activity.affiche(feeds, null);

        assertEquals(Arrays.asList("FM", "  Radio FM | 1 | l3", "AM", "  Radio AM | 1 | l3"), Phone.rows(activity));
        assertEquals("", Phone.shown(activity, R.id.cityTitle));
    }

    @Test
    public void aNewRequestNeedsTwoKilometresAndThirtySeconds() throws Exception {
        Phone.grantLocation();
        feedPlayer activity = Phone.launch().get();
        // The GPS clock runs 20 s ahead of the phone's, so this fix stays under 30 s old after
        // the 30 s between requests.
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.LYON, 20_000));
        Dialog progress = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> !progress.isShowing());

        // Vienne is about 26 km away, but this fix comes sooner than 30 s after the first request,
        // so no request is made.
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.VIENNE, 0));
        assertFalse("sooner than 30 s", progress.isShowing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // Same latitude as Lyon, 0.0243° further east, which is about 1.9 km and so under the 2 km
        // needed.
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, new double[]{45.7640, 4.8600}, 0));
        assertFalse("under 2 km", progress.isShowing());
        Phone.deliver(Phone.fix(LocationManager.NETWORK_PROVIDER, Phone.VIENNE, 0));
        assertFalse("network fix while the GPS fix is fresh", progress.isShowing());
        assertEquals(1, listingRequests());

        // A GPS fix more than 30 s later and about 26 km away is the first one that meets both
        // conditions, so the second request goes out.
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.VIENNE, 0));
        assertTrue(progress.isShowing());
        Phone.waitFor(() -> !progress.isShowing());
        assertEquals("Vienne (38200)", Phone.shown(activity, R.id.cityTitle));
        assertEquals(2, listingRequests());
    }

    /**
     * alertText joins the alert's title and message with ": ", and the positive button is expected
     * to finish the activity.
     */
    private static void assertAlertClosesApp(feedPlayer activity, String text) {
        assertEquals(text, Phone.alertText());
        Phone.press(Phone.alert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchProblemsAlertAndClose() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch shows the no-connection alert. The network is turned
        // back on afterwards so the later launches in this test get past that check.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertAlertClosesApp(Phone.launch().get(), "Erreur: Vous n'avez pas de connexion à Internet.");
        shadowOf(connectivity).setDefaultNetworkActive(true);

        feedPlayer refused = Phone.launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        // The permission result is handed back by hand with both permissions denied, as the system
        // would after a refusal.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertAlertClosesApp(refused, "Permission requise: Cette application nécessite la permission de localisation pour fonctionner. L'application va se fermer.");

        feedPlayer granted = Phone.launch().get();
        request = shadowOf(granted).getLastRequestedPermission();
        // No location listener is registered before the grant. After the permission is granted and
        // the result is passed in, a listener exists and no alert is shown.
        assertTrue(shadowOf(Phone.locationManager()).getLocationUpdateListeners().isEmpty());
        Phone.grantLocation();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(Phone.alert());
        assertFalse(shadowOf(Phone.locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noProviderOffersTheLocationSettings() {
        Phone.grantLocation();
        shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        feedPlayer activity = Phone.launch().get();

        AlertDialog alert = Phone.alert();
        // The alert has an empty title, so its text starts with ": ".
        assertEquals(": Le GPS est désactivé, voulez-vous l'activer ?", Phone.alertText());
        assertEquals("Paramétrer le GPS", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Phone.press(alert, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the system location settings and leaves the activity running,
        // while the negative button below closes it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        assertEquals("Annuler", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Phone.press(alert, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceProblemsAlertAndClose() throws Exception {
        Phone.grantLocation();
        feedPlayer outside = Phone.launch().get();
        // Paris is more than 60 km from every stub town, so the stub answers with its error
        // element, which the app shows under "Attention !".
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.PARIS, 0));
        Phone.waitFor(() -> Phone.alert() != null);
        assertAlertClosesApp(outside, "Attention !: Aucune radio connue ici : ce point est hors de la zone du service.");

        // No stub context matches paths under /missing, so the listing request fails and the
        // generic result alert is shown.
        System.setProperty("feedPlayer.listingHost", Phone.useStub() + "/missing");
        feedPlayer failed = Phone.launch().get();
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.LYON, 0));
        Phone.waitFor(() -> Phone.alert() != null);
        assertAlertClosesApp(failed, "Résultat: Vous êtes dans une zone ou vous ne recevez pas de radios ou vous êtes hors de France.");
    }

    @Test
    public void recreationKeepsTheListWithoutANewRequest() throws Exception {
        Phone.grantLocation();
        ActivityController<feedPlayer> waiting = Phone.launch();
        // The activity is recreated while it is still waiting for a first fix, so the splash must
        // come back.
        waiting.recreate();
        assertTrue("the splash shows again while it was up", ShadowDialog.getLatestDialog().isShowing());
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.LYON, 0));
        Dialog progress = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> !progress.isShowing());
        List<String> rows = Phone.rows(waiting.get());

        // The second recreate, after the list has loaded, must bring back the same title and rows
        // with no progress dialog and no second listing request.
        waiting.recreate();
        feedPlayer recreated = waiting.get();
        assertEquals("Lyon (69000)", Phone.shown(recreated, R.id.cityTitle));
        assertEquals(rows, Phone.rows(recreated));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, listingRequests());
    }
}
