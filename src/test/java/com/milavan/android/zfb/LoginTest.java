package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.HomeFragment;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void onlineLoginOpensTheHomeGrid() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        HomeFragment home = fragment(main, HomeFragment.class);
        assertTrue(home.isResumed());
        RecyclerView grid = main.findViewById(R.id.rv_module);
        // every granted group but the offline one, which shows only after an offline login
        assertEquals(13, grid.getAdapter().getItemCount());
    }
}
