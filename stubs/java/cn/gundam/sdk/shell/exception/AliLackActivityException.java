// Stand-in for the platform SDK's exception for a call made without an activity.
package cn.gundam.sdk.shell.exception;

/**
 * Thrown by UCGameSdk when a call that needs an activity is given none.
 */
public class AliLackActivityException extends Exception {

    public AliLackActivityException(String message) {
        super(message);
    }
}
