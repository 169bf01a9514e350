/*
 * No-argument factory that returns a T from construct().
 */
package com.evvanor.framework.plugin.msg.util.gson.internal;

public interface ObjectConstructor<T> {
  T construct();
}
