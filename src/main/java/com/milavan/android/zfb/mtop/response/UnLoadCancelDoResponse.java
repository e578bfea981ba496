/*
 * Holds a response that reuses UnLoadCheckLoadIdResponse.Data as its payload instead of declaring
 * its own, returned through a covariant getData override.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class UnLoadCancelDoResponse extends BaseOutDo {


    private UnLoadCheckLoadIdResponse.Data data;

    @Override
    public UnLoadCheckLoadIdResponse.Data getData() {
        return data;
    }

    public void setData(UnLoadCheckLoadIdResponse.Data data) {
        this.data = data;
    }
}
