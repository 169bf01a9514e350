/*
 * Picks the channel id to report: a non-empty stored package id wins, otherwise the channel id
 * from the game config.
 */
package sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.plugin.app.commonsdk.CommonAppImpl;

import com.milevio.sdk.core.common.log.Logger;

public class ChannelHelper {

    public static String getChannelId(Context context) {
        // TextUtils.isEmpty is true for both null and "", so either one falls through to the
        // config value.
        if(!TextUtils.isEmpty(CommonAppImpl.fromId)) {
            Logger.debug("第一获取后台保持的包id:"+CommonAppImpl.fromId);
            return CommonAppImpl.fromId;
        }
        return CommonAppImpl.gameConfigInfo.channelId;
    }

}
