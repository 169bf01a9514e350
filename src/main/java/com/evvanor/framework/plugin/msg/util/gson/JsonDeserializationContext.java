package com.evvanor.framework.plugin.msg.util.gson;

import java.lang.reflect.Type;

/**
 * Passed to custom deserializers so nested elements can be converted by type.
 */
public interface JsonDeserializationContext {
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
