/*
 * Reuses the abnormal list fragment and, once the base onCreate has run, switches its inherited
 * presenter into closed mode.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed;

import android.os.Bundle;

import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;

public class AbnormalClosedFragment extends AbnormalFragment {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mPresenter.setClosedMode( true );
    }
}
