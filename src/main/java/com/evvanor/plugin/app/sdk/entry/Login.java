/*
 * Empty class: no fields, methods or state to keep.
 */
package com.evvanor.plugin.app.sdk.entry;

public class Login {
}
