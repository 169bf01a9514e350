/*
 * Abstract hook that acts on a JsonReader and may throw IOException, reached through the mutable
 * static INSTANCE field, which stays null until some code assigns it.
 */
package com.evvanor.framework.plugin.msg.util.gson.internal;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {

  public static JsonReaderInternalAccess INSTANCE;

  
  public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
