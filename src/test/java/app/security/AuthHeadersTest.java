package app.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuthHeadersTest {

    @Test
    public void headersAreBase64OfUserAndSecretWithUrlSafeSigns() {
        // "ann:???" encodes to YW5uOj8/Pw== and "ann:SHA>>?" to YW5uOlNIQT4+Pw==.
        assertEquals("TOKEN YW5uOj8_Pw==", AuthHeaders.tokenAuthHeader("ann", "???"));
        assertEquals("BASIC YW5uOlNIQT4-Pw==", AuthHeaders.hashedBasicAuthHeader("ann", ">>?"));
        assertEquals("BASIC YW5uOlNIQXB3", AuthHeaders.basicAuthHeader("ann", "pw", "SHA"));
    }

    @Test
    public void digestIsLowerCaseHex() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                AuthHeaders.digestSha256("abc"));
        assertEquals("00ff10", AuthHeaders.toHex(new byte[]{0, -1, 16}));
    }
}
