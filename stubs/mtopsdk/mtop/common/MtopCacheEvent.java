// Stands in for the gateway SDK's cache event (this client keeps no cache, so it is never sent).
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCacheEvent {
    private final MtopResponse mResponse;

    public MtopCacheEvent(MtopResponse response) {
        mResponse = response;
    }

    public MtopResponse getMtopResponse() {
        return mResponse;
    }
}
