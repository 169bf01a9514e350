/*
 * Picks the package ID: a non-null, non-empty CommonAppManger.fromId is returned first, and only
 * otherwise does getRealFromId fall back to the channel ID in CommonAppImpl.gameConfigInfo.
 */
package com.evvanor.plugin.app.commonsdk.httpdns.module.fromid;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.plugin.app.commonsdk.CommonAppImpl;
import com.evvanor.plugin.app.commonsdk.CommonAppManger;
import com.evvanor.plugin.app.util.logutils.FLogger;

public class ReadFromIdUtil {

    /**
     * 获取真实的包ID，优先使用后台保存的包ID，否则使用渠道ID
     */
    public static String getRealFromId(Context mContext) {
        if (!TextUtils.isEmpty(CommonAppManger.fromId)) {
            FLogger.d("第一获取后台保持的包id:" + CommonAppManger.fromId);
            return CommonAppManger.fromId;
        }
        return CommonAppImpl.gameConfigInfo.channelId;
    }


}
