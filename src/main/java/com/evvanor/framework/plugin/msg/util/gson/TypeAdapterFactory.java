/*
 * Factory returning a Gson TypeAdapter for a TypeToken, with the Gson instance passed in for
 * looking up other adapters.
 */
package com.evvanor.framework.plugin.msg.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
  <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
