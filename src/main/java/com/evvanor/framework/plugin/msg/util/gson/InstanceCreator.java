/*
 * Factory callback that produces an instance of T for a requested Type.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {
  T createInstance(Type type);

}
