// Stands in for the gateway SDK's finish event: carries the response.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopFinishEvent {
    public MtopResponse mtopResponse;

    public MtopFinishEvent(MtopResponse response) {
        mtopResponse = response;
    }
}
