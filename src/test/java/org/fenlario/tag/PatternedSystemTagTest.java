package org.fenlario.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.fenlario.utils.CollectionDSL;
import org.junit.jupiter.api.Test;

class PatternedSystemTagTest {
    private final PatternedSystemTag tag = new PatternedSystemTag("ukey::{authId}::{cipherText}", Object.class);

    @Test
    void instantiatedTagParsesBackIntoItsTokens() {
        String t = tag.instantiateTag(CollectionDSL.map(CollectionDSL.e("authId", "a1"), CollectionDSL.e("cipherText", "x+/=")));
        assertEquals("ukey::a1::x+/=", t);
        assertTrue(tag.isMatch(t));
        Map<String, String> tokens = tag.getTokensByTag(t);
        assertEquals("a1", tokens.get("authId"));
        assertEquals("x+/=", tag.getTokenByTag(t, "cipherText"));
    }

    @Test
    void otherTagsDoNotMatch() {
        assertFalse(tag.isMatch("ukey::a1"));
        assertFalse(tag.isMatch("other::a1::b"));
        assertNull(tag.getTokensByTag("verificationOnly"));
    }
}
