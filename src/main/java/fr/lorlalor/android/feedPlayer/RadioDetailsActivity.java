/*
 * Shows the site and postal details of one station, whose name and codes arrive as intent extras.
 * onCreate either shows the no-information message at once or starts fetchDetails, which downloads
 * and parses the details XML on a background thread and posts the result to the main thread.
 * updateUi builds the site and radio text sections, reveals each only if it has text, and queues
 * loadLogo on the same thread. onDestroy shuts the executor down, so tasks queued afterwards are
 * refused.
 */
package fr.lorlalor.android.feedPlayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RadioDetailsActivity extends AppCompatActivity {

    /**
     * One worker thread, so the details fetch and the logo load never run at once, and the logo
     * load is queued only after the details have come back.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that runnables posted from the worker run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The details and logo host, a setting whose default is the service's own host.
    private final String host = System.getProperty("feedPlayer.detailsHost", "https://www.station-listing.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window draws behind the system bars. The listener
        // below then pads the root layout by the bar sizes so content is not hidden, and it
        // returns the insets unconsumed.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_details);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        String radioName = getIntent().getStringExtra("RADIO_NAME");
        String codeSite = getIntent().getStringExtra("CODE_SITE");
        String codeAdresse = getIntent().getStringExtra("CODE_ADRESSE");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(radioName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only when both codes are "0" is the request skipped and the message shown at once. A
        // single "0", or a missing extra (null never equals "0"), still triggers a fetch.
        if ("0".equals(codeSite) && "0".equals(codeAdresse)) {
            findViewById(R.id.no_info_message).setVisibility(View.VISIBLE);
        } else {
            fetchDetails(codeSite, codeAdresse);
        }
    }

    private void fetchDetails(String codeSite, String codeAdresse) {
        executorService.execute(() -> {
            try {
                // host is part of the format pattern, so a % in it would be read as a specifier.
                // The codes go in unencoded, and a null code becomes the text "null"; codes "12"
                // and "3" give code_site=12&code_adresse=3.
                String urlStr = String.format(host + "/details-xml.php?code_site=%s&code_adresse=%s&cle=API_KEY_PLACEHOLDER", codeSite, codeAdresse);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Remote XML must not pull in external entities
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser sp = spf.newSAXParser();
                ParserDetailsXMLHandler handler = new ParserDetailsXMLHandler();
                // try-with-resources closes the stream whether parse returns or throws.
                try (InputStream in = new URL(urlStr).openStream()) {
                    sp.parse(in, handler);
                }
                RadioDetails details = handler.getDetails();
                // Posted to the main thread because views may only be touched there. If the fetch or
                // parsing throws, the no-information message is posted instead.
                mainHandler.post(() -> updateUi(details));
            } catch (Exception e) {
                // Any failure ends here, including a parser that rejects one of the features set
                // above.
                mainHandler.post(() -> findViewById(R.id.no_info_message).setVisibility(View.VISIBLE));
            }
        });
    }

    private void updateUi(RadioDetails details) {
        // A screen already left drops the details; its executor would refuse the logo load.
        if (details == null || isDestroyed()) return;

        // Lines are added only for non-empty values. Example: address "Route 1", postal code
        // "75001", commune "Paris" and altitude "120" give "Route 1", "75001 Paris" and "Altitude
        // : 120 m" on separate lines.
        TextView infoSite = findViewById(R.id.site_info);
        StringBuilder siteSb = new StringBuilder();

        if (details.getSiteAdresse1() != null && !details.getSiteAdresse1().isEmpty()) {
            siteSb.append(details.getSiteAdresse1()).append("\n");
        }
        if (details.getSiteAdresse2() != null && !details.getSiteAdresse2().isEmpty()) {
            siteSb.append(details.getSiteAdresse2()).append("\n");
        }
        if ((details.getSiteCodePostal() != null && !details.getSiteCodePostal().isEmpty()) || (details.getSiteCommune() != null && !details.getSiteCommune().isEmpty())) {
            // Only null is skipped here, so an empty postal code still adds its trailing space;
            // the final trim removes whitespace at the edges only.
            if (details.getSiteCodePostal() != null) siteSb.append(details.getSiteCodePostal()).append(" ");
            if (details.getSiteCommune() != null) siteSb.append(details.getSiteCommune());
            siteSb.append("\n");
        }
        if (details.getAltitude() != null && !details.getAltitude().isEmpty()) {
            siteSb.append("Altitude : ").append(details.getAltitude()).append(" m");
        }

        // The header and text are only switched to visible; when nothing was built they keep the
        // layout's own visibility, and the no-information message is not shown for empty details.
        if (siteSb.length() > 0) {
            findViewById(R.id.section_site).setVisibility(View.VISIBLE);
            infoSite.setText(siteSb.toString().trim());
            infoSite.setVisibility(View.VISIBLE);
        }

        TextView infoRadio = findViewById(R.id.radio_info);
        StringBuilder radioSb = new StringBuilder();
        if (details.getRadioAdresse1() != null && !details.getRadioAdresse1().isEmpty()) {
            radioSb.append(details.getRadioAdresse1()).append("\n");
        }
        if (details.getRadioAdresse2() != null && !details.getRadioAdresse2().isEmpty()) {
            radioSb.append(details.getRadioAdresse2()).append("\n");
        }
        // Same scheme as the site section, but without altitude and without a newline after the
        // postal line.
        if ((details.getRadioCodePostal() != null && !details.getRadioCodePostal().isEmpty()) || (details.getRadioCommune() != null && !details.getRadioCommune().isEmpty())) {
            if (details.getRadioCodePostal() != null) radioSb.append(details.getRadioCodePostal()).append(" ");
            if (details.getRadioCommune() != null) radioSb.append(details.getRadioCommune());
        }

        if (radioSb.length() > 0) {
            findViewById(R.id.section_radio).setVisibility(View.VISIBLE);
            infoRadio.setText(radioSb.toString().trim());
            infoRadio.setVisibility(View.VISIBLE);
        }

        if (details.getLogo() != null && !details.getLogo().isEmpty()) {
            // Joined with no separator, so a logo of "/img/a.png" gives host followed by
            // "/img/a.png".
            loadLogo(host + details.getLogo());
        }
    }

    private void loadLogo(String logoUrl) {
        executorService.execute(() -> {
            // If the bytes cannot be decoded, decodeStream returns null, and the view is cleared
            // yet still made visible. Any download failure is swallowed, and the logo stays as the
            // layout has it.
            try (InputStream in = new URL(logoUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                mainHandler.post(() -> {
                    ImageView logo = findViewById(R.id.radio_logo);
                    logo.setImageBitmap(bmp);
                    logo.setVisibility(View.VISIBLE);
                });
            } catch (Exception e) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a task that is already queued finish, but later execute calls throw.
        executorService.shutdown();
    }
}
