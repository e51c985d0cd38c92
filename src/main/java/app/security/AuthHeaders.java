/*
 * Builds the strings for HTTP Authorization headers and hex-encoded message digests. The header
 * builders join the user name and a secret with a colon, Base64-encode the result through Apache
 * Commons Codec, prefix a scheme word, and swap '+' and '/' for '-' and '_'. digest hashes a
 * string with any JCA algorithm name and renders the bytes with toHex; digestSha256 wraps it for
 * SHA-256 and turns any failure into null.
 */
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Define HTTP authentication headers.
 */
public class AuthHeaders {

    public static String digestSha256(String source) {
      String digest = null;
      try {
          digest = AuthHeaders.digest(source, "SHA-256");
      } catch ( Exception e) {
          e.printStackTrace(System.err);
          digest = null;
      }
      return digest;
    }

    /**
     * Returns a Basic Auth formatted header.
     */
    public static String hashedBasicAuthHeader(String username, String password) {
        return basicAuthHeader(username, password, "SHA");
    }

    /**
     * Returns a Basic Auth formatted header.
     */
    public static String basicAuthHeader(String username, String password, String encoding) {
        // The encoding word sits between the colon and the password, so ("ann", "pw", "SHA")
        // encodes "ann:SHApw".
        String userandpass = username + ":" + encoding + password;
        byte[] bytesbase64 = org.apache.commons.codec.binary.Base64.encodeBase64(userandpass.getBytes());
        String result = "BASIC " + new String(bytesbase64);
        result = result.replace('+', '-').replace('/', '_');
        return result;
    }

    public static String toHex(byte[] bytes) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
         // Adding 0x100 forces three hex digits so substring(1) keeps exactly two, with a leading
         // zero: byte 0x0a gives 266, "10a", then "0a"; byte -1 masks to 255, gives "1ff", then
         // "ff".
         sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
      }

      return sb.toString();
    } 
    /**
     * Returns a token auth formatted header.
     */
    public static String tokenAuthHeader(String username, String token) {
        String userandpass = username + ":" + token;
        byte[] bytesbase64 = org.apache.commons.codec.binary.Base64.encodeBase64(userandpass.getBytes());
        String result = "TOKEN " + new String(bytesbase64);
        result = result.replace('+', '-').replace('/', '_');
        return result;
    }

    public static String digest(String data, String digestAlgorithm)
       throws NoSuchAlgorithmException {
      MessageDigest algorithm = MessageDigest.getInstance(digestAlgorithm);
      // getBytes() without a charset encodes with the platform default charset.
      algorithm.update(data.getBytes());
      byte[] digest = algorithm.digest();   
      return toHex(digest);
    }

}
