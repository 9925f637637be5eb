/*
 * Proxy handler that logs each called method's name under the Aspect tag, then runs that method on
 * the wrapped target and returns its result.
 */
package com.melmemex.all.baselib.network;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ApiInvocationHandler implements InvocationHandler {

  private Object target;

  public ApiInvocationHandler(Object target) {
    this.target = target;
  }

  @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

    Log.i("Aspect", method.getName());
    return method.invoke(target, args);
  }
}
