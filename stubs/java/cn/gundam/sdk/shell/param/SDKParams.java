// Stand-in for the platform SDK's parameter map (cn.gundam.sdk.shell.param.SDKParams).
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * Named values handed to the UCGameSdk calls.
 */
public class SDKParams extends HashMap<String, Object> {

    public SDKParams() {
        super();
    }

    public SDKParams(SDKParams other) {
        super(other);
    }
}
