/*
 * Keeps application settings, a server-supplied set of content records, schedule and group
 * records, and an event log in one MIDP record store, and exchanges them with a server. Settings
 * are a Hashtable from "group.id" keys to strings, persisted in record 1; records 2 to 4 hold the
 * index, the schedule list and a 12-byte log header whose first, last and size fields chain log
 * records through a 4-byte next pointer at the start of each. launch() creates the instance and
 * loads settings and index, then onStart() may show a network notice and, once accepted, runs
 * run() on a new thread. run() uploads device info and the log chain, clears the chain and calls
 * restore(), which rebuilds the stored records from the response. Each write goes through the
 * shared buffer field, which newOutput/outputFor replace and saveRecord/addRecord flush, so one
 * write sequence must finish before the next begins.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordSettings implements Restorable, Runnable, CommandListener {

    /**
     * Fixed record ids; the static block adds empty records until the store holds four, so on a
     * new store these are ids 1 to 4, as RMS numbers records from 1.
     */
    private final static short RECORD_SETTINGS = 1;
    private final static short RECORD_INDEX = 2;
    private final static short RECORD_AD_LIST = 3;
    private final static short RECORD_LOG = 4;

    /**
     * Shared by every instance and opened once; if opening throws, the exception is dropped and
     * store stays null.
     */
    private static RecordStore store;
    private static final Command okCommand;
    private static final Command quitCommand;

    /**
     * Scratch output that newOutput/outputFor replace; saveRecord and addRecord store its first
     * size() bytes.
     */
    private ByteBuffer buffer;
    private Hashtable settings;
    /**
     * Set by every setter; saveSettings writes only while this is true.
     */
    private boolean dirty;
    /**
     * Maps an ordinal (Integer) to the record number of a group record, as read by loadEntry.
     */
    private Hashtable recordIndex;
    /**
     * Cached bytes of RECORD_AD_LIST: a count byte, then 8 bytes per entry (int record number,
     * then a plays byte and a 24-bit end minute).
     */
    private byte[] adSchedule;
    /**
     * Cached log header: int first record, int last record, int total bytes of log content
     * excluding next pointers.
     */
    private byte[] headerRecord;
    /**
     * Guarded by this object's monitor through lock()/unlock().
     */
    private boolean busy;
    /**
     * Set on the UI thread by commandAction and polled by checkNetworkAccess.
     */
    private boolean userAccepted;

    static {
        try {
            store = RecordStore.openRecordStore("GS_WRAP", true);
            byte[] empty = new byte[0];
            // Adds empty records until four exist, so the fixed ids above can be read and set
            // without checks.
            for (; store.getNumRecords() < 4; store.addRecord(empty, 0, 0));
        }
        catch (Exception x) {
        }
        okCommand = new Command("Ok", Command.OK, 1);
        quitCommand = new Command("Quit", Command.OK, 1);
    }

    public RecordSettings() {
        settings = new Hashtable();
        recordIndex = new Hashtable();
    }

    public static void launch() {
        RecordSettings app = new RecordSettings();
        // onStart reads the instance back from AlertDisplay.current, so launch must run first.
        AlertDisplay.current = app;
        app.loadSettings();
        app.loadRecordIndex();
    }

    public static void onStart() {
        RecordSettings app = (RecordSettings)AlertDisplay.current;
        app.checkNetworkAccess();
        // Setting 1.103 equal to 6 shows an alert and ends the MIDlet; checkNetworkAccess runs
        // before this and may block until the user accepts.
        if (app.getLong(RECORD_SETTINGS, (short)103, 0, false) == 6) {
            AlertDisplay.alert("Application temporarily disabled.", null);
            AlertDisplay.midlet.notifyDestroyed();
        }
        // Logs event 3 with neither id.
        app.appendLog((short)3, -1, -1, null);
    }

    /**
     * Seconds since a fixed millisecond offset from the Unix epoch, truncated to int; divided by
     * 60 elsewhere to get the minute values compared in isAllowed and checkNetworkAccess.
     */
    public static int epochSeconds() {
        return (int)((System.currentTimeMillis() - 946684800163L) / 1000);
    }

    private static DataInputStream openStream(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Builds the settings key, e.g. key(1, 103) gives "1.103".
     */
    private static String key(short a, short b) {
        StringBuffer s = new StringBuffer();
        s.append(a);
        s.append('.');
        s.append(b);
        return s.toString();
    }

    /**
     * Not reentrant: a thread that holds the lock and calls lock() again waits forever, so locked
     * methods must not call each other; the interrupt is ignored and waiting continues.
     */
    public synchronized void lock() {
        while (busy) {
            try { wait(); }
            catch (InterruptedException x) { }
        }
        busy = true;
    }

    public synchronized void unlock() {
        busy = false;
        // Wakes one waiting thread, which rechecks busy in its loop.
        notify();
    }

    /**
     * A null value removes the key; nothing is written to the store until saveSettings.
     */
    public void setString(short group, short id, String value) {
        String key = key(group, id);
        if (null != value) {
            settings.put(key, value);
        }
        else {
            settings.remove(key);
        }
        dirty = true;
    }

    public void setLong(short group, short id, long value) {
        String key = key(group, id);
        // Stored as a decimal string, so getString on the same key returns e.g. "1440".
        settings.put(key, String.valueOf(value));
        dirty = true;
    }

    public String getString(short group, short id) {
        String key = key(group, id);
        return (String)settings.get(key);
    }

    /**
     * A stored value that does not parse is treated as absent: "abc" returns defaultValue and,
     * when writeDefaultIfNotPresent is true, is overwritten with it.
     */
    public long getLong(short group, short id, long defaultValue, boolean writeDefaultIfNotPresent) {
        String key = key(group, id);
        String s = (String)settings.get(key);
        if (s != null) {
            try { return Long.parseLong(s); } catch (Exception x) {}
        }
        if (writeDefaultIfNotPresent) {
            setLong(group, id, defaultValue);
        }
        return defaultValue;
    }

    /*
       Loads the current entry of the group mapped to the given id and advances the
       group to its next allowed entry; sets the refresh flag when none is allowed.
     */
    public RecordInfo loadEntry(int ord) {
        RecordInfo rec = null;
        // While the refresh flag 2.1 is set, returns null without reading the store.
        if (!needsRefresh()) {
            Integer n = (Integer)recordIndex.get(new Integer(ord));
            if (n != null) {
                try {
                    int rn = n.intValue();
                    // Group record layout: byte current position, byte count, then count ints of
                    // record numbers.
                    byte[] data = store.getRecord(rn);
                    if (data != null && data.length > 2) {
                        DataInputStream din = openStream(data);
                        byte first = din.readByte();
                        byte count = din.readByte();
                        // Skips to the current position, e.g. first = 2 skips 8 bytes and reads
                        // the third record number.
                        din.skipBytes(first * 4);
                        int recNo = din.readInt();
                        // Entry record layout: int id, int extraSize, byte numIds, extraSize
                        // bytes, then numIds ints.
                        byte[] rb = store.getRecord(recNo);
                        if (rb != null && rb.length > 0) {
                            DataInputStream rin = openStream(rb);
                            rec = new RecordInfo();
                            rec.id = rin.readInt();
                            rec.recordId = recNo;
                            rec.data = rb;
                            rec.kind = 9;
                            rec.extraSize = rin.readInt();
                            byte numIds = rin.readByte();
                            rin.skipBytes(rec.extraSize);
                            rec.ids = new int[numIds];
                            for (int j = 0; j < numIds; j++) {
                                rec.ids[j] = rin.readInt();
                            }
                        }
                        // din now sits at entry first + 1; the loop checks at most count entries,
                        // wrapping to position 0 by reopening the data and skipping the two header
                        // bytes. With count 3 and first 2, nf starts at 3, wraps to 0 and checks
                        // entries 0, 1, 2 in turn.
                        byte nf = (byte)(first + 1);
                        boolean any = false;
                        for (byte j = 0; j < count; j++) {
                            if (nf >= count) {
                                nf = 0;
                                din = openStream(data);
                                din.skip(2);
                            }
                            if (isAllowed(din.readInt())) {
                                // Stores the first allowed position back into the group record, so
                                // the next call returns that entry.
                                data[0] = nf;
                                store.setRecord(rn, data, 0, data.length);
                                any = true;
                                break;
                            }
                            nf++;
                        }
                        // No entry in the group is allowed: sets the refresh flag and saves, so
                        // every later call returns null until restore clears it.
                        if (!any) {
                            setString(RECORD_INDEX, (short)1, "T");
                            saveSettings();
                        }
                        // rec is null here if the referenced record was empty, yet the group
                        // position has still advanced.
                        return rec;
                    }
                }
                catch (Exception x) {
                }
            }
        }
        return rec;
    }

    /**
     * Record layout: an int, a format int, then the payload from offset 8, decoded by the codec
     * for that format; "Info" is returned when there is no data, no codec or any exception.
     */
    public String readText(int n) {
        try {
            byte[] data = store.getRecord(n);
            if (data != null && data.length > 0) {
                DataInputStream din = openStream(data);
                din.readInt();
                int format = din.readInt();
                RecordCodec codec = AlertDisplay.codecFor(format);
                if (codec != null) {
                    return codec.decode(data, 8, data.length - 8);
                }
            }
        }
        catch (Exception x) {
        }
        return "Info";
    }

    /**
     * Like readText but hands the leading int and the entry id to the codec's show method along
     * with the payload.
     */
    public void showText(int format, RecordInfo info, int recNo) {
        try {
            byte[] data = store.getRecord(recNo);
            if (data != null && data.length > 0) {
                DataInputStream din = openStream(data);
                int first = din.readInt();
                int recordFormat = din.readInt();
                RecordCodec codec = AlertDisplay.codecFor(recordFormat);
                if (codec != null) {
                    codec.show(format, info.id, first, data, 8, data.length - 8);
                }
            }
        }
        catch (Exception x) {
        }
    }

    /**
     * Uses one play from the schedule entry of the record, then logs event 1 with the entry id.
     */
    public void removeEntry(RecordInfo info) {
        decrementCount(info.recordId);
        appendLog((short)1, info.id, -1, null);
    }

    public void appendLog(short event, int adId, int mrvId, byte[] data) {
        try {
            lock();
            // Base size 10 is the next pointer (4), the time (4) and the event (2).
            int recSize = 10;
            if (adId != -1) {
                recSize += 4;
            }
            if (mrvId != -1) {
                recSize += 4;
            }
            // The length short is left out only when adId is given and mrvId is not. E.g. adId 7,
            // mrvId -1, no data gives 14 bytes; both -1 and no data gives 12 bytes.
            boolean withLength = !(adId != -1 && mrvId == -1);
            if (withLength) {
                recSize += 2;
            }
            if (data != null) {
                recSize += data.length;
            }
            DataOutputStream dout = outputFor(new byte[recSize]);
            // Zero marks the end of the chain; the next appendLog overwrites it with the new
            // record number.
            dout.writeInt(0);  //next chain position
            dout.writeInt(epochSeconds());
            dout.writeShort(event);
            if (adId != -1) {
                dout.writeInt(adId);
            }
            if (mrvId != -1) {
                dout.writeInt(mrvId);
            }
            if (withLength) {
                dout.writeShort(data == null ? 0 : data.length);
            }
            if (data != null) {
                dout.write(data);
            }
            int recNo = addRecord();
            loadHeader();
            DataInputStream din = openStream(headerRecord);
            int first = din.readInt();
            int last = din.readInt();
            int size = din.readInt();
            // An empty chain starts at the new record.
            if (first == 0) {
                first = recNo;
            }
            // Rewrites the first 4 bytes of the old last record with the new record number;
            // advance moves past the remaining rec.length - 4 bytes so saveRecord stores the whole
            // record.
            if (last != 0) {
                byte[] rec = store.getRecord(last);
                dout = outputFor(rec);
                dout.writeInt(recNo);
                buffer.advance(rec.length - 4);
                saveRecord(last);
            }
            last = recNo;
            // Size excludes the next pointer because run sends each record from offset 4; a
            // 14-byte record adds 10.
            size += recSize - 4;
            dout = outputFor(headerRecord);
            dout.writeInt(first);
            dout.writeInt(last);
            dout.writeInt(size);
            saveRecord(RECORD_LOG);
        }
        catch (Exception x) {
        }
        finally {
            unlock();
        }
    }

    public void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Resets the header to 12 zero bytes before deleting, then walks the chain by each record's
     * next pointer; the early return still reaches the finally block and releases the lock.
     */
    private void clearChain() {
        try {
            lock();
            loadHeader();
            DataInputStream din = openStream(headerRecord);
            int first = din.readInt();
            if (first == 0) {
                return;
            }
            headerRecord = new byte[12];
            store.setRecord(RECORD_LOG, headerRecord, 0, 12);
            for (; first != 0;) {
                byte[] rec = store.getRecord(first);
                din = openStream(rec);
                int next = din.readInt();
                store.deleteRecord(first);
                first = next;
            }
        }
        catch (Exception x) {
        }
        finally {
            unlock();
        }
    }

    /**
     * Reads the header once and caches it; a missing or empty record becomes 12 zero bytes,
     * meaning an empty chain.
     */
    private void loadHeader() throws RecordStoreException {
        if (headerRecord == null) {
            headerRecord = store.getRecord(RECORD_LOG);
        }
        if (headerRecord == null || headerRecord.length == 0) {
            headerRecord = new byte[12];
        }
    }

    /**
     * Called with the lock held from restore. Resets the index and schedule records to a single
     * zero count byte, then deletes every record above id 4 that is not in the log chain, removing
     * the previous entries and groups.
     */
    private void rebuildIndex() {
        try {
            store.setRecord(RECORD_INDEX, new byte[1], 0, 1);
            store.setRecord(RECORD_AD_LIST, new byte[1], 0, 1);
            recordIndex.clear();
            adSchedule = null;
            Hashtable allRecs = new Hashtable();
            RecordEnumeration renum = store.enumerateRecords(null, null, false);
            for (; renum.hasNextElement();) {
                int recNo = renum.nextRecordId();
                if (recNo > RECORD_LOG) {
                    Integer n = new Integer(recNo);
                    allRecs.put(n, n);
                }
            }
            renum.destroy();
            loadHeader();
            DataInputStream din = openStream(headerRecord);
            int first = din.readInt();
            for (; first != 0;) {
                byte[] data = store.getRecord(first);
                din = openStream(data);
                allRecs.remove(new Integer(first));
                first = din.readInt();
            }
            for (Enumeration ke = allRecs.keys(); ke.hasMoreElements();) {
                Integer n = (Integer)ke.nextElement();
                store.deleteRecord(n.intValue());
            }
        }
        catch (Exception x) {
        }
    }

    /**
     * Order matters: schedule entries refer to records by their position in writeRecords' result,
     * groups refer to schedule positions and the index refers to group positions, each turned into
     * record numbers by idAt. An invalid size or reference throws IOException after the old
     * records are already deleted; the lock is still released.
     */
    public void restore(DataInputStream din) throws IOException {
        try {
            lock();
            rebuildIndex();
            // Merges the received pairs into the current settings; existing keys not sent are
            // kept.
            readSettings(din);
            int[] ids = writeRecords(din);
            ids = writeSchedule(din, ids);
            ids = writeGroups(din, ids);
            writeRecordIndex(din, ids);
            // Clears the refresh flag in memory only; run saves settings afterwards.
            setString(RECORD_INDEX, (short)1, null);
        }
        finally {
            unlock();
        }
    }

    public void loadSettings() {
        try {
            byte[] data = store.getRecord(RECORD_SETTINGS);
            if (data != null && data.length > 0) {
                DataInputStream din = openStream(data);
                readSettings(din);
            }
        }
        catch (Exception x) {
        }
    }

    /**
     * Format: a signed count byte, then key and value UTF strings; a negative count reads no
     * pairs.
     */
    private void readSettings(DataInputStream din) throws IOException {
        byte n = din.readByte();
        for (; n-- > 0;) {
            String key = din.readUTF();
            String value = din.readUTF();
            settings.put(key, value);
        }
    }

    public void saveSettings() {
        if (!dirty) {
            return;
        }
        try {
            // Size estimate: 1 count byte plus, per pair, 8 bytes covering the two UTF length
            // prefixes and one byte per character.
            int size = 1;
            for (Enumeration ke = settings.keys(); ke.hasMoreElements();) {
                String key = (String)ke.nextElement();
                String value = (String)settings.get(key);
                size += 8;
                size += key.length() + value.length();
            }
            DataOutputStream dout = newOutput(size);
            dout.writeByte(settings.size());
            for (Enumeration ke = settings.keys(); ke.hasMoreElements();) {
                String key = (String)ke.nextElement();
                String value = (String)settings.get(key);
                dout.writeUTF(key);
                dout.writeUTF(value);
            }
            saveRecord(RECORD_SETTINGS);
            // Cleared only after the record is written, so a failed save is retried on the next
            // call.
            dirty = false;
        }
        catch (Exception x) {
        }
    }

    private int[] writeRecords(DataInputStream din) throws IOException {
        try {
            // Input per record: int order, int format, int size, then size payload bytes, stored
            // as an 8-byte header plus payload.
            int n = din.readByte();
            int[] ids = new int[n];
            for (int j = 0; j < n; j++) {
                int order = din.readInt();
                int format = din.readInt();
                int size = readSize(din);
                DataOutputStream dout = newOutput(8 + size);
                dout.writeInt(order);
                dout.writeInt(format);
                readInto(din, 8, size);
                ids[j] = addRecord();
            }
            return ids;
        }
        catch (RecordStoreException x) {
        }
        // A store failure returns an empty array, so any later reference to these records makes
        // idAt throw.
        return new int[0];
    }

    private int[] writeSchedule(DataInputStream din, int[] ids) throws IOException {
        try {
            int n = din.readByte();
            int[] local = new int[n];
            int[] limits = new int[n];
            for (int j = 0; j < n; j++) {
                // Input per entry: int id, int extraSize, byte numIds, int limit, extraSize bytes,
                // then numIds one-byte indices into ids.
                int id = din.readInt();
                int extraSize = readSize(din);
                int numIds = din.readByte();
                limits[j] = din.readInt();
                DataOutputStream dout = newOutput(9 + extraSize + numIds * 4);
                dout.writeInt(id);
                dout.writeInt(extraSize);
                dout.writeByte(numIds);
                readInto(din, 9, extraSize);
                for (int i = 0; i < numIds; i++) {
                    int v = din.readByte();
                    dout.writeInt(idAt(ids, v));
                }
                local[j] = addRecord();
            }
            // Schedule list: count byte, then per entry the new record number and the limit int,
            // which isAllowed reads as a plays byte and a 24-bit end minute; e.g. limit 0x05FFFFFF
            // is 5 plays and no end minute.
            DataOutputStream dout = newOutput(1 + n * 8);
            dout.writeByte(n);
            for (int j = 0; j < n; j++) {
                dout.writeInt(local[j]);
                dout.writeInt(limits[j]);
            }
            // Cached before saving so isAllowed and decrementCount read the new list without
            // touching the store.
            adSchedule = buffer.array();
            saveRecord(RECORD_AD_LIST);
            return local;
        }
        catch (RecordStoreException x) {
        }
        return new int[0];
    }

    private int[] writeGroups(DataInputStream din, int[] ids) throws IOException {
        try {
            int n = din.readByte();
            int[] local = new int[n];
            for (int j = 0; j < n; j++) {
                // Input per group: byte lim, then lim one-byte schedule indices, stored as
                // position 0, count lim and the record numbers loadEntry walks.
                int lim = din.readByte();
                DataOutputStream dout = newOutput(2 + lim * 4);
                dout.writeByte(0);
                dout.writeByte(lim);
                for (int i = 0; i < lim; i++) {
                    int v = din.readByte();
                    dout.writeInt(idAt(ids, v));
                }
                local[j] = addRecord();
            }
            return local;
        }
        catch (RecordStoreException x) {
        }
        return new int[0];
    }

    private void writeRecordIndex(DataInputStream din, int[] ids) throws IOException {
        try {
            int n = din.readByte();
            DataOutputStream dout = newOutput(1 + n * 8);
            dout.writeByte(n);
            for (int j = 0; j < n; j++) {
                // Input per pair: int ordinal and a one-byte group index; both the stored record
                // and recordIndex receive the ordinal and the group's record number.
                int recNo = din.readInt();
                dout.writeInt(recNo);
                int v = din.readByte();
                int r = idAt(ids, v);
                dout.writeInt(r);
                recordIndex.put(new Integer(recNo), new Integer(r));
            }
            saveRecord(RECORD_INDEX);
        }
        catch (RecordStoreException x) {
        }
    }

    public void loadRecordIndex() {
        try {
            // Cleared first so a missing or unreadable record leaves an empty index.
            recordIndex.clear();
            byte[] data = store.getRecord(RECORD_INDEX);
            if (data != null && data.length > 0) {
                DataInputStream din = openStream(data);
                byte n = din.readByte();
                for (int j = 0; j < n; j++) {
                    int recNo = din.readInt();
                    int index = din.readInt();
                    recordIndex.put(new Integer(recNo), new Integer(index));
                }
            }
        }
        catch (Exception x) {
        }
    }

    private boolean isAllowed(int value) {
        /*
           Returns false if either the plays or minutes remaining are exhausted.
           Each entry: INT id, BYTE plays, 24-bit end minute.
         */
        try {
            if (adSchedule == null) {
                adSchedule = store.getRecord(RECORD_AD_LIST);
            }
            // A value missing from the list, or any read error, falls through and returns true.
            DataInputStream din = openStream(adSchedule);
            byte n = din.readByte();
            for (byte j = 0; j < n; j++) {
                int id = din.readInt();
                if (value == id) {
                    byte plays = din.readByte();
                    int minutes = (din.readUnsignedByte() << 16) | din.readUnsignedShort();
                    // A plays byte of -1 means unlimited.
                    boolean a = plays == -1 || plays > 0;
                    // 0xFFFFFF means no end minute; otherwise the current minute must not exceed
                    // it, e.g. end 500000 allows minute 500000 but not 500001.
                    boolean m = minutes == 0xFFFFFF || epochSeconds() / 60 <= minutes;
                    return a && m;
                }
                else {
                    // Skips the plays byte and end minute of a non-matching entry.
                    din.skip(4);
                }
            }
        }
        catch (Exception x) {
        }
        return true;
    }

    private void decrementCount(int recNo) {
        try {
            DataInputStream din = openStream(adSchedule);
            byte n = din.readByte();
            for (byte j = 0; j < n; j++) {
                int id = din.readInt();
                byte plays = din.readByte();
                din.skip(3);
                if (recNo == id) {
                    if (plays > 0) {
                        // Offset of the plays byte: 1 count byte, 8 bytes per earlier entry, then
                        // the 4-byte id; entry 2 gives 21. Plays of 0 or -1 are left unchanged.
                        adSchedule[1 + j * 8 + 4] = (byte)(plays - 1);
                        try {
                            store.setRecord(RECORD_AD_LIST, adSchedule, 0, adSchedule.length);
                        }
                        catch (RecordStoreException x) {
                        }
                    }
                    break;
                }
            }
        }
        catch (IOException x) {
        }
    }

    private boolean needsRefresh() {
        // Set to "T" by loadEntry when no group entry is allowed, cleared by restore.
        return getString(RECORD_INDEX, (short)1) != null;
    }

    public void run() {
        // Up to three attempts; a complete exchange returns at once.
        for (int attempts = 0; attempts < 3; attempts++) {
            InputStream is = null;
            OutputStream os = null;
            try {
                StreamConnection conn = AlertDisplay.openConnection();
                is = conn.openInputStream();
                os = conn.openOutputStream();
                DataOutputStream dout = new DataOutputStream(os);
                ByteBuffer bb = new ByteBuffer(100);
                writeDeviceInfo(new DataOutputStream(bb));
                byte[] data = bb.array();
                int size = bb.size();
                int n = 0;
                if (headerRecord == null) {
                    headerRecord = store.getRecord(RECORD_LOG);
                }
                int first = 0;
                if (headerRecord != null && headerRecord.length != 0) {
                    DataInputStream din = openStream(headerRecord);
                    first = din.readInt();
                    din.readInt();
                    n = din.readInt();
                }
                // Request order: a length int, two shorts, the application id, setting 1.400 as an
                // int, the device info, then the log content.
                dout.writeInt(8 + size + n);
                dout.writeShort(5);
                dout.writeShort(0);
                dout.writeInt(AlertDisplay.appId);
                dout.writeInt((int)getLong(RECORD_SETTINGS, (short)400, 0, false));
                dout.write(data, 0, size);
                // Sends each log record without its 4-byte next pointer, matching the size kept in
                // the header.
                for (; first > 0;) {
                    byte[] m = store.getRecord(first);
                    dout.write(m, 4, m.length - 4);
                    DataInputStream din = openStream(m);
                    first = din.readInt();
                }
                os.flush();
                // The three response header fields are read and discarded.
                DataInputStream din = new DataInputStream(is);
                // skip the response header
                din.readInt();
                din.readShort();
                din.readShort();
                // The log is cleared only after it was sent and the response header arrived; a
                // failure before this keeps it for the next attempt.
                clearChain();
                restore(din);
                // Records the sync minute in 2.2 and the next due minute in 2.3, using setting
                // 1.101 or 20160 minutes, then marks 2.4 as synced.
                long now = epochSeconds() / 60;
                long minutes = getLong(RECORD_SETTINGS, (short)101, 60 * 24 * 14, false);
                setLong(RECORD_INDEX, (short)2, now);
                setLong(RECORD_INDEX, (short)3, now + minutes);
                setString(RECORD_INDEX, (short)4, "T");
                saveSettings();
                return;
            }
            catch (RecordStoreException x) {
                // Clears the log and lets the loop try again.
                clearChain();
            }
            catch (IOException x) {
            }
            catch (SecurityException x) {
                // Shows a form whose Quit command ends the MIDlet; the loop still goes on to the
                // next attempt.
                Form form = new Form("Access denied");
                form.append(AlertDisplay.strings.getText("/gs_netwk2", "This application needs to access the network in order to work.  Please restart and allow access."));
                form.setCommandListener(this);
                form.addCommand(quitCommand);
                AlertDisplay.show(form);
            }
            catch (Exception x) {
            }
            finally {
                // Closes both streams whatever the outcome; a close failure is ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
                catch (IOException x) {
                }
            }
        }
    }

    public void checkNetworkAccess() {
        boolean neverSynced = getString(RECORD_INDEX, (short)4) == null;
        long minutesBetween = getLong(RECORD_SETTINGS, (short)100, 60 * 24 * 2, false);
        long minutesBetweenOffer = getLong(RECORD_SETTINGS, (short)101, 60 * 24 * 14, false);
        long now = epochSeconds() / 60;
        // Both index values are written with their defaults when absent, and saveSettings below
        // persists them.
        long lastOfferTry = getLong(RECORD_INDEX, (short)2, now, true);
        long nextOfferTime = getLong(RECORD_INDEX, (short)3, lastOfferTry + minutesBetweenOffer, true);
        long netDisabled = getLong(RECORD_SETTINGS, (short)103, 0, false);
        boolean appDisabled = netDisabled == 6;
        boolean noticeDisabled = netDisabled == 5;
        saveSettings();
        // Example: last sync at minute 1000 and now 4000 with the default gap of 2880 gives 3000 >
        // 2880, so an offer is tried if minute 2.3 has passed or the refresh flag is set.
        boolean tryOffer = now - lastOfferTry > minutesBetween && (now > nextOfferTime || needsRefresh());
        // Setting 1.103 equal to 5 suppresses the form; it is shown when never synced, when the
        // value is 6, or when tryOffer holds.
        boolean showOffer = !noticeDisabled && (neverSynced || appDisabled || tryOffer);
        if (showOffer) {
            Form form = new Form("Network access required");
            form.append(AlertDisplay.strings.getText("/gs_netwk1", "This application is supported by advertising sponsors.  At startup, you will sometimes be asked to allow the application to retrieve ads."));
            form.setCommandListener(this);
            form.addCommand(okCommand);
            AlertDisplay.show(form);
            // Blocks the calling thread, checking every 100 ms, until the Ok command sets
            // userAccepted; only then does run start on a new thread.
            for (; !userAccepted;) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException x) {}
            }
            AlertDisplay.resume();
            new Thread(this).start();
        }
    }

    /**
     * Writes the device properties sent at the start of each request.
     */
    private void writeDeviceInfo(DataOutputStream dout) throws IOException {
        // Seven pairs follow, each a short key and a UTF value.
        dout.writeByte(7);
        dout.writeShort(700);
        dout.writeUTF("T");
        dout.writeShort(102);
        dout.writeUTF(getString(RECORD_INDEX, (short)4) != null ? "T" : "");
        dout.writeShort(5);
        String platform = System.getProperty("microedition.platform");
        dout.writeUTF(platform == null ? "" : platform);
        dout.writeShort(6);
        String profile = System.getProperty("microedition.profiles");
        dout.writeUTF(profile == null ? "" : profile);
        dout.writeShort(2);
        dout.writeUTF(String.valueOf(Platform.major()));
        dout.writeShort(3);
        dout.writeUTF(String.valueOf(Platform.minor()));
        dout.writeShort(1);
        // Sent as used plus free bytes of the store, or 0 if either call fails.
        int size = 0;
        try {
            size = store.getSize() + store.getSizeAvailable();
        }
        catch (Exception x) {}
        dout.writeUTF(String.valueOf(size));
    }

    /**
     * Replaces the shared buffer, so any unsaved content in the previous one is dropped.
     */
    private DataOutputStream newOutput(int size) {
        buffer = new ByteBuffer(size);
        return new DataOutputStream(buffer);
    }

    /**
     * Writes start at the beginning of b; used by appendLog to patch the old last record and the
     * header.
     */
    private DataOutputStream outputFor(byte[] b) {
        buffer = new ByteBuffer(b);
        return new DataOutputStream(buffer);
    }

    /**
     * Rejects sizes below zero or beyond the store's free space before any buffer is allocated.
     */
    private int readSize(DataInputStream din) throws IOException, RecordStoreException {
        int size = din.readInt();
        if (size < 0 || size > store.getSizeAvailable()) {
            throw new IOException("Invalid record size");
        }
        return size;
    }

    /**
     * Maps a one-byte index from the response to a record number created earlier in restore; an
     * out-of-range index throws and aborts restore.
     */
    private static int idAt(int[] ids, int v) throws IOException {
        if (v < 0 || v >= ids.length) {
            throw new IOException("Invalid record reference");
        }
        return ids[v];
    }

    /**
     * Copies limit bytes from the input straight into the buffer at off and advances past them,
     * after the header written through dout.
     */
    private void readInto(DataInputStream din, int off, int limit) throws IOException {
        din.readFully(buffer.array(), off, limit);
        buffer.advance(limit);
    }

    /**
     * Overwrites record n with the buffer's first size() bytes.
     */
    private void saveRecord(int n) throws RecordStoreException {
        byte[] data = buffer.array();
        store.setRecord(n, data, 0, buffer.size());
    }

    /**
     * Returns the record number the store assigns to the buffer's content.
     */
    private int addRecord() throws RecordStoreException {
        byte[] data = buffer.array();
        return store.addRecord(data, 0, buffer.size());
    }

    /**
     * Ok releases the wait in checkNetworkAccess; Quit ends the MIDlet.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            userAccepted = true;
        }
        else if (c == quitCommand) {
            AlertDisplay.midlet.notifyDestroyed();
        }
    }
}
