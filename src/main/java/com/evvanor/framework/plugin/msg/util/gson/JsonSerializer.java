/*
 * Converts a T into a JsonElement, using the context for nested values.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
  public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
