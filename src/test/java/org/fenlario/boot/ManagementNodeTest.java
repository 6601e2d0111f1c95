package org.fenlario.boot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class ManagementNodeTest {
    @Test
    void unknownMessageClassGetsAnErrorAnswer() {
        ApiCaller.boot();
        JsonObject answer = JsonParser.parseString(ApiCaller.callLine("APINoSuchMsg {}")).getAsJsonObject();
        JsonObject evt = answer.getAsJsonObject("APIEvent");
        assertNotNull(evt.get("error"));
        assertFalse(evt.getAsJsonObject("error").get("details").getAsString().isEmpty());
    }
}
