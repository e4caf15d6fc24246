package app;

// Reads and shows the content of an ad record of one format
public interface RecordCodec {

    /**
     * off and len select the record's bytes within data.
     */
    String decode(byte[] data, int off, int len);

    /**
     * format, id and order are passed through; TextCodec ignores them.
     */
    void show(int format, int id, int order, byte[] data, int off, int len);
}
