/*
 * Checks name-to-date conversion both ways, and checks that the directory scan keeps only regular
 * files with date names, in time order.
 */
package com.lib.alexey.app.graph;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void nameToDateAndBack() {
        // GregorianCalendar months start at zero, so 10 is November.
        Date date = new GregorianCalendar(2026, 10, 3, 14, 5, 0).getTime();
        assertEquals("2026-11-03_14-05-00", FileUtil.getNameDateFile(date));
        assertEquals(date, FileUtil.getNameDateFileToTime("2026-11-03_14-05-00.csv", true));
        assertNull(FileUtil.getNameDateFileToTime(null, true));
        assertNull(FileUtil.getNameDateFileToTime("notes.txt", true));
        // Month 13 fails because the formatter is not lenient.
        assertNull(FileUtil.getNameDateFileToTime("2026-13-03_14-05-00", true));
    }

    @Test
    public void storageMapInTimeOrderWithoutOtherFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The files directory starts empty in each Robolectric test, so the map is empty before
        // any file is created.
        assertTrue(FileUtil.getStorageMapDir(context, true).isEmpty());
        for (String name : new String[]{"2026-11-03_14-05-00.csv", "notes.txt", "2025-01-31_09-00-00", "2026-11-03_09-30-00.csv"}) {
            new File(context.getFilesDir(), name).createNewFile();
        }
        // A directory with a date name must be left out.
        new File(context.getFilesDir(), "2026-11-04_00-00-00").mkdir();
        List<String> names = new ArrayList<>(FileUtil.getStorageMapDir(context, true).values());
        // Names come earliest first by key; notes.txt is dropped, and a name with no extension
        // still counts.
        assertEquals(List.of("2025-01-31_09-00-00", "2026-11-03_09-30-00.csv", "2026-11-03_14-05-00.csv"), names);
    }
}
