// Stand-in for the platform SDK's exception for a call made before a successful initSdk.
package cn.gundam.sdk.shell.exception;

/**
 * Thrown by UCGameSdk when it is called before initSdk succeeded.
 */
public class AliNotInitException extends Exception {

    public AliNotInitException(String message) {
        super(message);
    }
}
