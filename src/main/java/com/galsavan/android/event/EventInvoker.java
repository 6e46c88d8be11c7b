package com.galsavan.android.event;

/**
 * A subscriber an EventHub can call.
 */
public interface EventInvoker {
  /**
   * @return true when the subscriber ran
   */
  boolean invoke(Object... args);
}
