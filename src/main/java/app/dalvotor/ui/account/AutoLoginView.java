/*
 * Shows the auto-login screen for a saved session and immediately retries the saved credentials
 * against the server. The constructor inflates the layout, fills in the stored user name and
 * starts the loading animation. It then posts onDelayedStart to the root view's message queue, so
 * the login request is sent after construction has returned rather than inside it. The server
 * reply goes through the inherited handleLoginResponse with login type 6. A failed reply makes
 * switchAccount clear the shared session and tell the change-account listener to move to another
 * screen. The cancelled flag lets cancelLogin or switchAccount silence both the pending start and
 * a reply that is still in flight.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;
import app.util.log.Logger2;

public class AutoLoginView extends LoginBaseView
{
    public Activity activity;
    public View.OnClickListener changeAccountListener;
    public OnSessionCallback loginCallback;
    public AsyncTask<Integer, Void, String> loginTask;
    /**
     * Set by cancelLogin and switchAccount, and never cleared, so once set this instance will not
     * start or finish an auto login again.
     */
    public boolean cancelled;

    public AutoLoginView(Activity activity, View.OnClickListener changeAccountListener, OnSessionCallback loginCallback)
    {
        super(activity, R.layout.dalvotor_login_auto);
        this.changeAccountListener = changeAccountListener;
        this.activity = activity;
        this.loginCallback = loginCallback;
        bindViews(activity, changeAccountListener);
        // Posting defers the request until the view's queue runs the runnable, which gives the
        // caller a chance to call cancelLogin before any network call is made.
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                onDelayedStart(activity);
            }
        });
    }

    public static Activity getActivity(AutoLoginView view)
    {
        return view.activity;
    }

    public static View.OnClickListener getChangeAccountListener(AutoLoginView view)
    {
        return view.changeAccountListener;
    }

    public static OnSessionCallback getLoginCallback(AutoLoginView view)
    {
        return view.loginCallback;
    }

    public void cancelLogin()
    {
        // Setting the flag before any other step makes both onDelayedStart and a late server reply
        // return without acting.
        cancelled = true;
        if (loginTask != null)
        {
            loginTask.cancel(true);
        }
    }

    public final void bindViews(Activity activity, View.OnClickListener changeAccountListener)
    {
        TextView tvUsername = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_login_auto_username"));
        ImageView ivUserIcon = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_login_auto_usericon"));
        if (DalvotorService.session != null)
        {
            tvUsername.setText(DalvotorService.session.userName);
        }

        ImageView ivLoading = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_loading_img"));
        // The cast only holds while the loading image in the layout uses an animation-list
        // drawable; any other drawable type throws ClassCastException here.
        AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
        anim.start();

        TextView tvChangeAccount = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_login_auto_change_account"));
        // The integer tag is how the shared listener tells this click apart from the synthetic
        // clicks, which carry tags such as 11, 19, 20, 22 and 23.
        tvChangeAccount.setTag(Integer.valueOf(1));
        tvChangeAccount.setOnClickListener(changeAccountListener);
    }

    public void switchAccount(final Activity activity)
    {
        Logger2.log("切换帐号");
        cancelled = true;
        if (loginTask != null)
        {
            loginTask.cancel(true);
        }

        // The shared SDK state is reset before the listener switches screens, so the next screen
        // starts with no session and sdkReady set to false.
        DalvotorService.sdkReady = false;
        DalvotorService.session = null;
        DalvotorService.initSession();

        // 以带标签的空视图点击通知监听器切换界面
        View dummy = new View(activity);
        dummy.setTag(11);
        dummy.setOnClickListener(changeAccountListener);
        // performClick calls the listener synchronously with a throwaway view tagged 11; the view
        // is never attached to any layout.
        dummy.performClick();
    }

    public void autoLogin()
    {
        // Without a stored session there are no credentials to send, so the loading screen stays
        // up and no request is made.
        if (DalvotorService.session == null) return;
        Logger2.log("自动登录");
        ApiClient.getInstance(activity).loginByAccount(DalvotorService.session.userName, DalvotorService.session.password, new OnTextCallback()
        {
            @Override
            public void onText(String text)
            {
                // The reply is dropped when the view was cancelled while the request was in
                // flight, so a stale result cannot switch screens or finish the activity.
                if (cancelled) return;
                // Type 6 selects the auto-login messages and the same real-name branch that
                // account and phone logins use; a false result covers an empty reply, a non-zero
                // code, a parse error, a missing session or wallow status 2.
                if (!handleLoginResponse(6, getActivity(AutoLoginView.this), text, getChangeAccountListener(AutoLoginView.this), getLoginCallback(AutoLoginView.this)))
                {
                    // 自动登录失败, 切换账号
                    Logger2.log("onPostExecute");
                    switchAccount(getActivity(AutoLoginView.this));
                }
            }
        });
    }

    public void onDelayedStart(Activity activity)
    {
        if (cancelled) return;
        autoLogin();
    }
}
