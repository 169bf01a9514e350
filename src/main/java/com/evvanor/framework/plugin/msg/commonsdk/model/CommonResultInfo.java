package com.evvanor.framework.plugin.msg.commonsdk.model;

import java.io.Serializable;

/**
 * Result of a common-SDK server call, returned to the host as ApiResult.resultMsg.
 */
public class CommonResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;
    public String data;
    public String time;

    @Override
    public String toString() {
        return "CommonResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + ", time=" + time + "}";
    }
}
