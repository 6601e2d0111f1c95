/*
 * Boots the in-process node and drives it with single text lines made of a message class name
 * followed by JSON. A known module message must come back as its own event with no error and the
 * name it was sent. An unknown class name must still get a reply, a generic APIEvent whose error
 * details are non-empty.
 */
package org.fenlario.boot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class ManagementNodeTest {
    @Test
    void moduleLineIsAnsweredAndUnknownMessageClassGetsAnError() {
        ApiCaller.boot();
        JsonObject created = JsonParser.parseString(ApiCaller.callLine("APICreateNkpMsg {\"name\":\"nkp-line\"}")).getAsJsonObject()
                .getAsJsonObject("APICreateNkpEvent");
        assertNull(created.get("error"));
        assertEquals("nkp-line", created.getAsJsonObject("inventory").get("name").getAsString());

        JsonObject answer = JsonParser.parseString(ApiCaller.callLine("APINoSuchMsg {}")).getAsJsonObject();
        JsonObject evt = answer.getAsJsonObject("APIEvent");
        assertNotNull(evt.get("error"));
        assertFalse(evt.getAsJsonObject("error").get("details").getAsString().isEmpty());
    }
}
