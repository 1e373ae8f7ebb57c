/*
 * Stores named integer arrays in one RMS record store, named by the constructor argument. Each
 * record holds its key written with writeUTF, then the array length, then the values. save and
 * load both open the store (creating it if absent), find the record by scanning every record's
 * leading key, and close it in a finally block. Errors are printed and swallowed, so a failed save
 * leaves no trace and a failed load returns null.
 */
package lhq.j2me.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 存档：每个键一条记录（键名，整数个数，整数），存在同名的RMS记录库中
 */
public final class GameRecord {

    private String name;

    public GameRecord(String name) {
        this.name = name;
    }

    /**
     * 保存键对应的整数组，覆盖旧值
     */
    public void save(String key, int[] values) {
        // Starts as null so the finally block can tell whether opening succeeded.
        RecordStore rs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The key comes first because find reads only that first field of each record.
            dos.writeUTF(key);
            dos.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                dos.writeInt(values[i]);
            }
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore(name, true);
            int id = find(rs, key);
            // RMS record ids start at 1 and find returns -1 when the key is absent, so id > 0
            // means an existing record is overwritten in place instead of a second one being added
            // for the same key.
            if (id > 0) {
                rs.setRecord(id, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    /**
     * 读取键对应的整数组，没有时返回null
     */
    public int[] load(String key) {
        RecordStore rs = null;
        try {
            // Opening with create set to true makes a first load on an empty device return null
            // through the normal path rather than an exception.
            rs = RecordStore.openRecordStore(name, true);
            int id = find(rs, key);
            if (id > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                // The key is skipped here; find already matched it.
                dis.readUTF();
                int[] values = new int[dis.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = dis.readInt();
                }
                return values;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
        return null;
    }

    private static int find(RecordStore rs, String key) throws Exception {
        // A null filter and comparator enumerate every record in no set order. Since save keeps
        // one record per key, the order does not change the result.
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        try {
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                if (key.equals(dis.readUTF())) {
                    return id;
                }
            }
        } finally {
            // Releases the enumeration even when a match returns early or a read throws.
            re.destroy();
        }
        return -1;
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                // A failure to close is ignored so it cannot replace the result of save or load.
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
