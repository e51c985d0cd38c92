package app.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream to completion and returns the content as a string.
 */
public class StreamReader extends Thread {

    /**
     * Reads a stream to completion and returns the content read as a string.
     */
    public static String readStream(final InputStream input) 
      throws IOException {
        String content = "";
        if (input != null) {
            StringBuilder output = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                for(String line; (line = reader.readLine()) != null; ) {
                    output.append(line);
                    output.append("\n");
                }
            } catch ( IOException e ) {
                e.printStackTrace(System.err);
                throw e;
            } finally {
                input.close();
            }
            content = output.toString();
        }
        return content;
    }
}
