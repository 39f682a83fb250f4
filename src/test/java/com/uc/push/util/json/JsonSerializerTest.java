/*
 * Checks that JsonSerializer maps JSON keys onto PushMessage fields and back. Numeric msgId 7
 * becomes "7", icon fills iconUrl, the string "3" becomes style 3, and a missing title stays null.
 * A message's toString output parses back to the same values, and a JSON array is refused with
 * IllegalArgumentException.
 */
package com.uc.push.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.uc.push.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    @Test
    public void fieldsMapToTheirJsonNamesBothWays() {
        PushMessage msg = JsonSerializer.fromJson("{\"msgId\":7,\"icon\":\"i.png\",\"style\":\"3\"}", PushMessage.class);
        assertEquals("7", msg.msgId);
        assertEquals("i.png", msg.iconUrl);
        assertEquals(3, msg.style);
        assertNull(msg.title);

        // toString writes JSON with the field's JSON name, icon, so parsing it again restores
        // iconUrl and style.
        PushMessage back = JsonSerializer.fromJson(msg.toString(), PushMessage.class);
        assertEquals("i.png", back.iconUrl);
        assertEquals(3, back.style);
    }

    @Test(expected = IllegalArgumentException.class)
    public void textThatIsNoJsonObjectIsRefused() {
        JsonSerializer.fromJson("[1]", PushMessage.class);
    }
}
