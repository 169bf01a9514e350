/*
 * Sends test events by reflection to an optional test center class, passing the stored context.
 */
package dalvotor.autotest;

import android.content.Context;
import android.util.Log;

import app.account.storage2.Logger2;

public class AutoTestBridge {


	public static Context context;
	
	public static void sendAutoTestEvent(String event){
		Logger2.logObject("AutoTestEvent："+event);
		try {
			// The target method is static, so invoke gets null as its target.
			Class.forName("cn.dalvotor.autotest.present.AutoTestCenter").getMethod("autoTestSendMsg", Context.class,String.class).invoke(null, context,event);
		} catch (Exception e) {
			
			// Reached when the class or method is missing.
			Log.d("examplesdk","dont neet autotest");
		}
	}

	public static void setContext(Context context) {
		AutoTestBridge.context = context;
	}
	
	
}
