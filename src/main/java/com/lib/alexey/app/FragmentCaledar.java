/*
 * Shows a month calendar in which only the days that have recorded data files can be tapped, and
 * opens the file list for a day when it is tapped twice. onCreateView inflates the view and reads
 * the key argument; onActivityCreated restores the shown month and selected day, sets up the
 * widget and its decorator, then calls getInputData. getInputData loads the map of file times to
 * names, works out the first and last record month, positions the calendar and calls calcCalendar,
 * which marks the days of the shown month that have records; onMonthChanged repeats that marking.
 * onSaveInstanceState writes both dates into the saved state and into the arguments bundle, which
 * is also handed to FragmentListFiles.
 */
package com.lib.alexey.app;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lib.alexey.app.graph.FileUtil;
import com.lib.alexey.util.Log;
import com.lib.alexey.util.Util;
import com.lib.alexey.util.UtilCalendar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.relsib.lesa.thermometersmart.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

public class FragmentCaledar extends Fragment implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener{

    // для сохранения в Bundle()
    static final String CALENDAR_DAY_CURRENT_MONTH = "CALENDAR_DAY_CURRENT_MONTH"; // дата CurrentMonth
    static final  String CALENDAR_DAY_SELECTED = "CALENDAR_DAY_SELECTED"; // дата избранного Dey

    public final String TAG = "a_" + getClass().getSimpleName();
    /**
     * Default key, the class's simple name, used when no key was passed in the arguments.
     */
    private final String KEY = getClass().getSimpleName(); // ключ для сохранения данных  Bundle
    private final boolean debug = true; // for show logs
    /**
     * Set in onCreateView from the KEY_ARGS argument; stays null when newInstance(Bundle) gets a
     * bundle without that key.
     */
    private String KEY_MAP; // ключ для сохранения данных Map в Bundle
    private View fragmentMain;

    private MaterialCalendarView widget; // Calendar elements
    private static final int[] DAYS_OF_WEEK = {
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY
    };

    // если мы не имеем Bundle из прошлой жизни(первый запуск), то будет null
    CalendarDay calendarDayCurrentMonth; // содержит дату первой недели, отображение на экране
    /**
     * The first tap on a date stores it here; a second tap on the same date opens the file list.
     */
    CalendarDay calendarDaySelected; // сохраняем, выбранное значение Day

    /**
     * Keys are file times in milliseconds (onDateSelected divides them by 1000), so iteration runs
     * in time order and firstKey/lastKey give the earliest and latest record.
     */
    TreeMap<Long,String> timesNamesFiles; // для всех файлов из каталога
    /**
     * Start of the first record's month and end of the last record's month; calcCalendar compares
     * the shown date against them.
     */
    Calendar minMonthCalendar, maxMonthCalendar; // min и max  даты Calendar

    /**
     * Kept as a field so calcCalendar can clear and refill its day table for each shown month.
     */
    MyRecordDayDisableDecorator myRecordDayDisableDecorator;

     /**
      * Example: with KEY_MAP "A" this returns "A"; with no key it returns the class name.
      */
     public String getKeyInput () {
        return KEY_MAP == null ? KEY : KEY_MAP;
    }
    /**
     * Example: with KEY_MAP "A" this returns "A.FragmentCaledar"; with no key it returns
     * "FragmentCaledar.FragmentCaledar".
     */
    public String getKeyOutput() {
        return KEY_MAP == null ? KEY+ "."+ KEY : KEY_MAP+"."+KEY;
    }

    private static final String KEY_ARGS = "KEY_ARGS";
    private String title;

    /**
     * The key stored under KEY_ARGS is read back into KEY_MAP in onCreateView.
     */
    public static Fragment newInstance(String KEY) {     // создаем ключ
        FragmentCaledar fragment = new FragmentCaledar();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS, KEY);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses a whole bundle, so dates written into the arguments by onSaveInstanceState can be
     * restored by getCurrentValue(getArguments()).
     */
    public static Fragment newInstance (Bundle args) {            // передаем полученый Bundle
        FragmentCaledar fragment = new FragmentCaledar();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentMain = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Both factory methods set arguments, so the bundle exists when the fragment is made
        // through them.
        KEY_MAP = getArguments().getString(KEY_ARGS); // ключ из newInstance(KEY)

        // описание элементов экрана
        if (debug) Log.v(TAG, "Fragment --- onCreateView--");
        widget = fragmentMain.findViewById(R.id.calendarView);

        if (debug) Log.v(TAG, "-- onCreate END -- ");
        return fragmentMain;
    }

