/*
 * Event hub subclass whose handle override passes each code and its arguments to EventHub
 * unchanged.
 */
package com.galsavan.android.fusion;

import com.galsavan.android.event.EventHub;

public class FusionEventHandler extends EventHub {

    @Override
    protected boolean handle(int code, Object... args) {
        return super.handle(code, args);
    }
}
