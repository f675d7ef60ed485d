// Stand-in for AigeStudio DatePicker's DatePicker (not served by the Maven registry): a vertical
// LinearLayout showing one month as a grid of day cells under a "yyyy-M" title with previous /
// next arrows; tapping a day reports it as "yyyy-M-d".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        /** date is "yyyy-M-d" without leading zeros, e.g. "2018-8-3". */
        void onDatePicked(String date);
    }

    private final LinearLayout titleBar;
    private final TextView prevArrow;
    private final TextView nextArrow;
    private final TextView title;
    private final LinearLayout weekNames;
    private final LinearLayout grid;

    private int year;
    /** 1 to 12. */
    private int month;
    private DPMode mode = DPMode.SINGLE;
    private final Set<String> picked = new HashSet<>();
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        prevArrow = titleText("<");
        title = titleText("");
        nextArrow = titleText(">");
        titleBar.addView(prevArrow, new LayoutParams(dp(48), dp(48)));
        titleBar.addView(title, new LayoutParams(0, dp(48), 1));
        titleBar.addView(nextArrow, new LayoutParams(dp(48), dp(48)));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prevArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(year, month - 1);
            }
        });
        nextArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(year, month + 1);
            }
        });

        weekNames = new LinearLayout(context);
        weekNames.setOrientation(HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[day]);
            weekNames.addView(name, new LayoutParams(0, dp(32), 1));
        }
        addView(weekNames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Shows the given month (1 to 12; values outside roll over into the next/previous year). */
    public void setDate(int year, int month) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        this.year = first.get(Calendar.YEAR);
        this.month = first.get(Calendar.MONTH) + 1;
        render();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
        picked.clear();
        render();
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void render() {
        DPTheme theme = DPTManager.getInstance().getTheme();
        setBackgroundColor(theme.colorBG());
        titleBar.setBackgroundColor(theme.colorTitleBG());
        prevArrow.setTextColor(theme.colorTitle());
        nextArrow.setTextColor(theme.colorTitle());
        title.setTextColor(theme.colorTitle());
        title.setText(year + "-" + month);
        for (int i = 0; i < weekNames.getChildCount(); i++) {
            ((TextView) weekNames.getChildAt(i)).setTextColor(theme.colorTitle());
        }

        grid.removeAllViews();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int leadingBlanks = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        int today = thisMonth ? now.get(Calendar.DAY_OF_MONTH) : -1;

        LinearLayout row = null;
        int cells = leadingBlanks + days;
        int rounded = (cells + 6) / 7 * 7;
        for (int cell = 0; cell < rounded; cell++) {
            int column = cell % 7;
            if (column == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
            }
            FrameLayout slot = new FrameLayout(getContext());
            boolean weekend = column == 0 || column == 6;
            if (weekend) {
                slot.setBackgroundColor(theme.colorHoliday());
            }
            int day = cell - leadingBlanks + 1;
            if (day >= 1 && day <= days) {
                slot.addView(dayView(theme, day, weekend, day == today),
                        new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
            }
            row.addView(slot, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView dayView(DPTheme theme, int day, boolean weekend, boolean isToday) {
        final String date = year + "-" + month + "-" + day;
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(day));
        int textColor = weekend ? theme.colorWeekend() : theme.colorG();
        if (picked.contains(date)) {
            view.setBackground(circle(theme.colorBGCircle()));
            textColor = theme.colorF();
        } else if (isToday) {
            view.setBackground(circle(theme.colorToday()));
        }
        view.setTextColor(textColor);
        if (mode != DPMode.NONE) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(date);
                }
            });
        }
        return view;
    }

    private void onDayTapped(String date) {
        boolean report;
        if (mode == DPMode.MULTIPLE) {
            report = picked.add(date);
            if (!report) {
                picked.remove(date);
            }
        } else {
            picked.clear();
            picked.add(date);
            report = true;
        }
        render();
        if (report && listener != null) {
            listener.onDatePicked(date);
        }
    }

    private TextView titleText(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        return view;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
