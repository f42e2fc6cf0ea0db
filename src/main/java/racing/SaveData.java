package racing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's saved profile: language, the two options, career points and the current mission,
 * kept in one record of a RecordStore and read back when made.
 */
final class SaveData {
    private static final String STORE = "profile";
    int language;
    boolean careerActive;
    boolean vibrationOn;
    int progress;
    int currentMission;

    /**
     * Reads the saved profile; with none saved, the values stay at their defaults.
     */
    SaveData(final RaceCanvas canvas) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                language = in.readInt();
                careerActive = in.readBoolean();
                vibrationOn = in.readBoolean();
                progress = in.readInt();
                currentMission = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(language);
            out.writeBoolean(careerActive);
            out.writeBoolean(vibrationOn);
            out.writeInt(progress);
            out.writeInt(currentMission);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
