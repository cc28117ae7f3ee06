/*
 * Robolectric tests that create empty, dated .csv files in the app's files directory, start
 * MainActivity, and read the calendar's state from its views. They check the shown month, which
 * day cells on the current page are enabled, toasts, the file list a day opens, Back, recreation,
 * keys and display modes. The helpers walk the view tree to reach the visible page's day cells,
 * and idle runs pending main-looper work after each step.
 */
package com.lib.alexey.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lib.alexey.app.graph.FileUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.relsib.lesa.thermometersmart.MainActivity;
import com.relsib.lesa.thermometersmart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Calendar screen tests, run from MainActivity on data files made here
@RunWith(RobolectricTestRunner.class)
public class FragmentCaledarTest {

    Calendar monthA, monthB; // records: day 20 of monthA, days 16 and 18 of monthB (last record month)
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        monthB = Calendar.getInstance();
        // monthB becomes 00:00 on the first of last month and monthA the month before. Calendar
        // rolls month -1 into December of the prior year, so a run in January 2026 gives December
        // and November 2025.
        monthB.set(monthB.get(Calendar.YEAR), monthB.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
        monthA = (Calendar) monthB.clone();
        monthA.add(Calendar.MONTH, -1);
    }

    static void record(Calendar month, int day, int hour, int minute) throws Exception {
        Calendar time = (Calendar) month.clone();
        time.set(Calendar.DATE, day);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        // Each file is empty and named by the formatted time plus ".csv"; createNewFile just
        // returns false if the file already exists.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), FileUtil.getNameDateFile(time.getTime()) + ".csv").createNewFile();
    }

    /**
     * Day 18 of monthB gets two files, with the later time written first, so the list test shows
     * ordering by time and not by creation.
     */
    void records() throws Exception {
        record(monthA, 20, 12, 0);
        record(monthB, 18, 14, 5);
        record(monthB, 18, 9, 30);
        record(monthB, 16, 8, 0);
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        // idleFor advances the main looper's clock by one second and runs every task due by then,
        // such as toasts and fragment commits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_common);
    }

    FragmentCaledar calendar() {
        return (FragmentCaledar) shown();
    }

    /**
     * Depth-first, with a parent before its children, so matches come out in tree order.
     */
    static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    MaterialCalendarView widget() {
        return (MaterialCalendarView) controller.get().findViewById(R.id.calendarView);
    }

