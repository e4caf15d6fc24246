package app;

// An ad entry as loadEntry finds it
public class RecordInfo {

    public int id;
    public int recordId;
    public int kind;
    public int extraSize;
    public byte[] data;
    /**
     * SyncTest reads the ad's text through ids[0].
     */
    public int[] ids;
}
