package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.util.PermissionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.account.storage.SessionStore;
import app.account.storage2.AccountStore;
import app.dalvotor.ui.account.LoginBaseView;
import app.pay.guard.PayManager;
import app.sdk.api.ApiClient;
import stub.server.LoginRoutes;

import static org.robolectric.Shadows.shadowOf;

/** The game's and the player's part on the login screens: open LoginActivity, type, click. */
public class LoginSteps {

    /**
     * A fresh start for a test: the game Activity with the manifest's permissions, the host framework
     * initialised, the plug-in's statics and stored accounts of an earlier test cleared, PayManager holding the game as init leaves it.
     */
    public static Activity game() throws Exception {
        DalvotorService.session = null;
        DalvotorService.initResponse = null;
        PayManager.instance = null;
        ApiClient.instance = null;
        AccountStore.instance = null;
        Field store = SessionStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getSdkDangerousPermissions());
        new File(AccountStore.getInstance(game).resolveDataPath(game)).delete();
        PluginApi.getInstance().pluginApkInit(game);
        PayManager.getInstance().activity = game;
        return game;
    }

    /** Answers of the plug-in to the game, each resultMsg as JSON. */
    public static Messenger collect(List<JSONObject> answers) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    answers.add(new JSONObject((String) ((ApiResult) ((Bundle) msg.obj).getSerializable("result")).resultMsg));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Opens LoginActivity as the game does: bundle with the reply Messenger, request code, seq, type. */
    public static LoginActivity open(Activity game, Messenger reply, int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_messager", reply);
        bundle.putInt("key_request_code", type == 1 ? 7004 : 7003);
        bundle.putLong("key_seq", 1L);
        bundle.putInt("type", type);
        Intent intent = new Intent(game, LoginActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static LoginActivity account(LoginActivity login) {
        type(login, R.id.dalvotor_login_account_username, System.getProperty("host.account", "player01"));
        type(login, R.id.dalvotor_login_account_password, System.getProperty("host.password", "123456"));
        login.findViewById(R.id.dalvotor_login_account_login).performClick();
        return login;
    }

    /** Phone login: get a code, read it from the stand-in's SMS (by its sign), log in. */
    public static LoginActivity phone(LoginActivity login) {
        login.findViewById(R.id.dalvotor_login_account_phone_login).performClick();
        type(login, id(login, "dalvotor_login_phone_number"), System.getProperty("host.phone", "13800000000"));
        LoginBaseView.codeSign = null;
        login.findViewById(id(login, "dalvotor_login_phone_get_code")).performClick();
        waitFor(() -> LoginBaseView.codeSign != null);
        type(login, id(login, "dalvotor_login_phone_code"), LoginRoutes.codes.get(LoginBaseView.codeSign));
        login.findViewById(id(login, "dalvotor_login_phone_game_login")).performClick();
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Runs the main looper until the condition holds (answers come from the network threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
