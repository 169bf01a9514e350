/*
 * Lets a serializer turn nested objects into JsonElement, either inferring the type or using an
 * explicit Type.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializationContext {
  public JsonElement serialize(Object src);
  public JsonElement serialize(Object src, Type typeOfSrc);

}
