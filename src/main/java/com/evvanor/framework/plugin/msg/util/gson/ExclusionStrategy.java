/*
 * Callback pair that decides whether a given field or a whole class is skipped.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.FieldAttributes;

public interface ExclusionStrategy {
  boolean shouldSkipField(FieldAttributes f);
  boolean shouldSkipClass(Class<?> clazz);

}
