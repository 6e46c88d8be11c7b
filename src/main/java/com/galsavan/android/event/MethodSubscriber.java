/*
 * Wraps a reflected method and its target so that an event can call it. The target is held through
 * a WeakReference, so a subscription does not keep it alive. invoke returns false when an instance
 * method's target has been collected or when the reflective call fails, and true otherwise.
 */
package com.galsavan.android.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodSubscriber implements EventInvoker {
  private WeakReference<Object> targetRef;

  private Method method;

  private boolean isStatic;
  private boolean hasParams;

  MethodSubscriber(Object target, Method method) {
    this.targetRef = new WeakReference<>(target);
    this.method = method;
    // Lets private subscriber methods be called.
    this.method.setAccessible(true);

    Class[] params = this.method.getParameterTypes();

    // Methods without parameters are called with no arguments. For other methods, args are passed
    // as given, so their count and types must match or the call fails and returns false.
    hasParams = (params != null && params.length != 0);
    isStatic = Modifier.isStatic(this.method.getModifiers());
  }

  @Override
  public boolean invoke(Object... args) {
    try {
      // Static methods ignore the target, so they keep being called after the target is collected.
      if (isStatic) {
        if (this.hasParams) {
          this.method.invoke(null, args);
        } else {
          this.method.invoke(null);
        }
      } else {
        Object target = targetRef.get();
        if (target != null) {

          if (hasParams) {
            this.method.invoke(target, args);
          } else {
            this.method.invoke(target);
          }
        } else {
          return false;
        }

      }
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
      // InvocationTargetException wraps an exception thrown by the subscriber method itself; it is
      // swallowed here and reported only as false.
      return false;
    }

    return true;
  }

}
