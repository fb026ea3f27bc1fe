/*
 * Tests RadioDetailsActivity as it is reached from feedPlayer's list, under Robolectric against
 * StationStub. setUp loads the Lyon listing and then clears the request log, so each test sees
 * only details requests. open taps a row, checks that the started intent targets
 * RadioDetailsActivity, and builds that activity from the intent. Each test then waits on the main
 * looper for the details and the logo.
 */
package fr.lorlalor.android.feedPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StationStub;

@RunWith(RobolectricTestRunner.class)
public class RadioDetailsActivityTest {
    private feedPlayer list;

    @Before
    public void setUp() throws Exception {
        Phone.useStub();
        Phone.grantLocation();
        list = Phone.launch().get();
        Phone.deliver(Phone.fix(LocationManager.GPS_PROVIDER, Phone.LYON, 0));
        Dialog progress = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> !progress.isShowing());
        // The listing request is cleared here, so REQUESTS afterwards holds only details requests.
        StationStub.REQUESTS.clear();
    }

    private RadioDetailsActivity open(String station) {
        Phone.tap(list, station);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RadioDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent from the tap is the one that carries the station's name and codes into the
        // details screen.
        return Robolectric.buildActivity(RadioDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aTappedStationShowsItsSiteStudioAndLogo() throws Exception {
        RadioDetailsActivity details = open("Rhone Info");
        assertEquals("Rhone Info", Phone.title(details));
        // The logo is the last thing to appear, so waiting for it means the details are in as
        // well.
        Phone.waitFor(() -> !Phone.shown(details, R.id.radio_logo).isEmpty());

        assertEquals("Site d'émission", Phone.shown(details, R.id.section_site));
        // Site 101 gives the two address lines, then the postcode and commune, then "Altitude :
        // 294 m".
        assertEquals("Tour metallique\nColline de Fourviere\n69005 Lyon\nAltitude : 294 m", Phone.shown(details, R.id.site_info));
        assertEquals("Radio", Phone.shown(details, R.id.section_radio));
        assertEquals("3 rue de la Charite\nBatiment B\n69002 Lyon", Phone.shown(details, R.id.radio_info));
        assertNotNull(((ImageView) details.findViewById(R.id.radio_logo)).getDrawable());
        assertEquals("", Phone.shown(details, R.id.no_info_message));
        // Rhone Info's codes 101 and 202 go out in that order, followed by further parameters.
        assertTrue(StationStub.REQUESTS.get(0).startsWith("/details-xml.php?code_site=101&code_adresse=202&"));

        // The home button in the action bar closes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aStationWithoutCodesShowsTheNoInformationMessage() throws Exception {
        // Radio Quartier has "0" for both codes in the stub, so the message shows at once and no
        // request is made.
        RadioDetailsActivity details = open("Radio Quartier");
        assertEquals("Radio Quartier", Phone.title(details));
        assertEquals("Aucune information disponible pour cette radio.", Phone.shown(details, R.id.no_info_message));
        // The pause and the looper run give any background answer time to land before the check
        // that nothing came.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", Phone.shown(details, R.id.site_info));
        assertTrue(StationStub.REQUESTS.isEmpty());
    }

    @Test
    public void oneCodeZeroStillFetchesAndShowsOnlyWhatCame() throws Exception {
        // Built directly with code_adresse "0". The request still goes out with code_site 103, and
        // the stub sends only the site part, so the radio section stays hidden.
        Intent intent = new Intent(list, RadioDetailsActivity.class).putExtra("RADIO_NAME", "Dauphine Numerique")
                .putExtra("CODE_SITE", "103").putExtra("CODE_ADRESSE", "0");
        RadioDetailsActivity details = Robolectric.buildActivity(RadioDetailsActivity.class, intent).setup().get();
        Phone.waitFor(() -> !Phone.shown(details, R.id.site_info).isEmpty());
        assertEquals("Relais de la Croix de Chamrousse\n38410 Chamrousse\nAltitude : 2250 m", Phone.shown(details, R.id.site_info));
        assertEquals("", Phone.shown(details, R.id.section_radio));
        assertEquals("", Phone.shown(details, R.id.no_info_message));
    }

    @Test
    public void detailsArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        Phone.tap(list, "Rhone Info");
        // The activity is only created, not fully set up, so the fetch starts but its answer is
        // not handled yet.
        ActivityController<RadioDetailsActivity> screen = Robolectric.buildActivity(RadioDetailsActivity.class, shadowOf(list).getNextStartedActivity()).create();
        // The main looper is not run here, so the answer can only be handled once the screen is gone.
        for (int i = 0; i < 500 && StationStub.REQUESTS.isEmpty(); i++) Thread.sleep(20);
        // This wait gives the answer time to come back before the screen is destroyed; the looper
        // then runs the pending work against a destroyed screen.
        Thread.sleep(300);
        screen.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, StationStub.REQUESTS.size());
    }
}
