/*
 * Loads a text resource from the jar byte by byte and decodes it as UTF-8, or returns the given
 * fallback.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// The wrapper's texts: read from the jar, with a fallback
public class Strings {

    public String getText(String resource, String fallback) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; out.write(b));
                in.close();
                return new String(out.toByteArray(), "UTF-8");
            }
        }
        catch (Exception x) {
        }
        // Reached when the resource is absent or reading or decoding throws, so the caller gets
        // the fallback instead of an exception.
        return fallback;
    }
}
