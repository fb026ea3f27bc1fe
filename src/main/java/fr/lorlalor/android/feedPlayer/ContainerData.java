package fr.lorlalor.android.feedPlayer;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the listing XML at one address with ParserXMLHandler.
 */
public class ContainerData {

    /**
     * Returns the feeds and the title of the listing, or null when the request or the parsing
     * fails.
     */
    public static FeedData getFeeds(String url) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Remote XML must not pull in external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            ParserXMLHandler handler = new ParserXMLHandler();
            try (InputStream in = new URL(url).openStream()) {
                sp.parse(in, handler);
            }
            return new FeedData(handler.getData(), handler.getTitle());
        } catch (Exception e) {
            return null;
        }
    }
}
