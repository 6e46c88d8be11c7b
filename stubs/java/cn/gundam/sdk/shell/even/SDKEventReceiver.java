// Stand-in for the platform SDK's event receiver base (cn.gundam.sdk.shell.even.SDKEventReceiver).
package cn.gundam.sdk.shell.even;

/**
 * Base of the objects registered with UCGameSdk.registerSDKEventReceiver. Subclasses declare
 * methods annotated with {@link Subscribe}; UCGameSdk calls them on the main thread.
 */
public class SDKEventReceiver {
}
