package com.uc.framework.fileupdown.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.store.RecordTimes;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The records table in SQLite through RecordManager and its store. */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    static FileUploadRecord record(String session, String id, State state) {
        FileUploadRecord record = new FileUploadRecord();
        record.setSessionId(session);
        record.setRecordId(id);
        record.setFilePath("/sdcard/" + id + ".png");
        record.setState(state);
        return record;
    }

    @Test
    public void storesMovesQueriesAndDeletesRecords() {
        RecordManager manager = new RecordManager(RuntimeEnvironment.getApplication());
        String s = "store-" + System.nanoTime();
        FileUploadRecord a = record(s, s + "a", State.Queueing);
        FileUploadRecord b = record(s, s + "b", State.Uploading);
        FileUploadRecord c = record(s, s + "c", State.Uploaded);
        b.setUploadId("up-b");
        b.setTotalSize(42);
        assertTrue(manager.store.saveAll(Arrays.asList(a, b, c)));
        assertTrue(a.getCreateTime() > 0);
        assertTrue(c.getFinishTime() > 0);

        // a record without a file path is not saved
        FileUploadRecord noPath = record(s, s + "x", State.Queueing);
        noPath.setFilePath(null);
        manager.saveRecord(noPath);
        assertNull(manager.getRecord(s + "x"));

        // the meta info keeps what has no column of its own
        FileUploadRecord read = manager.getRecord(s + "b");
        assertEquals(State.Uploading, read.getState());
        assertEquals("up-b", read.getUploadId());
        assertEquals(42, read.getTotalSize());

        // state moves: one record, then the session's running ones
        a.setState(State.Fail);
        manager.saveRecord(a);
        manager.pauseSession(s);
        assertEquals(State.Fail, manager.getRecord(s + "a").getState());
        assertEquals(State.Pause, manager.getRecord(s + "b").getState());
        RecordTimes times = manager.store.findTimes(s + "a");
        assertEquals(a.getCreateTime(), times.createTime);

        // queries and counts with parameters; unfinished ones by state rank (fail before pause)
        assertEquals(1, manager.store.count("session_id = ? AND record_state = ?",
                new String[]{s, String.valueOf(State.Pause.code())}));
        List<FileUploadRecord> unfinished = manager.listRecords(s, 0);
        assertEquals(Arrays.asList(s + "a", s + "b"), Arrays.asList(unfinished.get(0).getRecordId(), unfinished.get(1).getRecordId()));
        List<FileUploadRecord> withUpload = manager.filterRecords(s, Arrays.asList(s + "a", s + "b"), false);
        assertEquals(1, withUpload.size());
        assertEquals(s + "b", withUpload.get(0).getRecordId());

        // deletes: by ids, one, the whole session
        manager.store.deleteByIds(Arrays.asList(s + "a"), false);
        assertNull(manager.getRecord(s + "a"));
        manager.deleteRecord(s + "b");
        assertNull(manager.getRecord(s + "b"));
        manager.cancelRecord(s);
        assertEquals(0, manager.store.count("session_id = ?", new String[]{s}));
    }
}
