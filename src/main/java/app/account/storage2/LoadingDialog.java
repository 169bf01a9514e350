/*
 * Provides a title-less dialog with a transparent background that shows a message and a frame
 * animation. Its layout is inflated from the plugin's context so the plugin's resources resolve.
 * The constructor finds messageView and frameAnimation once. setMessage writes the text, and
 * startFrames and stopFrames check the running state, so repeated calls do nothing.
 */
package app.account.storage2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;

public class LoadingDialog extends Dialog {
    public TextView messageView;
    public AnimationDrawable frameAnimation;

    public LoadingDialog(Context context) {
        super(context);
        // Color 0 is fully transparent, so only the inflated layout is drawn, while a dim of 0.8
        // darkens the screen behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.8F);
        // Android requires requestWindowFeature to be called before setContentView, which comes at
        // the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        PluginApi.getInstance().getResource();
        // The plugin context is used instead of the dialog's own so that R.layout.dalvotor_loading
        // comes from the plugin resources. View IDs are then looked up by name in the plugin
        // package.
        View layout = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_loading, null);
        messageView = (TextView) layout.findViewById(ResourceHelper.getResourceId("dalvotor_loading_message", "id"));
        ImageView imageView = (ImageView) layout.findViewById(ResourceHelper.getResourceId("dalvotor_loading_img", "id"));
        // The cast requires the image's drawable to be an AnimationDrawable. A null drawable
        // leaves frameAnimation null, which startFrames and stopFrames allow.
        frameAnimation = (AnimationDrawable) imageView.getDrawable();

        setContentView(layout);
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void startFrames() {
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    public void stopFrames() {
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }
}
