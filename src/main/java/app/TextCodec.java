package app;

// The codec of format 1: the record holds UTF-8 text, shown to the user
public class TextCodec implements RecordCodec {

    public String decode(byte[] data, int off, int len) {
        try {
            return new String(data, off, len, "UTF-8");
        }
        catch (Exception x) {
            // If UTF-8 decoding throws, the platform's default charset is used instead.
            return new String(data, off, len);
        }
    }

    public void show(int format, int id, int order, byte[] data, int off, int len) {
        AlertDisplay.alert(decode(data, off, len), null);
    }
}
