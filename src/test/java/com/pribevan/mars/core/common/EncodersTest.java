/*
 * Checks the three wire encoders against fixed expectations: XXTEA with Base64 output against
 * known vectors, QuHash by a round trip, and Base64Kit's URL-safe alphabet.
 */
package com.pribevan.mars.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.QuHash;
import com.pribevan.mars.core.common.utils.XXTEA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The protocol's wire encoders. */
@RunWith(RobolectricTestRunner.class)
public class EncodersTest {

    @Test
    public void xxteaMatchesTheStandardCipher() {
        // Vectors from the xxtea-node library (length word included, key zero-filled/cut to 16 bytes).
        assertEquals("S28GICYgIo3Gk/nbGL5c1g==", XXTEA.Encrypt("Mars 你好", "key"));
        assertEquals("RlpH201I/Ko3Zarx7ETJ1w==", XXTEA.Encrypt("r,666-r,3", "0123456789abcdefXYZ"));
    }

    @Test
    public void quHashRoundTripsOnOneLine() {
        // The non-ASCII text and long pad make the encoded form long enough that a line-wrapping
        // Base64 encoder would insert a newline.
        String body = "{\"cmd\":44,\"session\":\"會話\",\"pad\":\"0123456789012345678901234567890123456789012345678901234567890123456789\"}";
        String sent = QuHash.Encrypt(body, "k3y");
        assertFalse(sent.contains("\n"));
        // A wrong key must not give back the body.
        assertNotEquals(body, QuHash.Decrypt(sent, "other"));
        assertEquals(body, QuHash.Decrypt(sent, "k3y"));
    }

    @Test
    public void base64KitIsUrlSafeWithoutPadding() {
        // The bytes 0xfb 0xff split into sextets 62, 63 and 60. Standard Base64 writes these as
        // "+/8=", while the URL-safe form is "-_8" with the padding dropped.
        assertEquals("-_8", Base64Kit.Urlsafe_Encode(new byte[] { (byte) 0xfb, (byte) 0xff }));
    }
}
