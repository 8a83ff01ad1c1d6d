// Stand-in for the date picker library, which can't be had here: Android's own CalendarView,
// reporting a picked day as "yyyy-M-d" the way the library does.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends FrameLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final CalendarView calendar;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        super(context);
        calendar = new CalendarView(context);
        addView(calendar);
        calendar.setOnDateChangeListener((view, year, month, day) -> {
            if (listener != null) {
                listener.onDatePicked(year + "-" + (month + 1) + "-" + day);
            }
        });
    }

    /**
     * Shows the month, 1 to 12, of the year.
     */
    public void setDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        calendar.setDate(c.getTimeInMillis(), false, true);
    }

    public void setMode(DPMode mode) {
    }

    public void setFestivalDisplay(boolean display) {
    }

    public void setHolidayDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }
}
