/*
 * Callback that turns a reflected Field into a name string.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {
  public String translateName(Field f);
}
