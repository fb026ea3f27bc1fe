/*
 * Tests the XML handler and ListFeedAdapter on plain JUnit, without Robolectric. A listing is
 * parsed from a string with a default SAX parser, and the adapter is built on the handler's list
 * with a null context. The test checks the adapter's count, items and ids.
 */
package fr.lorlalor.android.feedPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

public class ListFeedAdapterTest {

    private static ParserXMLHandler parse(String xml) throws Exception {
        ParserXMLHandler handler = new ParserXMLHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return handler;
    }

    @Test
    public void countsItemsAndIdsOfAParsedFeedList() throws Exception {
        ParserXMLHandler handler = parse("<radios><title><cpostal>69000</cpostal></title>"
                + "<radio><name>A</name><band>FM</band></radio><radio><name>B</name><band>AM</band></radio></radios>");
        ListFeedAdapter adapter = new ListFeedAdapter(null, handler.getData());

        assertEquals(2, adapter.getCount());
        Feed second = (Feed) adapter.getItem(1);
        assertEquals("B", second.getRadio());
        // The item is the very object in the handler's list, not an equal copy.
        assertSame(handler.getData().get(1), second);
        assertEquals(second.getId(), adapter.getItemId(1));
        // Ids come from the per-Feed counter, so two feeds never get the same id.
        assertNotEquals(adapter.getItemId(0), adapter.getItemId(1));
        // A postcode without a town still makes the title.
        assertEquals("(69000)", handler.getTitle());
    }
}
