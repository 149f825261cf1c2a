/*
 * Verifies a signed Web API request by rebuilding its signature. The URL logged under "Mars" is
 * split at the dot into a signature part and a payload part. The payload's HMAC-SHA256 is
 * recomputed with the secret and compared against the signature. The payload is then decoded to
 * JSON so its fields can be checked.
 */
package com.pribevan.mars.net;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MakeWebAPIURLTest {

    @Test
    public void signedRequestVerifiesAgainstItsOwnHmac() throws Exception {
        MakeWebAPIURL.CreateRenameCharacterWebAPI("p1", "s2", "c3", "Hero");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Mars");
        // The URL is taken from the last "Mars" log line, so it must be the one
        // CreateRenameCharacterWebAPI just logged.
        String url = logs.get(logs.size() - 1).msg;
        String[] parts = url.substring((MakeWebAPIURL.WEB_API + "?signedRequest=").length()).split("\\.");

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("WEBAPI_SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // The HMAC covers the payload text as sent in Base64, not the decoded JSON. Its bytes are
        // written as lowercase two-digit hex, and the signature part is that hex string in
        // URL-safe Base64.
        for (byte b : mac.doFinal(parts[1].getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));

        JSONObject request = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        assertEquals("renameCharacter", request.getString("method"));
        assertEquals("Hero", request.getString("characterName"));
        assertEquals("ci999", request.getString("operator"));
    }
}
