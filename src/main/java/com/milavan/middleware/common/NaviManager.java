/*
 * Sends navigation requests as NaviEvent objects on the default EventBus, for whatever subscriber
 * acts on them; quitApp instead ends the process directly.
 */
package com.milavan.middleware.common;

import de.greenrobot.event.EventBus;

public class NaviManager {

    public static void backToHome () {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_BACK_TO_HOME;
        EventBus.getDefault().post(event);
    }

    public static void quitApp () {
        System.exit(0);
    }

    public static void back (int num) {
        // A count below 1 posts nothing; back(2), for example, posts NAVI_BACK with num 2.
        if (num >= 1) {
            NaviEvent event = new NaviEvent();
            event.type = NaviType.NAVI_BACK;
            event.num = num;
            EventBus.getDefault().post(event);
        }
    }

    public static enum NaviType {
        NAVI_BACK_TO_HOME, NAVI_BACK;
    }

    public static class NaviEvent {
        public NaviType type;
        public int num;
        public Object[] objs;
    }
}