    /**
     * Reads the two dates as strings in the file-name date format and converts them through
     * FileUtil into CalendarDay values. Both fields are overwritten even when the result is false.
     */
    boolean getCurrentValue (Bundle bundle){
        // если мы не имеем Bundle из прошлой жизни, то будет null (первый запуск)
        if (bundle == null) {
            return false;
        }

        calendarDayCurrentMonth = CalendarDay.from(FileUtil.getNameDateFileToTime(bundle.getString(CALENDAR_DAY_CURRENT_MONTH), false)); //  дата, отображение на экране
        calendarDaySelected = CalendarDay.from(FileUtil.getNameDateFileToTime(bundle.getString(CALENDAR_DAY_SELECTED), false));

        // Only when neither date came back does the caller fall back; a single restored date is
        // enough.
        if (calendarDayCurrentMonth == null && calendarDaySelected ==null) {
            return false;
        }

        if (debug) UtilCalendar.toPrintCalendar("-- onActivityCreated() -- CurrentMonth / DaySelected= ", calendarDayCurrentMonth, calendarDaySelected ); // контрольная распечатка данных
        return true;
    }

    /**
     * В этом методе выполняется настройка взаимодействия пользователя с Views
     * Метод вызывается сразу после метода onCreateView()
     * Здесь можно определять каким образом фрагмент взаимодействует с другими фрагментами активити
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        Log.e(TAG, "Fragment --- onActivityCreated-----STaRT--");
        super.onActivityCreated(savedInstanceState);

        // Saved state is tried first, then the arguments, which onSaveInstanceState fills as well.
        if (!getCurrentValue(savedInstanceState)) {
            Log.w(TAG, "savedInstanceState == null");
            if (!getCurrentValue(getArguments())) {
                Log.e(TAG, "getArguments() == null");
            }
        }

        title = getResources().getString(R.string.appTitleHistory);
        Util.setMyToolBar(this, true, TAG, getActivity().findViewById(R.id.myToolBar), title, 0,0, 0);

        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
        // true selects the large AppCompat text and also shows days of the neighbouring months.
        onTextAppearanceChecked(true);

        widget.clearSelection();
        // The decorator must exist before getInputData, because calcCalendar fills its day table.
        widget.addDecorator(myRecordDayDisableDecorator = new MyRecordDayDisableDecorator());

        getInputData();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Orientation PORTRAIT
        Log.e(TAG, "Fragment --- onActivityCreated---END----");
    }

    // подготовка данных календаря
    void getInputData() {
        // получаем список найденных файлов в Mаppe
        timesNamesFiles = FileUtil.getStorageMapDir(getActivity(), false);

        // поиск граничный даты, первого и последнего файла данных
        if (timesNamesFiles == null || timesNamesFiles.size() <= 0) {
            // With no files, both bounds become the shown month (the same Calendar object), so
            // calcCalendar takes the "no records" path instead of marking days.
            Log.e(TAG, "ERROR timesNamesFiles = null || timesNamesFiles.size = 0");
            minMonthCalendar = UtilCalendar.getCalendar(widget.getCurrentDate().getDate().getTime());
            maxMonthCalendar  = minMonthCalendar;
        } else {
            // false/true pick the start or end of the month holding the first or last file.
            minMonthCalendar = UtilCalendar.getMinMaxMonthCalendar(timesNamesFiles.firstKey(), false); // время первого файла, начало месяца
            maxMonthCalendar = UtilCalendar.getMinMaxMonthCalendar(timesNamesFiles.lastKey(), true); // время последнего файла, конец месяца
            UtilCalendar.toPrintCalendar(" -- min/max Calendar, (count record= "+timesNamesFiles.size()+") --", minMonthCalendar, maxMonthCalendar);
        }

        // A bound that fails the range check is replaced by the shown date.
        if(!UtilCalendar.isDataRangeOK(maxMonthCalendar))
            maxMonthCalendar  = UtilCalendar.getCalendar(widget.getCurrentDate().getDate().getTime());
        if(!UtilCalendar.isDataRangeOK(minMonthCalendar))
            minMonthCalendar  = UtilCalendar.getCalendar(widget.getCurrentDate().getDate().getTime());


        UtilCalendar.toPrintCalendar(" -- Start/Stop data record --", minMonthCalendar, maxMonthCalendar);

        // A restored month wins. Otherwise the calendar moves to the 1st of the last record's
        // month, but only if the shown date is at or after the end of that month.
        if (calendarDayCurrentMonth != null) {
            widget.setCurrentDate(calendarDayCurrentMonth);

        } else { // дата CurrentMonth = последняя дата записи
            if (UtilCalendar.getSecond(widget.getCurrentDate()) >= UtilCalendar.getSecond(maxMonthCalendar)) {
                widget.setCurrentDate(CalendarDay.from(maxMonthCalendar.get(Calendar.YEAR),maxMonthCalendar.get(Calendar.MONTH),1));
            }
        }

        // Restores the highlighted day, so a tap on it after rotation counts as the second tap.
        if (calendarDaySelected != null) {
            widget.setDateSelected(calendarDaySelected, true);
        }
        // Must run after setCurrentDate, because calcCalendar marks days for the month the widget
        // currently shows.
        calcCalendar();
    }

    //  вызывается при повороте экрана. Тут мы и сохраняем данные, затем используем их в onActivityCreated()
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each date is written twice: into outState for recreation, and into the arguments bundle,
        // which onDateSelected passes to FragmentListFiles.
        String str;
        if (calendarDayCurrentMonth != null) {
            outState.putString(CALENDAR_DAY_CURRENT_MONTH, str = FileUtil.getNameDateFile(calendarDayCurrentMonth.getDate())); // день отображение по дате
            this.getArguments().putString(CALENDAR_DAY_CURRENT_MONTH, str);
        }
        if (calendarDaySelected != null) {
            outState.putString(CALENDAR_DAY_SELECTED, str = FileUtil.getNameDateFile(calendarDaySelected.getDate())); // выбрана дата
            this.getArguments().putString(CALENDAR_DAY_SELECTED, str);
        }
        if (debug) UtilCalendar.toPrintCalendar(TAG+ ": -- onSaveInstanceState() -- CurrentMonth / DaySelected=\n ", calendarDayCurrentMonth, calendarDaySelected);
    }


    // правим календарь .....................................................
    private void calcCalendar() { // Устанавливаем события  диапазоне, min, max значениями, в рамках данных
        // Null when FileUtil returned no map; nothing is marked then and the previous marks stay.
        if (timesNamesFiles == null) {
            return;
        }

        // Cleared first so that days marked for the previously shown month do not remain enabled.
        myRecordDayDisableDecorator.clearDecorate();
        CalendarDay day1 = widget.getCurrentDate(); // дата , отображение на экране, по умолчанию = setCurrentDate(
        // Shown month before the first record month. The toast appears only on first entry or when
        // moving backwards, that is, when the stored month is later than the shown one.
        if (UtilCalendar.getSecond(minMonthCalendar) > UtilCalendar.getSecond(day1)) { // время первого файла в прошлом ?
            if (calendarDayCurrentMonth == null || UtilCalendar.getSecond(calendarDayCurrentMonth) > UtilCalendar.getSecond(day1)) {// первый вход (предыдущее сохранение day)
                Toast.makeText(getActivity(), getResources().getString(R.string.sNoRecordsInThePast), Toast.LENGTH_SHORT).show();
            }
            // Each branch stores the shown date, so the next call can tell the direction of
            // movement and onSaveInstanceState saves it.
            calendarDayCurrentMonth = day1;
            UtilCalendar.toPrintCalendar("calcCalendar MIN\n", day1.getDate().getTime(), minMonthCalendar.getTimeInMillis());
            widget.invalidateDecorators();

        } else if (UtilCalendar.getSecond(day1) >= UtilCalendar.getSecond(maxMonthCalendar)) {// время последнего файла в будущем ?
            if (calendarDayCurrentMonth == null || UtilCalendar.getSecond(calendarDayCurrentMonth) < UtilCalendar.getSecond(day1)) {// первый вход (предыдущее сохранение day)
                Toast.makeText(getActivity(), getResources().getString(R.string.sNoRecordsInTheFuture), Toast.LENGTH_SHORT).show();
            }
            calendarDayCurrentMonth = day1;
            UtilCalendar.toPrintCalendar("calcCalendar MAX\n",day1.getDate().getTime(), maxMonthCalendar.getTimeInMillis());
            widget.invalidateDecorators();

        } else { // дата найдена в пределах записей
            calendarDayCurrentMonth = day1;
            // The window runs from the 1st of the shown month up to, but not including, the 1st of
            // the next month.
            CalendarDay datStart = CalendarDay.from(day1.getYear(), day1.getMonth(), 1); // 1 числа месяца
            CalendarDay datStop = CalendarDay.from(day1.getYear(), day1.getMonth()+1, 1); // 1 числа следующего месяца

            if (debug) UtilCalendar.toPrintCalendar("CURRENT calcCalendar\n", datStart.getDate(), datStop.getDate());

            Calendar calendar;
            for (Long time : timesNamesFiles.keySet()) {
                // Half-open comparison in seconds. Example: a file time on the 15th of the shown
                // month falls inside the window and marks table slot 15.
                if (UtilCalendar.getSecond(datStop) > UtilCalendar.getSecond(time) && UtilCalendar.getSecond(time) >= UtilCalendar.getSecond(datStart)) {
                    calendar = UtilCalendar.getCalendar(time); // время записи
                    myRecordDayDisableDecorator.setDecorate(calendar.get(Calendar.DATE)); // день месяца с записью
                }
            }
            // Makes the widget ask shouldDecorate again for each visible day, so the new table
            // takes effect.
            widget.invalidateDecorators();
        }
    }
    // --------------------------------------------------------------

    @Override
    public void onClick(View view) {
        if(debug) Log.w(TAG, "onClick= "+ view.getId());
        // Only the home button is handled; it closes the whole activity.
        if (view.getId() == R.id.buttonHome) {
            getActivity().finish();
        }

    }


    /**
     * Because days without records are disabled, this fires only for record days of the shown
     * month.
     */
    @Override public void onDateSelected(MaterialCalendarView view, CalendarDay date, boolean selected) {
        if (debug) Log.v(TAG, "onDateSelected Day= " + date.getDay());
        // повторный Click по той же дате
        if (calendarDaySelected !=null && date.isInRange(calendarDaySelected, calendarDaySelected)) {
            widget.setSelectionColor(0xFF007070);  // цвет TRUE
            Log.i(TAG, "onDateSelected True");
            long secMin = UtilCalendar.getSecond(date.getDate().getTime());
            // A one-day window of 86400 seconds. Example: secMin 1000 selects files whose
            // time/1000 is in [1000, 87400).
            long secMax = 86400 + secMin;

            if(debug) Log.w(TAG, "  min=" + UtilCalendar.getStringDateHHmmSSFormater(secMin * 1000) +
                    "  max= " + UtilCalendar.getStringDateHHmmSSFormater(secMax * 1000));
            // список найденых файлов
            ArrayList<String> listFilesDate = new ArrayList<>();

            if (timesNamesFiles !=null) {
                for (Long time : timesNamesFiles.keySet()) { // заплняем массивы файлов (сортировка по датам from TreeMap)
                    // Keys are milliseconds, so they are divided by 1000 to compare with the
                    // second bounds.
                    if ((time /1000) >= secMin && (time /1000) < secMax) {
                        listFilesDate.add(timesNamesFiles.get(time));
                    }
                }
                if(debug) Log.w(TAG,"DateSelected size= "+ listFilesDate.size()+
                        "\n  first= "+ ((listFilesDate.size() > 0) ? listFilesDate.get(0) : "null")+
                        "\n  last= "+ ((listFilesDate.size() > 0) ? listFilesDate.get(listFilesDate.size()-1) : "null"));
            } else {
                Log.e(TAG, "onDateSelected listFilesDate == null");
            }
            getActivity().getSupportFragmentManager().saveFragmentInstanceState(this);
            Fragment fragment = FragmentListFiles.newInstance(this.getArguments()); // передаем параметры прошлого Fragment
            // The list goes into this fragment's arguments, the bundle passed to
            // FragmentListFiles.newInstance, keyed by the new fragment's simple class name.
            this.getArguments().putStringArrayList(fragment.getClass().getSimpleName(), listFilesDate); // в Input массив файлов
            Util.replaceFragment((AppCompatActivity) getActivity(), R.id.fragment_common, fragment); // запускаем обработчик  List Files

        } else {
            // A first tap, or a tap on a different day, only records the day; the list opens on
            // the next tap on it.
            calendarDaySelected = date;
            Log.e(TAG, "onDateSelected FALSE");
        }
    }



    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // A new month needs a fresh table of record days.
        calcCalendar();
        if (debug) UtilCalendar.toPrintCalendar("onMonthChanged current/change", widget.getCurrentDate().getDate().getTime(),date.getDate().getTime());
    }


    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * false switches back to the library's own text styles and hides days of other months.
     */
    void onTextAppearanceChecked(boolean checked) {
        if (checked) {
            widget.setHeaderTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large);
            widget.setDateTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large);
            widget.setWeekDayTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Medium);
        } else {
            widget.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header);
            widget.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date);
            widget.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay);
        }
        widget.setShowOtherDates(checked ? MaterialCalendarView.SHOW_ALL : MaterialCalendarView.SHOW_NONE);
    }

    /**
     * The chosen index goes straight to setSelectionMode, so the item order must match the
     * widget's selection-mode values.
     */
    void onChangeSelectionMode() {
        final CharSequence[] items = {
                "No Selection",
                "Single Date",
                "Multiple Dates",
                "Range of Dates"
        };

        new AlertDialog.Builder(getActivity())
                .setTitle("Selection Mode")
                .setSingleChoiceItems(items, widget.getSelectionMode(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        widget.setSelectionMode(i);
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void onSetWeekMode() {
        // Changes are applied to the widget only when commit is called.
        widget.state().edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
    }

    public void onSetMonthMode() {
        widget.state().edit()
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
    }

    /**
     * Moves one page back; the month-change listener then reruns calcCalendar.
     */
    void onPreviousClicked() {
        widget.goToPrevious();
    }

    void onNextClicked() {
        widget.goToNext();
    }


    /**
     * Disables every day that is not marked as having a record in the currently shown month.
     */
    private class MyRecordDayDisableDecorator implements DayViewDecorator {
        /**
         * Indexed directly by day of month (1 to 31), so slot 0 and the slots above 31 stay
         * unused.
         */
        private boolean[] RECORD_TABLE =new boolean[36];
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Days not marked as having records are the ones decorated, that is, disabled. The table
            // holds the shown month only, so days of other months are disabled too.
            CalendarDay month = widget.getCurrentDate();
            return !RECORD_TABLE[day.getDay()] || day.getMonth() != month.getMonth() || day.getYear() != month.getYear();
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Disabled days are greyed out and cannot be selected, so onDateSelected never sees
            // them.
            view.setDaysDisabled(true);

            Log.v("Cal"," decorate");
        }
        /**
         * Resets every slot, so all days stay disabled until setDecorate marks some.
         */
        public void clearDecorate() {
            for (int i = 0; i < RECORD_TABLE.length; i++) {
                RECORD_TABLE[i] = false;
            }
        }
        public void setDecorate(int day) {
            // Day numbers outside the table are ignored instead of throwing.
            if (day >= 0 && day <RECORD_TABLE.length) {
                RECORD_TABLE[day] = true;
            }
        }
    }
}
