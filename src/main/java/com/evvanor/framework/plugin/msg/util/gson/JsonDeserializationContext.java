/*
 * Lets a deserializer convert a nested JsonElement into any given Type, possibly throwing
 * JsonParseException.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
