// Stand-in for the JavaScript bridge library's handler type (com.zaldevel.jsbridge.Dispatcher).
package com.zaldevel.jsbridge;

/**
 * A handler the page can call by name.
 */
public interface Dispatcher {
    /**
     * @return true when the call was handled
     */
    boolean dispatch(String handlerName, String data, Callback callback);
}
