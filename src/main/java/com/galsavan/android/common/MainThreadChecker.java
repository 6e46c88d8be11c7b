/*
 * Tells whether the current thread is the main thread. check creates and at once catches a
 * RuntimeException when called off the main thread, so it only prints a stack trace and never
 * throws to its caller.
 */
package com.galsavan.android.common;

import android.os.Looper;

import com.galsavan.android.common.annotation.KeepIt;

@KeepIt
public class MainThreadChecker {
  private static final String TAG = MainThreadChecker.class.getSimpleName();

  /**
   * 主线程检测
   */
  @KeepIt
  public static void check() {
    try {
      if (!isMainThread()) {
        throw new RuntimeException("Main Thread Checker");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @KeepIt
  public static boolean isMainThread() {
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }

}
