/*
 * Shows an AlertDialog holding a date picker and a 12-hour time picker, seeded from the dateTime
 * string. The text chosen by the user is delivered through TimeSelectedListener when the positive
 * button is pressed. Every show method inflates the same layout, overwrites the shared datePicker,
 * timePicker and dialog fields, and registers this object as the listener for both pickers. Each
 * change then rebuilds selectedTime in onDateChanged, or in snapMinutes when 15-minute snapping is
 * on. The showDate and showTime flags choose which pickers are visible and which of three formats
 * selectedTime takes. The static isCurrentTimeInRange compares the clock against a stored start
 * and end time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 通用日期时间选择
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * These fields always refer to the pickers of the most recently shown dialog, because each
     * show method reassigns them. onDateChanged and snapMinutes read them instead of their own
     * parameters.
     */
    public DatePicker datePicker;
    public TimePicker timePicker;
    /**
     * By default only the time picker is visible and selectedTime is formatted as HH:mm.
     */
    public boolean showDate = false;
    public boolean showTime = true;
    /**
     * When true, onTimeChanged routes changes through snapMinutes instead of onDateChanged.
     */
    public boolean timeLinked = false;
    /**
     * Set while snapMinutes changes the minute itself, so the listener call that this triggers
     * returns at once instead of snapping again.
     */
    public boolean adjustingMinute = false;
    /**
     * Stays null until onDateChanged or snapMinutes runs. It is the value handed to
     * TimeSelectedListener.
     */
    public String selectedTime;

    public AlertDialog dialog;
    public Activity activity;
    public String dateTime;

    /**
     * 选择时间
     */
    public interface TimeSelectedListener {
        /**
         * selectedTime arrives as yyyy-MM-dd, yyyy-MM-dd HH:mm or HH:mm, depending on showDate and
         * showTime when it was last rebuilt.
         */
        void onTimeSelected(String selectedTime);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * The meaning of dateTime depends on which show method is used: date and time for
     * showDateDialog, only HH:mm for the others.
     */
    public DateTimePickerDialog(Activity activity, String dateTime) {
        this.activity = activity;
        this.dateTime = dateTime;
    }

    /**
     * 按 dateTime（格式：yyyy-MM-dd HH:mm）初始化日期和时间选择器
     * @param linked true : 分钟按15分钟对齐
     */
    public void initPickers(DatePicker datePicker, TimePicker timePicker, boolean linked) {
        // The current date and time stay in cal when dateTime is empty or its time part has no
        // colon.
        Calendar cal = Calendar.getInstance();
        timeLinked = linked;
        if (!StringUtils.isEmpty(dateTime)) {
            String[] date = dateTime.split(" ");
            // dateTime must contain a space; the part after the first space is the time and
            // date[0] is the date.
            String time = dateTime.split(" ")[1];
            String h = "";
            String m = "";
            // Without a colon, h and m stay empty and cal keeps the current time.
            if (time.indexOf(":") != -1) {
                h = time.substring(0, time.indexOf(":"));
                m = time.substring(time.indexOf(":") + 1, time.length());
            }
            if (!StringUtils.isEmpty(h) && !StringUtils.isEmpty(m)) {
                cal = Calendar.getInstance();
                // The month is reduced by one because Calendar months count from 0. Non-numeric
                // parts throw NumberFormatException.
                cal.set(Integer.parseInt(date[0].split("-")[0]), Integer.parseInt(date[0].split("-")[1]) - 1,
                        Integer.parseInt(date[0].split("-")[2]), Integer.parseInt(h.trim()),
                        Integer.parseInt(m.trim()));
            }
        }

        // Passing this registers onDateChanged as the date listener for later changes.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    /**
     * 弹出日期时间选择框
     * @param listener
     * @return Dialog
     */
    @SuppressLint("NewApi")
    public AlertDialog showDateTimeDialog(final TimeSelectedListener listener) {
        // Both pickers are found in the same layout; the date picker is only made visible here
        // when showDate is set.
        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = ll.findViewById(R.id.datepicker);
        if (showDate) {
            datePicker.setVisibility(View.VISIBLE);
        }
        timePicker = ll.findViewById(R.id.timepicker);
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }
        // With false, minutes are not snapped in this dialog.
        setupPickers(datePicker, timePicker, false);
        timePicker.setIs24HourView(false);
        timePicker.setOnTimeChangedListener(this);
        // The positive button reports whatever selectedTime holds at that moment. The negative
        // button does nothing more than the dialog's own dismissal.
        dialog = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.setting_time))
                .setView(ll).setPositiveButton(activity.getResources().getString(R.string.btn_setting),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onTimeSelected(selectedTime);
                                }
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
        // This call must come after dialog is assigned, because onDateChanged calls
        // dialog.setTitle. It fills selectedTime so that pressing OK without touching the pickers
        // still reports the shown value.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * 按 dateTime（格式：HH:mm，日期为今天）初始化选择器
     * @param datePicker
     * @param timePicker
     * @param timeLinked
     */
    public void setupPickers(DatePicker datePicker, TimePicker timePicker, boolean timeLinked) {
        // Only the time is taken from dateTime here; the date is always today, set in
        // parseCalendar.
        Calendar cal = Calendar.getInstance();
        this.timeLinked = timeLinked;
        if (!StringUtils.isEmpty(dateTime)) {
            String time = dateTime;
            String h = "";
            String m = "";
            if (time.indexOf(":") != -1) {
                // For example, "8:15" splits into h "8" and m "15", which becomes today at 08:15.
                h = dateTime.substring(0, dateTime.indexOf(":"));
                m = dateTime.substring(dateTime.indexOf(":") + 1, dateTime.length());
            }
            if (!StringUtils.isEmpty(h) && !StringUtils.isEmpty(m)) {
                cal = parseCalendar(h, m);
            }
        }
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    /**
     * Keeps today's year, month and day and replaces the hour and minute. Values outside the
     * normal ranges are accepted by the lenient Calendar and roll over into later fields.
     */
    public final Calendar parseCalendar(String h, String m) {
        Calendar mCal = Calendar.getInstance();
        int mHour = Integer.valueOf(h.trim());
        int mMinute = Integer.valueOf(m.trim());
        mCal.set(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), mHour,
                mMinute);
        return mCal;
    }

    /**
     * 判断当前时间是否在范围内
     * @return boolean
     */
    public static boolean isCurrentTimeInRange() {
        boolean isCurrentTimeInRange = false;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Each field gets two zeros in front and keeps only its last two characters. Hour 7
        // becomes "007" and then "07", so 07:05 becomes "0705".
        String nHour = "00" + calendar.get(Calendar.HOUR_OF_DAY);
        String nMin = "00" + calendar.get(Calendar.MINUTE);
        String nowTime = nHour.substring(nHour.length() - 2, nHour.length())
                + nMin.substring(nMin.length() - 2, nMin.length());

        String start = MyApplication.getInstance().privateInfo.getDisturbStartTime();
        String end = MyApplication.getInstance().privateInfo.getDisturbEndTime();
        // A missing or empty start or end means the window is off.
        if (start == null || start.length() == 0 || end == null || end.length() == 0) {
            return false;
        }

        String h = "";
        String m = "";

        if (start.indexOf(":") != -1) {
            h = start.substring(0, start.indexOf(":"));
            m = start.substring(start.indexOf(":") + 1, start.length());
        }

        // The colon is dropped to give an HHmm-like number, for example "22:30" becomes "2230". A
        // value with no colon becomes empty and leads to false below.
        start = h + m;
        h = "";
        m = "";
        if (end.indexOf(":") != -1) {
            h = end.substring(0, end.indexOf(":"));
            m = end.substring(end.indexOf(":") + 1, end.length());
        }
        end = h + m;
        if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
            // The strings are compared as integers, so unpadded "9:05" (905) still compares
            // correctly with "0930" (930). Start is inclusive and end is exclusive.
            if (Integer.parseInt(start) <= Integer.parseInt(nowTime)
                    && Integer.parseInt(nowTime) < Integer.parseInt(end)) {
                isCurrentTimeInRange = true;
            } else {
                isCurrentTimeInRange = false;
            }
        } else {
            return false;
        }

        return isCurrentTimeInRange;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth(),
                this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute());
        if (this.showDate) {
            if (!this.showTime) {
                // The format follows the flags: showDate alone gives yyyy-MM-dd, showDate with
                // showTime gives yyyy-MM-dd HH:mm, and no showDate gives HH:mm.
                selectedTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            } else {
                selectedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
            }
        } else {
            selectedTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
        }
        dialog.setTitle(activity.getResources().getString(R.string.setting_time));
    }

    /**
     * 弹出日期选择框（dateTime 含日期和时间）
     * @param listener
     * @return Dialog
     */
    public AlertDialog showDateDialog(final TimeSelectedListener listener) {
        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        // Unlike the other show methods, this one uses the datepicker2 view of the layout.
        datePicker = ll.findViewById(R.id.datepicker2);
        if (showDate) {
            datePicker.setVisibility(View.VISIBLE);
        }
        timePicker = ll.findViewById(R.id.timepicker);
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }
        // Snapping applies only to later time changes; the starting minute from dateTime is shown
        // as given.
        initPickers(datePicker, timePicker, true);
        timePicker.setIs24HourView(false);
        timePicker.setOnTimeChangedListener(this);
        dialog = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.setting_time))
                .setView(ll).setPositiveButton(activity.getResources().getString(R.string.btn_setting),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onTimeSelected(selectedTime);
                                }
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
        // Fills selectedTime from the shown values, as in showDateTimeDialog.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * 弹出时间选择框，分钟按15分钟对齐
     * @param listener
     * @return Dialog
     */
    public AlertDialog showDialogWithFlag(final TimeSelectedListener listener) {
        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = ll.findViewById(R.id.datepicker);
        if (showDate) {
            datePicker.setVisibility(View.VISIBLE);
        }
        timePicker = ll.findViewById(R.id.timepicker);
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }
        // Here timeLinked is true, so each later time change goes through snapMinutes.
        setupPickers(datePicker, timePicker, true);
        timePicker.setIs24HourView(false);
        timePicker.setOnTimeChangedListener(this);
        dialog = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.setting_time))
                .setView(ll).setPositiveButton(activity.getResources().getString(R.string.btn_setting),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onTimeSelected(selectedTime);
                                }
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
        // Fills selectedTime from the shown values, as in showDateTimeDialog.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * 弹出时间选择框，可指定标题和按钮文字
     * @param listener
     * @param cancelListener
     * @param okText
     * @param cancelText
     * @param titleText
     * @return Dialog
     */
    public AlertDialog showDialogWithButtons(final TimeSelectedListener listener, final CancelListener cancelListener,
                                             int okText, int cancelText, int titleText) {
        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = ll.findViewById(R.id.datepicker);
        if (showDate) {
            datePicker.setVisibility(View.VISIBLE);
        }
        timePicker = ll.findViewById(R.id.timepicker);
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }
        setupPickers(datePicker, timePicker, false);
        timePicker.setIs24HourView(false);
        timePicker.setOnTimeChangedListener(this);
        // The title and both button labels are string resource ids chosen by the caller.
        dialog = new AlertDialog.Builder(activity).setTitle(titleText).setView(ll)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimeSelected(selectedTime);
                        }
                    }
                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelListener runs only when the negative button is pressed.
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                }).show();
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker tp, int hourOfDay, int minute) {
        // With snapping, selectedTime is rebuilt in snapMinutes instead of onDateChanged.
        if (timeLinked) {
            snapMinutes(tp, hourOfDay, minute);
        } else {
            onDateChanged(null, 0, 0, 0);
        }
    }

    // 分钟对齐到15分钟；向上调了1分钟时跳到下一个刻度
    public final void snapMinutes(TimePicker tp, int hourOfDay, int minute) {
        // This check blocks the nested callback that setCurrentMinute below causes.
        if (adjustingMinute) {
            return;
        }
        // Rounds down to the previous mark, except mod 1 goes up to the next one. One step up from
        // a mark lands on mod 1 and moves forward; one step down lands on mod 14 and moves back.
        // Examples: 31 becomes 45, 44 becomes 30, 46 becomes 0 of the next hour.
        int mod = minute % 15;
        if (mod != 0) {
            minute -= mod;
            if (mod == 1) {
                minute += 15;
            }
            // Wrapping to 0 moves on to the next hour.
            if (minute == 60) {
                minute = 0;
                // The date picker is not moved, so 23:46 becomes 00:00 on the same date.
                hourOfDay = (hourOfDay + 1) % 24;
            }
            adjustingMinute = true;
            tp.setCurrentMinute(minute);
            adjustingMinute = false;
        }
        // The hour is set even when the minute did not change, so the hour that comes from
        // wrapping is shown on the picker.
        tp.setCurrentHour(hourOfDay);
        Calendar calendar = Calendar.getInstance();
        // This repeats onDateChanged's formatting without resetting the title, and it reads the
        // hour and minute back from tp after the changes above.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                tp.getCurrentHour(), tp.getCurrentMinute());
        if (showDate) {
            if (!showTime) {
                selectedTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            } else {
                selectedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
            }
        } else {
            selectedTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
        }
    }

    public void hideTimePicker() {
        // The flag also switches later selectedTime values to the date-only format when showDate
        // is set. The view is hidden at once if a dialog has already been built.
        showTime = false;
        if (timePicker != null) {
            timePicker.setVisibility(View.GONE);
        }
    }

    public void showDatePicker() {
        // This can be called before or after a show method. Before, the flag makes the show method
        // display the date picker; after, the existing view is shown directly.
        showDate = true;
        if (datePicker != null) {
            datePicker.setVisibility(View.VISIBLE);
        }
    }

}
