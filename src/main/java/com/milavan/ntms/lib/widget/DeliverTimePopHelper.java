/*
 * Builds a two-column picker of delivery slots, with dates in the first column and the half-hour
 * times for each date in the second, and reports the chosen slot's time in milliseconds to a
 * listener. build fills the slot lists before handing them to the popup. onOptionsSelect maps the
 * two column indices back onto a flat list of timestamps that is kept in step with those columns.
 * The last selected indices are stored so the next build reopens at the same position.
 */
package com.milavan.ntms.lib.widget;

import android.app.Activity;

import com.milavan.ntms.lib.widget.pickerview.NOptionsPopupWindow;
import com.milavan.ntms.lib.widget.pickerview.helper.NOptionPopHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeliverTimePopHelper extends NOptionPopHelper {

    /**
     * 165 half-hour steps span 82.5 hours from the first slot.
     */
    private static final int TIME_CYCLE = 165; //可选的半小时时段数量
    private int mOptions2;
    private int mOptions1;

    public interface ITimePopSelectedListener {
        // 是否是第一个日期
        void onTimeOptionSelect(long timeMills, boolean isFirstDate);
    }

    public static final SimpleDateFormat CHN_MM_DD = new SimpleDateFormat("MM月dd日");
    public static final SimpleDateFormat DATE_HH_00 = new SimpleDateFormat("HH:mm");   //14:00

    /**
     * Flat list of every slot's timestamp, in the same order as the times across all date groups;
     * onOptionsSelect indexes into it.
     */
    private List<Long> mDates = new ArrayList<>();

    private ArrayList<String> mDeliverDates = new ArrayList<>();

    /**
     * 送货时间的集合
     */
    private ArrayList<ArrayList<String>> mDeliverHours = new ArrayList<>();

    private ITimePopSelectedListener mTimeSelectListener;

    public DeliverTimePopHelper(int options1, int options2) {
        mOptions2 = options2;
        mOptions1 = options1;
    }

    public NOptionsPopupWindow build(Activity context) {
        NOptionsPopupWindow pickerView = new NOptionsPopupWindow(context);
        pickerView.setWheelWinListener(this);

        initDeliveryTime();
        pickerView.setPicker(mDeliverDates,mDeliverHours,true);
        pickerView.setSelectOptions(mOptions1,mOptions2);
        return pickerView;
    }

    private void initDeliveryTime() {
        mDeliverDates.clear();
        mDeliverHours.clear();
        mDates.clear();
        Calendar calendar = Calendar.getInstance();
        Date futureTime = calendar.getTime();
        int dateCalendarDay = 0;
        String dateDay = null;
        ArrayList<String> hourTmp = null;
        SimpleDateFormat formathour = DATE_HH_00;

        // 取整点后再加2小时作为起点
        long millis = (calendar.getTimeInMillis() - (calendar.getTimeInMillis() % 3600000)) + 2*3600000;
        // The start is epoch time truncated to a whole hour plus two hours, and the loop adds 30
        // minutes before recording each slot, so at 13:20 in a zone with a whole-hour offset the
        // first slot is 15:30.
        calendar.setTimeInMillis(millis);

        for (int i = 0; i < TIME_CYCLE; ++i) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 30*60*1000);//每次加30分钟
            futureTime = calendar.getTime();
            int day = calendar.get(Calendar.DATE);
            // A new date group starts whenever the day of month changes; dateCalendarDay starts at
            // 0, which no real day matches, so the first slot always opens a group.
            if (dateDay == null || dateCalendarDay != day) {

                if (dateCalendarDay != day) {
                    dateCalendarDay = day;
                }
                dateDay = new StringBuilder(isToday(calendar.getTimeInMillis()) ? "今天" : CHN_MM_DD.format(futureTime)).toString();
                mDeliverDates.add(dateDay);
                hourTmp = new ArrayList<String>();
                mDeliverHours.add(hourTmp);
            }
            String hmStr = null;

            mDates.add(calendar.getTimeInMillis());
            hmStr = formathour.format(futureTime);
            hourTmp.add(hmStr);
        }
    }

    /**
     * Compares only the day-of-month fields of the given time and the current time.
     */
    public static boolean isToday(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        int refDay = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return refDay == calendar.get(Calendar.DATE);

    }

    public DeliverTimePopHelper setITimeSelectedListener(ITimePopSelectedListener listener) {
        mTimeSelectListener = listener;
        return this;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        int index = 0;
        // Converts the column pair to a flat index by adding the sizes of all earlier date groups:
        // with 17 times on the first date, options (1, 3) selects mDates entry 20.
        for(int i =0; i < options1; ++i) {
            index += mDeliverHours.get(i).size();
        }
        index += options2;

        if (mTimeSelectListener != null) {
            // The flag is true only for the first date group, whichever day that group is.
            mTimeSelectListener.onTimeOptionSelect(mDates.get(index), options1 == 0);
        }
    }
}
