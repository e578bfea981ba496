// Stands in for the gateway SDK's global config: a per-process random device id.
package mtopsdk.mtop.global;

import java.util.UUID;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private final String mUtdid = UUID.randomUUID().toString().replace("-", "");

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalUtdid() {
        return mUtdid;
    }
}
