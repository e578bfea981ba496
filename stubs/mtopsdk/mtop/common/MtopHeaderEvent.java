// Stands in for the gateway SDK's header event: carries the response headers.
package mtopsdk.mtop.common;

import java.util.List;
import java.util.Map;

public class MtopHeaderEvent {
    private final Map<String, List<String>> mHeader;

    public MtopHeaderEvent(Map<String, List<String>> header) {
        mHeader = header;
    }

    public Map<String, List<String>> getHeader() {
        return mHeader;
    }
}
