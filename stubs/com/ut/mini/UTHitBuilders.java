// Stands in for the analytics event builders: an event is a plain string map.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> mProps = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            mProps.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mProps);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {

        /**
         * Stores the name under the plain key "event"; the real analytics builder uses its own
         * field keys and an event id.
         */
        public UTCustomHitBuilder(String eventName) {
            mProps.put("event", eventName);
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            mProps.put("duration", String.valueOf(duration));
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String page, String control) {
            mProps.put("page", page);
            mProps.put("control", control);
        }
    }
}
