/*
 * Wraps one RMS record store, opened by name and created on first use. Strings go in as their
 * platform-default bytes, either appended as a new record or written over an existing record id.
 * enumerate copies every live record into memory when it is called and returns a cursor over that
 * copy, so writes made afterwards only show up after another enumerate. Open and write failures
 * are printed and swallowed, and if opening fails the field below stays null.
 */
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store of the app, opened (and created if missing) by name.
 */
public class storeData {
    /**
     * Set once by the constructor and shared by every method.
     */
    RecordStore recordStore = null;

    public storeData(String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every record in the order it was added (ascending record id), so the last one is the newest.
     */
    public RecordEnumeration enumerate() throws RecordStoreException {
        final Vector records = new Vector();
        final Vector ids = new Vector();
        // RMS ids start at 1 and getNextRecordID is one past the highest id ever given out. So
        // records 1, 2 and 3 with record 2 deleted give 4 here, and the copy holds ids 1 and 3.
        for (int id = 1; id < recordStore.getNextRecordID(); id++) {
            try {
                records.addElement(recordStore.getRecord(id));
                ids.addElement(new Integer(id));
            } catch (InvalidRecordIDException e) {
                // deleted record
            }
        }
        // current counts the records already passed. Next steps it up and reads index current-1,
        // and previous steps it down and reads index current. After two nextRecord calls current
        // is 2, and previousRecord returns the second record and leaves current at 1.
        return new RecordEnumeration() {
            int current = 0;

            public int numRecords() {
                return records.size();
            }

            public byte[] nextRecord() throws InvalidRecordIDException {
                nextRecordId();
                return (byte[]) records.elementAt(current - 1);
            }

            public int nextRecordId() throws InvalidRecordIDException {
                // At the end the cursor throws rather than wrapping round, so callers check
                // hasNextElement or use numRecords as the bound.
                if (current >= records.size()) {
                    throw new InvalidRecordIDException();
                }
                current++;
                return ((Integer) ids.elementAt(current - 1)).intValue();
            }

            public byte[] previousRecord() throws InvalidRecordIDException {
                previousRecordId();
                return (byte[]) records.elementAt(current);
            }

            public int previousRecordId() throws InvalidRecordIDException {
                if (current <= 0) {
                    throw new InvalidRecordIDException();
                }
                current--;
                return ((Integer) ids.elementAt(current)).intValue();
            }

            public boolean hasNextElement() {
                return current < records.size();
            }

            public boolean hasPreviousElement() {
                return current > 0;
            }

            public void reset() {
                current = 0;
            }

            // rebuild, keepUpdated and destroy do nothing, and isKeptUpdated reports false,
            // because the cursor only ever walks the copy taken above.
            public void rebuild() {
            }

            public void keepUpdated(boolean keepUpdated) {
            }

            public boolean isKeptUpdated() {
                return false;
            }

            public void destroy() {
            }
        };
    }

    /**
     * The store assigns the next id, so records come back from enumerate in the order they were
     * added here.
     */
    public void addNewStock(String record) {
        try {
            byte[] data = record.getBytes();
            recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * If id was never used or has been deleted, setRecord throws InvalidRecordIDException, a
     * RecordStoreException, which the catch below prints.
     */
    public void updateStock(String record, int id) {
        try {
            byte[] data = record.getBytes();
            recordStore.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Under MIDP a store is only really closed once every open has been matched by a close.
     */
    public void close() throws RecordStoreException {
        recordStore.closeRecordStore();
    }
}
