/*
 * Saves scores through ResultCanvas.saveScore into the Temp1 record store, then reads them back
 * sorted by ResultCanvas as a RecordComparator.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTest {

    @Test
    public void saveScoreKeepsFiveThenOnlyScoresThatBeatOneAndListsTheHighestFirst() throws Exception {
        Emulator.midlet();
        // MainCanvas opened the store at start.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("Temp1"));
        long[] saved = {30, 10, 50, 20, 40, 10, 15, 5};
        for (long score : saved) {
            // saveScore is called on a ResultCanvas built with no MIDlet, with a score, a name and
            // an empty third argument.
            new ResultCanvas(null).saveScore(score, "Al", "");
        }
        // Five are kept as they come; then 10 ties the lowest and 5 beats none, while 15 beats 10.
        assertArrayEquals(new long[] {50, 40, 30, 20, 15, 10}, stored());
    }

    private static long[] stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Temp1", false);
        // ResultCanvas also serves as the comparator, which lists the highest score first.
        RecordEnumeration records = store.enumerateRecords(null, new ResultCanvas(null), false);
        long[] scores = new long[records.numRecords()];
        for (int i = 0; i < scores.length; i++) {
            // Each record begins with the score written as a long.
            scores[i] = new DataInputStream(new ByteArrayInputStream(records.nextRecord())).readLong();
        }
        store.closeRecordStore();
        return scores;
    }
}
