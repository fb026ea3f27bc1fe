/*
 * Turns a station-list XML document into a list of Feed objects plus a title, through SAX
 * callbacks. Each radio or error element opens a Feed. Its child elements fill its fields on their
 * end tags, and the closing radio or error tag appends it to the list. Outside those elements,
 * ville and cpostal text is kept and combined into the title when a title element ends. The buffer
 * is renewed at every element start and end, so each value holds only the text since the last tag.
 */
package fr.lorlalor.android.feedPlayer;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXMLHandler extends DefaultHandler {

    private String title;
    /**
     * Created in startDocument, so getData returns null before a parse begins.
     */
    private ArrayList<Feed> feeds;
    private Feed currentFeed;
    /**
     * True from a radio or error start tag until its matching end tag; child tags are read as Feed
     * fields only while it is set.
     */
    private boolean inItem;
    private StringBuilder buffer;
    /**
     * Kept across elements so that a title element closing after them can combine both.
     */
    private String tempCpostal ;
    private String tempVille ;

    private final String RADIO = "radio";
    private final String NAME = "name";
    private final String FREQ = "freq";
    private final String BAND = "band";
    private final String LEVEL = "level";
    private final String WIKI = "wiki";
    private final String ERROR = "error";
    private final String INSEE_SITE = "insee_site";
    private final String CODE_SITE = "code_site";
    private final String CODE_ADRESSE = "code_adresse";
    private final String TITLE = "title";
    private final String VILLE = "ville";
    private final String CPOSTAL = "cpostal";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.feeds = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        buffer = new StringBuilder();

        if (localName == null || localName.isEmpty()) {
            localName = qName;
        }


        // An error element becomes a Feed too, so callers receive it in the same list as the
        // stations.
        if (localName.equalsIgnoreCase(RADIO) || localName.equalsIgnoreCase(ERROR)) {
            currentFeed = new Feed();
            inItem = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        if (localName == null || localName.isEmpty()) {
            localName = qName;
        }

        if (!inItem) {
            if (localName.equalsIgnoreCase(VILLE)) {
                tempVille = buffer.toString().trim();
            } else if (localName.equalsIgnoreCase(CPOSTAL)) {
                tempCpostal = buffer.toString().trim();
            } else if (localName.equalsIgnoreCase(TITLE)) {
                    // Example: ville "Lyon" and cpostal "69000" give "Lyon (69000)", and cpostal
                    // alone gives "(69000)". With neither, title keeps its previous value, which
                    // is null at first.
                    StringBuilder titleBuilder = new StringBuilder();
                    if (tempVille != null && !tempVille.isEmpty()) {
                        titleBuilder.append(tempVille);
                    }
                    if (tempCpostal != null && !tempCpostal.isEmpty()) {
                        if (titleBuilder.length() > 0) titleBuilder.append(" ");
                        titleBuilder.append("(").append(tempCpostal).append(")");
                    }
                    if (titleBuilder.length() > 0) {
                        this.title = titleBuilder.toString();
                    }
                }
        }

        if (inItem && currentFeed != null) {
            if (localName.equalsIgnoreCase(NAME)) {
                currentFeed.setRadio(buffer.toString().trim());
            } else if (localName.equalsIgnoreCase(FREQ)) {
                currentFeed.setFreq(buffer.toString().trim());
            } else if (localName.equalsIgnoreCase(BAND)) {
                currentFeed.setBand(buffer.toString().trim());
            } else if (localName.equalsIgnoreCase(LEVEL)) {
                currentFeed.setLevel(buffer.toString().trim());
            } else if (localName.equalsIgnoreCase(WIKI)) {
                currentFeed.setWiki(buffer.toString().trim());
            }else if (localName.equalsIgnoreCase(INSEE_SITE)) {
                currentFeed.setInseeSite(buffer.toString().trim());
            }else if (localName.equalsIgnoreCase(CODE_SITE)) {
                currentFeed.setCodeSite(buffer.toString().trim());
            }else if (localName.equalsIgnoreCase(CODE_ADRESSE)) {
                currentFeed.setCodeAdresse(buffer.toString().trim());
            } else if (localName.equalsIgnoreCase(RADIO)) {
                feeds.add(currentFeed);
                inItem = false;
            } else if (localName.equalsIgnoreCase(ERROR)) {
                currentFeed.setBand("ERROR");
                currentFeed.setError(buffer.toString().trim());
                feeds.add(currentFeed);
                inItem = false;
            }

            // Renewed after every end tag so that text between siblings or after a child is not
            // added to the parent's value.
            buffer = new StringBuilder();
        } else {
            buffer = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // buffer is null only before the first element starts, so any text there is dropped.
        if (buffer != null) {
            buffer.append(ch, start, length);
        }
    }

    public ArrayList<Feed> getData() {

        return feeds;
    }

    public String getTitle() {
        return title;
    }
}
