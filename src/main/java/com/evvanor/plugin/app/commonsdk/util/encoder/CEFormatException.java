/*
 * Checked IOException subtype that carries only a caller-supplied message.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder;

import java.io.IOException;

/**
 * CEFormatException
 */
public class CEFormatException extends IOException{
    public CEFormatException(String msg){
        super(msg);
    }
}
