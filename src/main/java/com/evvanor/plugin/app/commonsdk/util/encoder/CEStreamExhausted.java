package com.evvanor.plugin.app.commonsdk.util.encoder;

import java.io.IOException;

/**
 * CEStreamExhausted
 */
public class CEStreamExhausted extends IOException{
}
