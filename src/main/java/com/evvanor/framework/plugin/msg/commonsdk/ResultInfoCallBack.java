/*
 * Callback that receives one CommonResultInfo when an operation finishes.
 */
package com.evvanor.framework.plugin.msg.commonsdk;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;

public interface ResultInfoCallBack {
	void onFinish(CommonResultInfo resultInfo);
}
