/*
 * Lets a type rebuild its state from a data stream, failing with IOException.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;

public interface Restorable {

    void restore(DataInputStream din) throws IOException;
}
