package com.evvanor.framework.plugin.msg.model;

import java.io.Serializable;

/**
 * Answer to one host request. It travels back inside a Bundle under "result".
 */
public class ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public long seq;
    public int requestCode;
    public int resultCode;
    public Object resultMsg;
}
