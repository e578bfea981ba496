/*
 * Checks the handover host activity: that it lists its pages and lets the user switch warehouse
 * from the action-bar title, and that a user whose only handover page is the query page still
 * lands in that host. The host is started by hand from the intent MainActivity fired.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TransitionTest extends AppTestBase {

    @Test
    public void handoverHostListsItsPagesAndSelectsTheWarehouse() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TransitionHomeFragment home = fragment(transition, TransitionHomeFragment.class);
        assertTrue(home.isResumed());
        RecyclerView pages = home.getView().findViewById(R.id.rv_module);
        // More than one page row is expected for this user.
        assertTrue(pages.getAdapter().getItemCount() > 1);

        View title = transition.getSupportActionBar().getCustomView();
        assertEquals("杭州萧山仓", text(title, R.id.tv_name));
        // Tapping the title opens a popup listing the warehouses; Robolectric keeps the latest
        // popup on the application shadow.
        title.performClick();
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_list);
        // Five warehouses are listed, and the row at index 3 is picked.
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 3).performClick();
        idle(0);
        // Both LoginManager's selection and the title text show the picked warehouse.
        assertEquals("WH_SH_JD", LoginManager.getSelectWareHouse().getShipperCode());
        assertEquals("上海嘉定仓", text(title, R.id.tv_name));
    }

    @Test
    public void aLoneHandoverQueryPageOpensInTheHandoverHost() {
        MainActivity main = loginAs("sunli", "sl123456");
        tapTitle(main.findViewById(R.id.rv_module), "交接查询");
        // Only the started intent's component is checked; the activity is not built.
        assertEquals(TransitionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
