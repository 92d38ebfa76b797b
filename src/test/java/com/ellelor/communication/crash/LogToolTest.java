package com.ellelor.communication.crash;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login log that a failed AM search writes to the phone's storage. */
@RunWith(RobolectricTestRunner.class)
public class LogToolTest {

    @Test
    public void aLogThatCannotBeWrittenIsReportedAsNotSaved() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        assertTrue(new LogTool().saveLoginLog2SD("search failed", new Exception("first")));
        assertTrue(new File(root, LogUploadMethod.filePath_Login + LogUploadMethod.fileName_Login).exists());

        // the storage holds a plain file where the log folder should be, so no log can be made
        File logcat = new File(root, "logcat");
        deleteTree(logcat);
        new FileOutputStream(logcat).close();
        assertFalse(new LogTool().saveLoginLog2SD("search failed", new Exception("second")));
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        f.delete();
    }
}
