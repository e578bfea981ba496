/*
 * Serializable options bundle for an operate call: two print flags, both false by default, and an
 * action string that starts null.
 */
package com.milavan.android.zfb.mtop.request;

import java.io.Serializable;

public class DmsOperateOption implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class,
     * instead of relying on a computed default id.
     */
    private static final long serialVersionUID = -6207610196780427925L;
    private boolean printRouter = false;

    private boolean printSurface = false;

    private String action;

    public DmsOperateOption() {
    }

    public boolean isPrintRouter() {
        return printRouter;
    }

    public void setPrintRouter(boolean printRouter) {
        this.printRouter = printRouter;
    }

    public boolean isPrintSurface() {
        return printSurface;
    }

    public void setPrintSurface(boolean printSurface) {
        this.printSurface = printSurface;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
