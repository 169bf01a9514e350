/*
 * Fixed log tags: an outer one and ones for common, utility and HTTP logs.
 */
package com.evvanor.plugin.app.util.logutils;

public class Global {

    public final static String OUT_TAG = "qxyx";
    public final static String INNER_TAG = "qxyx_common";
    public final static String UTIL_TAG = "qxyx_utils";
    public final static String HTTP_TAG = "qxyx_http";
}
