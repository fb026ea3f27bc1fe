/*
 * Stand-in for the two station services that can't be reached from here: the listing
 * (/commune.php) and the details with their logos (/details-xml.php, /logos/). One small HTTP
 * server on 127.0.0.1 with a table of its own. The listing is computed from the coordinates: the
 * nearest town as title, the stations within reach with a level from 1 to 6 by distance, and an
 * error element for a point more than 60 km from every town. The details are looked up by the two
 * codes, and each logo is a plain placeholder image. The key parameter is ignored.
 * Run alone: java stubs/StationStub.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StationStub {

    // town, postcode, latitude, longitude
    static final Object[][] TOWNS = {
            {"Lyon", "69000", 45.7640, 4.8357},
            {"Villeurbanne", "69100", 45.7719, 4.8902},
            {"Vienne", "38200", 45.5255, 4.8745},
            {"Saint-Etienne", "42000", 45.4397, 4.3872},
            {"Grenoble", "38000", 45.1885, 5.7245},
    };

    // name, band, frequency, code_site, code_adresse, transmitter latitude, longitude
    static final Object[][] STATIONS = {
            {"Radio Fourviere", "FM", "88.4", "101", "201", 45.7623, 4.8217},
            {"Rhone Info", "FM", "95.1", "101", "202", 45.7623, 4.8217},
            {"Radio Quartier", "FM", "106.9", "0", "0", 45.7700, 4.8600},
            {"Lyon Numerique", "DAB", "11A", "101", "203", 45.7623, 4.8217},
            {"Pilat FM", "FM", "101.3", "102", "204", 45.3700, 4.5800},
            {"Loire Grandes Ondes", "AM", "1404", "102", "204", 45.3700, 4.5800},
            {"Alpes Radio", "FM", "99.8", "103", "205", 45.1100, 5.8800},
            {"Dauphine Numerique", "DAB", "6C", "103", "0", 45.1100, 5.8800},
    };

    // code_site, address 1, address 2, postcode, commune, altitude
    static final String[][] SITES = {
            {"101", "Tour metallique", "Colline de Fourviere", "69005", "Lyon", "294"},
            {"102", "Pylone du Cret de l'Oeillon", "", "42410", "Pelussin", "1370"},
            {"103", "Relais de la Croix de Chamrousse", "", "38410", "Chamrousse", "2250"},
    };

    // code_adresse, address 1, address 2, postcode, commune
    static final String[][] STUDIOS = {
            {"201", "12 quai Romain Rolland", "", "69005", "Lyon"},
            {"202", "3 rue de la Charite", "Batiment B", "69002", "Lyon"},
            {"203", "40 cours Lafayette", "", "69003", "Lyon"},
            {"204", "8 place Jean Jaures", "", "42000", "Saint-Etienne"},
            {"205", "21 avenue Alsace-Lorraine", "", "38000", "Grenoble"},
    };

    /** Each listing and details request, as path and query, in the order they came. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static String listing(double lat, double lon) {
        Object[] town = TOWNS[0];
        for (Object[] t : TOWNS) {
            if (km(lat, lon, (double) t[2], (double) t[3]) < km(lat, lon, (double) town[2], (double) town[3])) {
                town = t;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<radios>\n");
        if (km(lat, lon, (double) town[2], (double) town[3]) > 60) {
            return xml.append("<error>Aucune radio connue ici : ce point est hors de la zone du service.</error>\n</radios>\n").toString();
        }
        xml.append("<title><ville>").append(town[0]).append("</ville><cpostal>").append(town[1]).append("</cpostal></title>\n");
        for (Object[] s : STATIONS) {
            // Reach in km: FM 60, DAB 40, AM 300. The level falls from 6 beside the mast to 1 at the edge.
            double reach = s[1].equals("AM") ? 300 : s[1].equals("DAB") ? 40 : 60;
            double d = km(lat, lon, (double) s[5], (double) s[6]);
            if (d < reach) {
                xml.append("<radio><name>").append(s[0]).append("</name><freq>").append(s[2])
                        .append("</freq><band>").append(s[1]).append("</band><level>").append(Math.min(6, 1 + (int) (6 * (1 - d / reach))))
                        .append("</level><code_site>").append(s[3]).append("</code_site><code_adresse>").append(s[4])
                        .append("</code_adresse></radio>\n");
            }
        }
        return xml.append("</radios>\n").toString();
    }

    static String details(String codeSite, String codeAdresse) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<details>\n");
        for (String[] s : SITES) {
            if (s[0].equals(codeSite)) {
                xml.append("<site_adresse1>").append(s[1]).append("</site_adresse1><site_adresse2>").append(s[2])
                        .append("</site_adresse2><site_code_postal>").append(s[3]).append("</site_code_postal><site_commune>")
                        .append(s[4]).append("</site_commune><altitude>").append(s[5]).append("</altitude>\n");
            }
        }
        for (String[] s : STUDIOS) {
            if (s[0].equals(codeAdresse)) {
                xml.append("<radio_adresse1>").append(s[1]).append("</radio_adresse1><radio_adresse2>").append(s[2])
                        .append("</radio_adresse2><radio_code_postal>").append(s[3]).append("</radio_code_postal><radio_commune>")
                        .append(s[4]).append("</radio_commune><logo>/logos/").append(s[0]).append(".png</logo>\n");
            }
        }
        return xml.append("</details>\n").toString();
    }

    static byte[] logo(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> query(HttpExchange exchange) {
        REQUESTS.add(exchange.getRequestURI().toString());
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/commune.php", exchange -> {
            Map<String, String> q = query(exchange);
            try {
                String xml = listing(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("long")));
                send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", "lat and long are required numbers".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/details-xml.php", exchange -> {
            Map<String, String> q = query(exchange);
            String xml = details(q.get("code_site"), q.get("code_adresse"));
            send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/logos/", exchange ->
                send(exchange, 200, "image/png", logo(exchange.getRequestURI().getPath())));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Station stub on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
