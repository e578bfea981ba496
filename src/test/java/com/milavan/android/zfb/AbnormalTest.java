package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed.AbnormalClosedFragment;

import org.junit.Before;
import org.junit.Test;

public class AbnormalTest extends AppTestBase {

    @Before
    public void pointStorage() {
        System.setProperty("zfb.dss", mServer.getUrl() + "/dss/");
    }

    private static RecyclerView grid(MainActivity main) {
        HomeFragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.isResumed()) {
                top = (HomeFragment) f;
            }
        }
        return top.getView().findViewById(R.id.rv_module);
    }

    /** The shown page of the type, once it is resumed and its requests are answered. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        waitFor(() -> {
            T f = fragment(main, type);
            return f != null && f.isResumed();
        });
        idle(0);
        return fragment(main, type);
    }

    private static MainActivity openList() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), "异常");
        tapTitle(grid(main), "异常上报");
        return main;
    }

    /** The report rows the list shows, once it shows count of them. */
    private static ListView rows(Fragment page, int count) {
        ListView list = page.getView().findViewById(R.id.ablist);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
        return list;
    }

    private static String rowText(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row + 1, null, list);
        return text(v, id);
    }

    private void addReports(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject r = mServer.getState().find("abnormalReports", "id", "1702").deepCopy();
            r.addProperty("id", String.valueOf(1800 + i));
            r.addProperty("exceptionContent", "第" + i + "件");
            mServer.getState().array("abnormalReports").add(r);
        }
    }

    @Test
    public void listPagesRefreshesAndShowsClosed() {
        addReports(20);
        MainActivity main = openList();
        AbnormalFragment page = page(main, AbnormalFragment.class);
        ListView list = rows(page, 20);
        assertEquals("异常上报", text(page.getView(), R.id.appcommon_header_title));
        assertEquals("第19件", rowText(list, 0, R.id.tv_contact_info));
        // the footer loads the next page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        rows(page, 22);
        assertEquals("运单号:LP1700000001", rowText(list, 21, R.id.tv_waybillnum));
        assertEquals(View.VISIBLE, list.getAdapter().getView(22, null, list).findViewById(R.id.tv_red).getVisibility());
        // pulling down refreshes from the first page
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 100; y <= 600; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
        rows(page, 20);
        assertEquals("第19件", rowText(list, 0, R.id.tv_contact_info));
        // the header's right entry opens the closed list
        page.getView().findViewById(R.id.appcommon_header_right).performClick();
        AbnormalClosedFragment closed = page(main, AbnormalClosedFragment.class);
        ListView closedList = rows(closed, 1);
        assertEquals("已完结", text(closed.getView(), R.id.appcommon_header_title));
        assertEquals("玻璃杯碎裂", rowText(closedList, 0, R.id.tv_contact_info));
    }
}
