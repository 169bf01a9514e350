/*
 * Converts a JsonElement to T for the requested Type, and can hand nested parts back through the
 * supplied context.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
  public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
          throws JsonParseException;
}
