// Stand-in for the JavaScript bridge library's reply callback (com.zaldevel.jsbridge.Callback).
package com.zaldevel.jsbridge;

/**
 * Receives one reply as a string.
 */
public interface Callback {
    void onResult(String data);
}
