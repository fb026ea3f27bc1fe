/*
 * Drives a screen that finds the device's position and lists the radio feeds receivable there,
 * grouped by band in an expandable list. onCreate checks connectivity and location permission,
 * then startLocationUpdates registers one listener for both providers and feeds fixes into
 * handleLocationChanged. That method throttles by time and distance, shows a progress dialog, and
 * fetches feed data on a single background thread. affiche then builds the list on the UI thread.
 * FeedViewModel holds the last feeds, title and splash flag, so a recreated activity redraws from
 * them instead of asking for a new position.
 */
package fr.lorlalor.android.feedPlayer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class feedPlayer extends AppCompatActivity {

    // Durée minimale entre deux mises à jour en ms
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 60000; // 60 secondes
    // Distance minimale entre deux mises à jour en mètres
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 2000; // 2km

    /**
     * Created by showSplashScreen and set back to null by removeSplashScreen; onDestroy dismisses
     * it so the window does not outlive this instance.
     */
    protected Dialog mSplashDialog;
    /**
     * Result of checkInternetConnection, read once in onCreate to choose between starting location
     * work and showing the no-connection alert.
     */
    boolean isInternet;
    ExpandableListView expandableList = null;
    TextView cityTitle = null;
    /**
     * Created lazily on the first request and reused for later ones; it is shown before each fetch
     * and dismissed when the result arrives.
     */
    private Dialog progressDialog = null;
    private FeedViewModel viewModel;
    /**
     * Time of the last request that was started. It starts at 0, so the first fix always passes
     * the 30 s throttle in handleLocationChanged.
     */
    private long lastRequestTime = 0;
    /**
     * Last fix that actually triggered a request; the listener's provider filter and the distance
     * check both compare against it.
     */
    private Location location;
    /**
     * Becomes true once an alert that finishes the activity has been shown; after that
     * showAlertDialog shows nothing more.
     */
    private boolean isErrorShown = false;

    // Exécuteur pour les tâches en arrière-plan
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Cached result of GPSStatus, which is true when either the GPS or the network provider is
     * enabled.
     */
    boolean isGPSEnabled;
    protected LocationManager locationManager;
    /**
     * Single listener shared by both providers. It is replaced in startLocationUpdates and
     * unregistered in onDestroy.
     */
    protected LocationListener locationlistener;

    /** فحص صلاحية الموقع مع Activity Result API **/
    private final ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // Each entry is null when that permission was not part of the result,
                        // hence the null checks below; either permission being granted is enough.
                        Boolean fineLocationGranted = result.get(Manifest.permission.ACCESS_FINE_LOCATION);
                        Boolean coarseLocationGranted = result.get(Manifest.permission.ACCESS_COARSE_LOCATION);

                        if (fineLocationGranted != null && fineLocationGranted ||
                                coarseLocationGranted != null && coarseLocationGranted) {
                            // Permission accordée, on peut lancer le processus de géolocalisation
                            Toast.makeText(this, "Permission de localisation accordée", Toast.LENGTH_SHORT).show();

                            // Same follow-up as the already-granted branch of onCreate: start
                            // updates when a provider is on, otherwise offer the location
                            // settings.
                            isGPSEnabled = GPSStatus();
                            if (isGPSEnabled) {
                                startLocationUpdates();
                            } else {
                                showGPSDisabledAlertToUser();
                            }
                        } else {
                            // Permission refusée ! On ferme l'activité
                            Toast.makeText(this, "Permission de localisation refusée", Toast.LENGTH_SHORT).show();

                            // Afficher une alerte et terminer l'activité
                            showAlertDialog(
                                    this,
                                    "Permission requise",
                                    "Cette application nécessite la permission de localisation pour fonctionner. L'application va se fermer.",
                                    true); // true pour finir l'activité après le clic sur "OK"
                        }
                    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and the insets listener below pads the
        // root layout to keep content clear of the system bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Récupère le ViewModel (il conserve les données lors d'une recréation)
        viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        // This if has no braces, so the whole splash if/else depends on it: the splash is
        // considered only when the ViewModel holds no feeds yet. After a rotation it is re-shown
        // only if its 7 s timer had not yet cleared the flag.
        if(viewModel.feeds == null)
        if (savedInstanceState == null) {
            // Première création propre → montre le splash
            showSplashScreen();
        } else {
            // Ré-instanciation (rotation) → réaffiche uniquement si on l’avait déjà montré
            if(viewModel.showSplashScreen)
               showSplashScreen();
        }

        setContentView(R.layout.main);

        //================= EDGE TO EDGE ===========================
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            // Apply padding to the top and bottom to avoid overlap with system bars
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, navigationBars.bottom);

            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        //================= FIN EDGE TO EDGE ===========================

        //========================== INITIALISATION ====================================//
        expandableList = findViewById(R.id.expandableView);
        cityTitle = findViewById(R.id.cityTitle);
        // Also reassigned in GPSStatus; both calls obtain the same system service.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        //========================== CONNEXION DETECTOR ====================================//
        isInternet = checkInternetConnection();

        //========================== Rétablir l'état ou afficher les radios ====================================//
        if (viewModel.feeds != null) {
            // On ne récupère que les données
            affiche(viewModel.feeds, viewModel.title);
            // With data already held, nothing is re-requested: no permission check, no location
            // updates and no network call.
            return; // Pas besoin d'appeler la suite
        }

        if (isInternet) {
            // Vérification de la permission de localisation
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Reached only when both permissions are missing; the launcher's callback
                // continues the flow asynchronously.
                checkLocationPermission();
            } else {
                // Permission déjà accordée
                isGPSEnabled = GPSStatus();
                if (isGPSEnabled) {
                    startLocationUpdates();
                } else {
                    showGPSDisabledAlertToUser();
                }
            }
        } else {
            // Pas de connexion Internet, on affiche une alerte
            showAlertDialog(this, "Erreur", "Vous n'avez pas de connexion à Internet.", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Appelé lorsque l'activité revient au premier plan
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Si la permission est accordée et le GPS est activé, on redémarre les mises à jour de localisation.
            isGPSEnabled = GPSStatus();
            // Skips re-registration when a listener already exists, so returning to the foreground
            // does not register twice.
            if (isGPSEnabled && locationlistener == null) {
                startLocationUpdates();
            }
        }
    }

    /** Fonction pour démarrer les mises à jour de localisation **/
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Unregisters any earlier listener before a new one is created, so only one listener
            // receives updates at a time.
            if (locationlistener != null) {
                locationManager.removeUpdates(locationlistener);
            }

            locationlistener = new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    // The first fix after a restart, with no stored location, always goes to
                    // handleLocationChanged.
                    if (feedPlayer.this.location == null) {
                        handleLocationChanged(location);
                    } else {
                        // Filter logic for GPS vs Network
                        if ("network".equals(location.getProvider()) && "gps".equals(feedPlayer.this.location.getProvider())) {
                            // A network fix is dropped while the stored GPS fix is less than 30 s
                            // old; for example, a GPS fix 10 s old suppresses an incoming network
                            // fix.
                            if (System.currentTimeMillis() - feedPlayer.this.location.getTime() < 30000) {
                                return;
                            }
                        }
                        handleLocationChanged(location);
                    }
                }
                @Override public void onProviderEnabled(@NonNull String provider) {}
                @Override public void onProviderDisabled(@NonNull String provider) {}
            };

            // These last known fixes give the list a position before the first live update
            // arrives.
            Location lastKnownNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location lastKnownGPSLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            Location bestLocation = null;
            // Order of choice: GPS if under 2 minutes old; otherwise network if it is newer than
            // GPS or GPS is absent; otherwise the stale GPS fix. For example, with GPS 3 min old
            // and network 40 s old, network is chosen.
            if (lastKnownGPSLocation != null && (System.currentTimeMillis() - lastKnownGPSLocation.getTime() < 120000)) {
                bestLocation = lastKnownGPSLocation;
            } else if (lastKnownNetworkLocation != null && (lastKnownGPSLocation == null || lastKnownNetworkLocation.getTime() > lastKnownGPSLocation.getTime())) {
                bestLocation = lastKnownNetworkLocation;
            } else if (lastKnownGPSLocation != null) {
                bestLocation = lastKnownGPSLocation;
            }

            // The chosen fix is used only if it is under 60 s old. With GPS 3 min old and network
            // 5 min old, GPS is chosen but skipped, and the list waits for a live update.
            if (bestLocation != null && (System.currentTimeMillis() - bestLocation.getTime() < 60000)) {
                handleLocationChanged(bestLocation);
            }

            // Each enabled provider is registered with the same listener, at most every 60 s and
            // after 2 km of movement.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                        locationlistener);
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                        locationlistener);
            }
        }
    }

    /**
     * Logique de requêtage de l'API, intégrée avec l'ExecutorService et le donut.
     * Elle gère le déclenchement de la requête API et sa mise à jour dans l'UI thread.
     **/
    private void handleLocationChanged(Location newLocation) {
        // A fix is ignored if it comes within 30 s of the previous request. Otherwise it is
        // ignored only when a stored location exists and the move is under 2000 m. The first fix
        // sets the distance to -1 but never compares it.
        if (newLocation != null) {
            long currentTime = System.currentTimeMillis();
            float distance = -1;

            if ((currentTime - lastRequestTime) < 30000) {
                return;
            }

            if (location != null) {
                distance = newLocation.distanceTo(location);
                if (distance < MINIMUM_DISTANCE_CHANGE_FOR_UPDATES) {
                    return;
                }
            }

            // Both fields are updated before the request is queued, so a fix arriving during the
            // fetch is measured against this one.
            lastRequestTime = currentTime;
            location = newLocation;

            // 1. Afficher le Donut/ProgressDialog sur le thread principal
            runOnUiThread(() -> {
                // The progress dialog is built once and then reused. It cannot be cancelled, so
                // only the result handler below closes it.
                if (progressDialog == null) {
                    progressDialog = new Dialog(feedPlayer.this);
                    progressDialog.setContentView(R.layout.dialog_progress);
                    progressDialog.setCancelable(false);
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                }
                // Showing a dialog on a finishing or destroyed activity is avoided, because its
                // window would no longer be valid.
                if (!isFinishing() && !isDestroyed()) {
                    progressDialog.show();
                }
            });

            // 2. Exécuter la requête API en arrière-plan
            executorService.execute(() -> {
                // Longitude fills %1$s and latitude fills %2$s. The host can be overridden with
                // the feedPlayer.listingHost system property. The single-thread executor runs
                // queued requests one after another, in order.
                FeedData dataContainer = ContainerData.getFeeds(String.format(System.getProperty("feedPlayer.listingHost", "https://www.radio-directory.example") + "/commune.php?mode=xml&cle=API_KEY_PLACEHOLDER&long=%1$s&lat=%2$s", newLocation.getLongitude(), newLocation.getLatitude()));

                // 3. Afficher le résultat dans le thread principal
                runOnUiThread(() -> {
                    // Dismissal is guarded because the dialog may never have been shown, for
                    // example when the activity was finishing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A null container is passed to affiche as null feeds, which leads to the
                    // no-radio alert that finishes the activity.
                    if (dataContainer != null) {
                        feedPlayer.this.affiche(dataContainer.getFeeds(), dataContainer.getTitle());
                    } else {
                        affiche(null, null);
                    }
                });
            });
        }
    }

    /**
     * S'assurer de fermer l'ExecutorService et d'arrêter les mises à jour de localisation quand l'activité est détruite.
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already-queued request run to completion but accepts no new tasks.
        executorService.shutdown();
        // The dialogs' windows go with this instance; a recreation shows its own.
        if (mSplashDialog != null) mSplashDialog.dismiss();
        // Dismissing here, along with the splash above, keeps both dialog windows from outliving
        // the activity.
        if (progressDialog != null) progressDialog.dismiss();
        if (locationlistener != null) {
            locationManager.removeUpdates(locationlistener);
        }
    }

    /*==============================================================================
    ****************************  GPS STATUS  *******************************
    ===============================================================================*/
    private void showGPSDisabledAlertToUser() {
        // Without cancelling, the user can either open the location settings or close the screen.
        // Returning from settings goes through onResume, which starts the updates.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Le GPS est désactivé, voulez-vous l'activer ?")
                .setCancelable(false)
                .setPositiveButton(
                        "Paramétrer le GPS",
                        (dialog, which) -> {
                            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        });
        alertDialogBuilder.setNegativeButton(
                "Annuler",
                (dialog, which) -> {
                    dialog.cancel();
                    // Choosing not to enable location ends the activity, since the list depends on
                    // a position.
                    finish();
                });

        AlertDialog locationAlertDialog = alertDialogBuilder.create();
        // Showing is skipped on a finishing or destroyed activity, and any exception thrown by
        // show is swallowed.
        if (!isFinishing() && !isDestroyed()) { // VÉRIFIER L'ÉTAT DE L'ACTIVITÉ
            try {
                locationAlertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when at least one of GPS or network is enabled. If the check throws a
     * SecurityException, it returns whatever the GPS check had already stored, which is false when
     * that first check threw.
     */
    private boolean GPSStatus() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        } catch (SecurityException e) {
            // Ignoré
        }
        return gpsEnabled;
    }

    /*****************************************CONNEXION DETECTOR****************************/
    private boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // Counts as connected only when the active network carries Wi-Fi, cellular or
                // Ethernet; with no active network or no capabilities, the result is false.
                return capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            }
        }


        return false;
    }

    private void checkLocationPermission() {
        // Requests both permissions together, so the callback can accept either one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // On demande les deux permissions : FINE et COARSE pour une meilleure compatibilité
            requestPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    public void showAlertDialog(Context context, String title, String message, boolean finishActivity) {
        // Only an alert with finishActivity set raises the flag. After such an alert, every later
        // call is suppressed, including non-finishing ones, while a non-finishing alert leaves
        // later alerts possible.
        if (!isErrorShown) {
            if (finishActivity) {
                isErrorShown = true;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setIcon(R.drawable.ic_dialog_alert);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    (dialog, which) -> {
                        // The activity is finished only when the user presses OK on an alert that
                        // asked for it.
                        if (finishActivity) {
                            // Appelle finish() si le drapeau est à true
                            finish();
                        }
                    });
            // On vérifie l'état de l'activité avant d'afficher la boîte de dialogue
            if (!isFinishing() && !isDestroyed()) {
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    protected void removeSplashScreen() {
        // The flag is cleared first, so a recreation after removal does not show the splash again.
        viewModel.showSplashScreen = false;
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
            try {
                if (!isFinishing() && !isDestroyed()) {
                    mSplashDialog.dismiss();
                }
            } catch (Exception e) {}
        }
        // The reference is always cleared, even if dismiss was skipped or threw.
        mSplashDialog = null;
    }

    /**
     * Shows a non-cancellable full-screen dialog and posts its removal to the main looper after
     * 7000 ms. affiche may remove it earlier, and the later call then only clears the already-null
     * state.
     */
    protected void showSplashScreen() {
        viewModel.showSplashScreen = true;
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splashscreen);

        mSplashDialog.setCancelable(false);

        if (!isFinishing() && !isDestroyed()) {
            try {
                mSplashDialog.show();
            } catch (Exception e) {}
        }

        // On utilise un Handler pour s'assurer que le code est exécuté sur le thread principal.
        new Handler(Looper.getMainLooper()).postDelayed(this::removeSplashScreen, 7000);
    }

    public void affiche(ArrayList<Feed> feeds, String title) {
        // The data is stored before it is drawn, so a recreation can restore it through onCreate
        // without a new request.
        viewModel.feeds = feeds;
        viewModel.title = title;

        ArrayList<Bande> feedsGroup = new ArrayList<>();

        // --- Logique de l'affichage des données ---
        if (title != null && !title.isEmpty()) {
            // An empty or null title hides the header instead of showing a blank line.
            cityTitle.setText(title);
            cityTitle.setVisibility(View.VISIBLE);
        } else {
            cityTitle.setVisibility(View.GONE);
        }
        cityTitle.requestLayout();

        ArrayList<Feed> bandeFM = new ArrayList<>();
        ArrayList<Feed> bandeDAB = new ArrayList<>();
        ArrayList<Feed> bandeAM = new ArrayList<>();
        ArrayList<Feed> bandeERROR = new ArrayList<>();

        // A non-null but empty list gives an empty adapter with no alert; only null leads to the
        // no-radio message.
        if (feeds != null) {
            for (Feed feed : feeds) {

                // matches takes a regular expression, which here means the whole band string must
                // equal the text. The first ERROR feed stops the loop before any adapter is set
                // and shows its message in an alert that finishes the activity.
                if (feed.getBand().matches("ERROR")) {
                    bandeERROR.add(feed);
                    showAlertDialog(this,
                            "Attention !",
                            feed.getError(),
                            true
                    );
                    // This early return also leaves the splash in place until its timer removes
                    // it.
                    return;
                }
                if (feed.getBand().matches("FM")) {
                    bandeFM.add(feed);
                }
                if (feed.getBand().matches("DAB")) {
                    bandeDAB.add(feed);
                }
                if (feed.getBand().matches("AM")) {
                    bandeAM.add(feed);
                }
            }

            // Groups are added in the fixed order FM, DAB+, AM, with ids 1, 2, 3, and empty bands
            // are left out. For example, feeds with only AM and FM give two groups, FM then AM.
            if (!bandeFM.isEmpty()) {
                Bande bande = new Bande(1, "FM");
                bande.setObjets(bandeFM);
                feedsGroup.add(bande);
            }

            if (!bandeDAB.isEmpty()) {
                Bande bande = new Bande(2, "DAB+");
                bande.setObjets(bandeDAB);
                feedsGroup.add(bande);
            }

            if (!bandeAM.isEmpty()) {
                Bande bande = new Bande(3, "AM");
                bande.setObjets(bandeAM);
                feedsGroup.add(bande);
            }

            // The adapter is built from this call's groups, so each call replaces the previous
            // list.
            ELVAdapter elvAdapter = new ELVAdapter(this, feedsGroup);
            expandableList.setAdapter(elvAdapter);
            // Définition du listener
            expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                // On récupère l'objet Feed cliqué via l'adapter
                Feed selectedFeed = (Feed) elvAdapter.getChild(groupPosition, childPosition);

                // The band check is defensive, since ERROR feeds never reach the adapter. The
                // click always reports itself as handled, even when nothing is launched.
                if (selectedFeed != null && !"ERROR".equals(selectedFeed.getBand())) {
                    // Création de l'intention vers la nouvelle activité
                    Intent intent = new Intent(feedPlayer.this, RadioDetailsActivity.class);

                    // On passe les infos nécessaires à la prochaine activité
                    intent.putExtra("RADIO_NAME", selectedFeed.getRadio());
                    // The next screen gets three extras from the feed: radio name, site code and
                    // address code.
                    intent.putExtra("CODE_SITE", selectedFeed.getCodeSite());
                    intent.putExtra("CODE_ADRESSE", selectedFeed.getCodeAdresse());

                    // Lancement de la nouvelle page
                    startActivity(intent);
                }
                // Retourne "true" pour indiquer que l'événement de clic a été géré
                return true;
            });
            // Every group is expanded, so all stations are visible without tapping the headers.
            for (int i = 0; i < elvAdapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
            // Both branches remove the splash once a result has been handled.
            removeSplashScreen();
        } else {
            removeSplashScreen();
            showAlertDialog(this, "Résultat", "Vous êtes dans une zone ou vous ne recevez pas de radios ou vous êtes hors de France.", true);

        }
    }

    /**
     * ViewModel pour persister les données
     **/
    public static class FeedViewModel extends ViewModel {
        /**
         * The fields are public and mutable: the activity writes them in affiche and the splash
         * methods, and reads them back in onCreate after a recreation.
         */
        public boolean showSplashScreen = false;
        public ArrayList<Feed> feeds = null;
        public String title = null;
    }

}
