/*
 * Forwards Application lifecycle callbacks to an optional interceptor found by reflection. The
 * single instance is built on the first getInstance call, and its constructor tries to load the
 * interceptor once. If the interceptor cannot be loaded or created, the field stays null and every
 * dispatch method returns false; otherwise each dispatch returns what the interceptor returns.
 */
package com.galsavan.android.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;

/**
 * 可以插接口的Application拦截器
 */
public class ApplicationHub {
  private static final String TAG = ApplicationHub.class.getSimpleName();
  private IApplicationInterceptor interceptor;

  /**
   * Holder idiom: INSTANCE is created when the JVM first initialises this nested class, which
   * happens on the first getInstance call and is thread-safe.
   */
  private static class SingletonHolder {
    private static final ApplicationHub INSTANCE = new ApplicationHub();
  }

  private ApplicationHub() {
    interceptor = (IApplicationInterceptor) createInterceptor();
  }

  public static ApplicationHub getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private Object createInterceptor() {
    try {
      // The class is looked up by a fixed name at runtime, so this code compiles and runs without
      // it.
      Class proxy = Class.forName("com.galsavan.android.fusion.platform.ApplicationInterceptor");
      // Needs a no-argument constructor. Anything the constructor throws arrives as
      // InvocationTargetException, is printed, and leaves the interceptor null.
      Object instance = proxy.getDeclaredConstructor().newInstance();
      return instance;
    } catch (ClassNotFoundException e) {
      // no interceptor bundled: run without one
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean dispatchOnCreate(Application application) {
    // false means either that there is no interceptor or that it returned false; the caller cannot
    // tell which.
    return (null != interceptor) ? interceptor.handleOnCreate(application) : false;
  }

  public boolean dispatchAttachBaseContext(Application application, Context context) {
    return (null != interceptor) ? interceptor.handleAttachBaseContext(application, context) : false;
  }

  public boolean dispatchConfigurationChanged(Application application, Configuration newConfig) {
    return (null != interceptor) ? interceptor.handleOnConfigurationChanged(application, newConfig) : false;
  }

  public boolean dispatchOnTerminate(Application application) {
    return (null != interceptor) ? interceptor.handleOnTerminate(application) : false;
  }

}
