/*
 * Runs the real startup on a folder of data files and prints what the calendar shows. Every file
 * in the folder named by the records property is copied into the app's files directory, then
 * MainActivity starts and the looper idles. The title, month, enabled days and latest toast go to
 * standard output. It asserts nothing, so it passes unless a step throws.
 */
package com.lib.alexey.app;

import androidx.appcompat.widget.Toolbar;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.relsib.lesa.thermometersmart.MainActivity;
import com.relsib.lesa.thermometersmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

// Starts the app under Robolectric on the data files of a folder and prints the screen:
// mvn -B test -Dtest=StartApp -Drecords=<folder>
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Drecords the property is null and new File throws; listFiles gives null when
        // the path is not a directory.
        for (File file : new File(System.getProperty("records")).listFiles()) {
            Files.copy(file.toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName()).toPath());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentCaledarTest.idle();
        MaterialCalendarView widget = activity.findViewById(R.id.calendarView);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.myToolBar)).getTitle());
        System.out.println("Month: " + new SimpleDateFormat("MMMM yyyy", Locale.US).format(widget.getCurrentDate().getDate()));
        System.out.println("Enabled days: " + FragmentCaledarTest.enabledText(widget));
        // Prints null when no toast was shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
