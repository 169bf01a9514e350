/*
 * Provides a lazily created, process-wide dispatcher that stores the first activity it sees and
 * forwards each message to the inherited dispatch.
 */
package plugin.message;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;
import android.os.Parcelable;

import java.io.Serializable;

public class PluginDispatcher extends MessageDispatcher {
    public static PluginDispatcher instance;
    public Activity activity;

    public static synchronized PluginDispatcher getInstance() {
        if (instance == null) {
            instance = new PluginDispatcher();
        }
        return instance;
    }

    public void handleMessage(Context pluginContext, Activity activity, long seq, Messenger replyTo, int requestCode, Serializable mapData, Parcelable modelData,String jsonStr,String keyValue) {
        // Only the first non-null activity is kept; later calls still hand their own activity to
        // dispatch.
        if (this.activity == null){
            this.activity = activity;
        }
        dispatch(pluginContext, activity, seq, replyTo, requestCode, mapData,modelData,jsonStr,keyValue);
    }

}
