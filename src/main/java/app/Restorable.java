package app;

import java.io.DataInputStream;

public interface Restorable {

    void restore(DataInputStream din);
}
