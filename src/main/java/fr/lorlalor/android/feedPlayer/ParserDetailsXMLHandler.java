/*
 * Reads an XML document of one station's details into a RadioDetails object through SAX callbacks.
 * startDocument makes a fresh object, each element start clears the text buffer, characters
 * collects text, and each element end stores the trimmed text in the field whose tag name matches,
 * ignoring case. Other tags are dropped. getDetails returns the object from the latest parse, or
 * null before any parse.
 */
package fr.lorlalor.android.feedPlayer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserDetailsXMLHandler extends DefaultHandler {


    private RadioDetails details;

    private StringBuilder buffer;

    @Override
    public void startDocument() throws SAXException {
        details = new RadioDetails();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        buffer = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        // Without namespace awareness, which is the SAXParserFactory default, localName arrives
        // empty and the qualified tag name is used instead.
        if (localName == null || localName.isEmpty()) {
            localName = qName;
        }

        String text = buffer.toString().trim();

        // A repeated tag overwrites the earlier value, and an empty element stores an empty
        // string, not null.
        if (localName.equalsIgnoreCase("site_adresse1")) {

            details.setSiteAdresse1(text);

        } else if (localName.equalsIgnoreCase("site_adresse2")) {

            details.setSiteAdresse2(text);

        } else if (localName.equalsIgnoreCase("site_code_postal")) {

            details.setSiteCodePostal(text);

        } else if (localName.equalsIgnoreCase("site_commune")) {

            details.setSiteCommune(text);

        } else if (localName.equalsIgnoreCase("altitude")) {

            details.setAltitude(text);

        } else if (localName.equalsIgnoreCase("radio_adresse1")) {

            details.setRadioAdresse1(text);

        } else if (localName.equalsIgnoreCase("radio_adresse2")) {

            details.setRadioAdresse2(text);

        } else if (localName.equalsIgnoreCase("radio_code_postal")) {

            details.setRadioCodePostal(text);

        } else if (localName.equalsIgnoreCase("radio_commune")) {

            details.setRadioCommune(text);

        } else if (localName.equalsIgnoreCase("logo")) {

            details.setLogo(text);

        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }

    public RadioDetails getDetails() {
        return this.details;
    }
}
