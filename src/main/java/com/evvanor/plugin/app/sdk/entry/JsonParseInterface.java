/*
 * Contract for types that read from and write to a JSONObject.
 */
package com.evvanor.plugin.app.sdk.entry;

import org.json.JSONObject;

public interface JsonParseInterface {
    void parseJson(JSONObject ex);

    JSONObject buildJson();

    String getShortName();
}