    // the days on the calendar's current page
    static List<CheckedTextView> pageDays(MaterialCalendarView widget) {
        List<ViewPager> pagers = new ArrayList<>();
        collect(widget, ViewPager.class, pagers);
        ViewPager pager = pagers.get(0);
        List<CheckedTextView> days = new ArrayList<>();
        // The pager also keeps neighbouring pages as children, so only the child whose adapter
        // position equals the current item is searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter().getItemPosition(pager.getChildAt(i)) == pager.getCurrentItem()) collect(pager.getChildAt(i), CheckedTextView.class, days);
        }
        return days;
    }

    static List<CheckedTextView> enabledDays(MaterialCalendarView widget) {
        List<CheckedTextView> days = pageDays(widget);
        days.removeIf(day -> !day.isEnabled());
        return days;
    }

    static String enabledText(MaterialCalendarView widget) {
        StringBuilder text = new StringBuilder();
        // Cell texts are joined by single spaces in page order, such as "1 16 18"; a page with no
        // enabled cell gives an empty string.
        for (CheckedTextView day : enabledDays(widget)) text.append(day.getText()).append(' ');
        return text.toString().trim();
    }

    static void assertMonth(Calendar month, CalendarDay day) {
        assertEquals(month.get(Calendar.YEAR), day.getYear());
        assertEquals(month.get(Calendar.MONTH), day.getMonth());
    }

    void tapDay(String day) {
        // Only enabled cells are matched, so a disabled cell from a neighbouring month with the
        // same number is not clicked; no match clicks nothing.
        for (CheckedTextView view : enabledDays(widget())) if (view.getText().toString().equals(day)) view.performClick();
        idle();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void startShowsToolbarAndCalendarInPortrait() throws Exception {
        records();
        MainActivity activity = start();
        assertEquals(text(R.string.appTitleHistory), ((Toolbar) activity.findViewById(R.id.myToolBar)).getTitle());
        assertTrue(shown() instanceof FragmentCaledar);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void recordsEnableTheirDaysInTheLastRecordMonth() throws Exception {
        records();
        record(monthB, 1, 10, 0); // day 1 of the next month is shown too and stays disabled
        start();
        assertMonth(monthB, widget().getCurrentDate());
        // Only days of the shown month that have a file are enabled.
        assertEquals("1 16 18", enabledText(widget()));
    }

    @Test
    public void pagingRecalculatesDaysAndToastsOutsideTheRecords() throws Exception {
        records();
        start();
        // The fragment's paging handlers are called directly, not through the widget's arrows.
        calendar().onPreviousClicked();
        idle();
        assertMonth(monthA, widget().getCurrentDate());
        assertEquals("20", enabledText(widget()));
        // Paging before monthA, the earliest record month, shows the past toast and leaves no
        // enabled day on the page.
        calendar().onPreviousClicked();
        idle();
        assertEquals(text(R.string.sNoRecordsInThePast), ShadowToast.getTextOfLatestToast());
        assertEquals("", enabledText(widget()));
        // Three steps forward go past monthB, the last record month, so the latest toast is the
        // future message.
        calendar().onNextClicked();
        calendar().onNextClicked();
        calendar().onNextClicked();
        idle();
        assertEquals(text(R.string.sNoRecordsInTheFuture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTapListsTheDaysFilesAndBackReturns() throws Exception {
        records();
        start();
        // A first tap only selects the day and the calendar stays; tapping the selected day again
        // opens that day's files.
        tapDay("18");
        assertTrue(shown() instanceof FragmentCaledar);
        tapDay("18");
        ListAdapter list = ((FragmentListFiles) shown()).getListAdapter();
        // Both files of day 18 appear sorted by time: 09:30 comes first even though the 14:05 file
        // was created first.
        assertEquals(2, list.getCount());
        assertTrue(list.getItem(0).toString().contains("_09-30-00"));
        assertTrue(list.getItem(1).toString().contains("_14-05-00"));

        // Back shows the calendar again on the same month, with day 18 still selected.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertMonth(monthB, widget().getCurrentDate());
        assertEquals(18, widget().getSelectedDate().getDay());
    }

    @Test
    public void recreateKeepsMonthAndSelection() throws Exception {
        records();
        start();
        calendar().onPreviousClicked();
        idle();
        tapDay("20");
        // recreate rebuilds the activity from saved state and MainActivity adds no new calendar,
        // so the restored fragment must keep its own month and selection.
        controller.recreate();
        idle();
        assertMonth(monthA, widget().getCurrentDate());
        assertEquals(20, widget().getSelectedDate().getDay());
    }

    @Test
    public void homeButtonFinishes() {
        // There are no data files here; clicking Home finishes the activity.
        MainActivity activity = start();
        activity.findViewById(R.id.buttonHome).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keys() {
        start();
        assertEquals("MainActivity", calendar().getKeyInput());
        assertEquals("MainActivity.FragmentCaledar", calendar().getKeyOutput());
        // commitNow applies the replace at once, so no idle is needed; with an empty Bundle the
        // test expects the class name as the input key.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_common, FragmentCaledar.newInstance(new android.os.Bundle())).commitNow();
        assertEquals("FragmentCaledar", calendar().getKeyInput());
        assertEquals("FragmentCaledar.FragmentCaledar", calendar().getKeyOutput());
    }

    @Test
    public void displayCalls() throws Exception {
        records();
        start();
        MaterialCalendarView widget = widget();
        calendar().onSetWeekMode();
        idle();
        // Week mode shows one row of seven cells; month mode shows six rows of seven, 42 in all.
        assertEquals(7, pageDays(widget).size());
        calendar().onSetMonthMode();
        idle();
        assertEquals(42, pageDays(widget).size());
        calendar().onTextAppearanceChecked(false);
        // Passing false makes the widget show no dates from other months.
        assertEquals(MaterialCalendarView.SHOW_NONE, widget.getShowOtherDates());

        calendar().onChangeSelectionMode();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item index passed equals the SELECTION_MODE_MULTIPLE value, so this relies on the
        // dialog's item order matching the mode constants; choosing an item also closes the
        // dialog.
        shadowOf(dialog.getListView()).performItemClick(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        assertEquals(MaterialCalendarView.SELECTION_MODE_MULTIPLE, widget.getSelectionMode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noRecordsOpensWithToast() throws Exception {
        // The only file has a name that is not a date, so no month has records.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt").createNewFile();
        start();
        assertTrue(shown() instanceof FragmentCaledar);
        // With no records the calendar still opens, with the future toast and no enabled day.
        assertEquals(text(R.string.sNoRecordsInTheFuture), ShadowToast.getTextOfLatestToast());
        assertEquals("", enabledText(widget()));
    }
}
