/*
 * Resolves a channel ID through a fixed priority chain: cachedChannelId, then
 * MessageDispatcher.tag, then a value saved in preferences when the manifest flag allows it, and
 * finally readChannelId. readChannelId tries an assets file, then a META-INF properties file, then
 * manifest meta-data. The chain is re-run on every call, and nothing here writes cachedChannelId.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.oaid.PrefsHelper;
import app.oaid.device.GameInfo;
import app.util.log.Logger2;
import plugin.message.MessageDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelIdHelper {

	/**
	 * Highest-priority override, read by getChannelId but assigned elsewhere; an empty string
	 * counts as unset.
	 */
	public static String cachedChannelId;

	/**
	 * 从配置文件读取包id
	 */
	public static String readChannelId(Context context) {
		String channelId = null;
		//读取assets 的文件
		if(context.getClass().getResource("/assets/DalvotorChannel.data")!=null){
			//如果配置了这个文件 从这里读取渠道ID
			channelId = GameInfo.readAssetProperty(context, "DalvotorChannel.data", "channelId");
			return channelId;
		}else if(context.getClass().getResource("/META-INF/dalvotorConfig.properties")!=null){
			Properties p = new Properties();
			try (InputStream in = context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties")) {
				p.load(in);
				Logger2.print("第四是获取广告META-INF的包id");
				channelId = p.getProperty("dalvotor_package_id");
				return channelId;
			} catch (IOException e) {
				// A read failure falls through to the manifest meta-data, but a missing key
				// returns null without that fallback.
				e.printStackTrace();
			}
		}
		Logger2.print("第五再获取xml配置里面的包id");
		channelId = GameInfo.getMetaData(context,"DALVOTOR_ChanleId");
		return channelId;
	}

	// 是否能够修改包id
	public static boolean isChangeChannelIdEnabled(Context context) {
		boolean sample = false;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Both absent meta-data and an absent key give false.
			sample = appInfo.metaData != null && appInfo.metaData.getBoolean("DALVOTOR_IsChange_ChanleId",false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sample;
	}

	public static String getChannelId(Context context){
		if(!TextUtils.isEmpty(cachedChannelId)){
			Logger2.print("联运包id优先:"+cachedChannelId);
			return cachedChannelId;
		}
		if(!TextUtils.isEmpty(MessageDispatcher.tag)){
			Logger2.print("第一获取后台保持的包id:"+MessageDispatcher.tag);
			return MessageDispatcher.tag;
		}
		//判断是不是demo
		if(isChangeChannelIdEnabled(context)){
			//从保存的本地读取 本地没有读取配置文件
			Logger2.print("第二demo改变包id");
			// Only reached when the manifest flag is true; an empty saved value falls through to
			// readChannelId.
			String mPackageId = PrefsHelper.getString(context,"key_channelid");
			if(!TextUtils.isEmpty(mPackageId)){
				Logger2.print("储存的包id是"+mPackageId);
				return mPackageId;
			}
		}
		return readChannelId(context);
	}

}
