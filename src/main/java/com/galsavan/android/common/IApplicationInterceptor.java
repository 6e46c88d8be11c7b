package com.galsavan.android.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application拦截器: each method returns true when it handled the call, so the application skips
 * its own handling.
 */
public interface IApplicationInterceptor {
  boolean handleOnCreate(Application application);

  boolean handleAttachBaseContext(Application application, Context context);

  boolean handleOnConfigurationChanged(Application application, Configuration newConfig);

  boolean handleOnTerminate(Application application);
}
