// Stand-in for the JavaScript bridge library's page-reply callback (com.zaldevel.jsbridge.JsCallback).
package com.zaldevel.jsbridge;

/**
 * The reply to a call the page made: onResult sends the data back to the page.
 */
public interface JsCallback extends Callback {
}
