package com.zaldevel.snipe;

import com.galsavan.android.event.EventHub;

/**
 * 接收事件之基底: a window subclasses it with @EventSubscribe methods, and EventBus delivers the
 * posted events to them while the receiver is registered (BaseActivity.registerEventReceiver).
 */
public class EventReceiver extends EventHub {
}
