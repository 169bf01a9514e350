/*
 * Collects a real name and an ID number for the signed-in session and submits them through
 * AccountApi. submit checks both inputs with the inherited validator, shows a loading dialog and
 * parses the decoded JSON reply. On status "1" it records the verification and the age on
 * DalvotorService.currentSession and then resumes login through reopen. The exception is a reply
 * whose wallow block has status "2": then the caller's ResultCallback receives false instead. Any
 * other reply, or one that fails to parse, ends in a failure toast.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import sdk.app.plugin.core.account.callback.ChargeResultCallback;
import sdk.app.plugin.core.account.callback.LoginCallback;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import sdk.app.plugin.core.account.util.AccountManager;
import sdk.app.plugin.core.account.util.DebugLog;
import sdk.app.plugin.core.account.util.ResourceLookupImpl;
import sdk.app.plugin.core.account.util.ToastUtil;
import sdk.app.plugin.core.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 实名认证
 */
public class RealNameAddDialog extends LoginHelper {
    public EditText nameInput;
    public EditText idNumberInput;
    public Button backButton;
    public boolean loading = false;
    /**
     * Sent unchanged as the first addRealName argument; nothing in this class assigns it, so it
     * stays 0 unless a caller sets it.
     */
    public int type;
    public View.OnClickListener clickListener;
    public LoginCallback loginCallback;

    public RealNameAddDialog(Activity activity, View.OnClickListener clickListener, LoginCallback loginCallback) {
        super(activity, R.layout.dalvotor_real_name_add);
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        bindViews(activity, clickListener);
    }

    public final void bindViews(final Activity activity, View.OnClickListener clickListener) {
        nameInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_real_name_add_name"));
        idNumberInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_real_name_add_id_number"));

        Button button = (Button) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_real_name_add_commit"));
        // Tag 21 identifies the commit button to the shared click listener.
        button.setTag(21);
        button.setOnClickListener(clickListener);

        backButton = (Button) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_real_name_add_back"));
    }

    public void reopen(final Activity activity) {
        // Continues the login flow with the click listener and login callback kept from the
        // constructor.
        continueLogin(activity, clickListener, loginCallback);
    }

    public void setBackVisible(final Activity activity, boolean isVisible) {
        if (isVisible) {
            backButton.setVisibility(View.VISIBLE);
            // Each call with true installs a fresh listener, which replaces the one set before.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reopen(activity);
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void submit(final Activity activity, final ResultCallback callback) {
        // With no session the method returns without a toast or a callback, because the request
        // needs the session's sessionId.
        if (DalvotorService.currentSession == null) {
            return;
        }

        if (!checkRealNameInput(activity, nameInput.getText().toString(), idNumberInput.getText().toString())) {
            return;
        }

        final Dialog dialog = AccountManager.showLoading(activity, "实名验证中", false);
        AccountApi.getInstance(activity).addRealName(
                type,
                DalvotorService.currentSession.sessionId,
                nameInput.getText().toString(),
                idNumberInput.getText().toString(),
                new ChargeResultCallback() {
                    @Override
                    public void onResult(String data) {
                        try {
                            // The loading dialog is closed before the reply is handled, so it goes
                            // away on both the success and the failure paths.
                            dialog.dismiss();
                            data = decodeResponse(data);
                            JSONObject object = new JSONObject(data);
                            // getString throws JSONException when the key is missing, and the flow
                            // then drops through to the failure toast below.
                            String status = object.getString("real_name_status");
                            DebugLog.show("real name status: " + status);
                            if("1".equals(status)) {

                                // Only this branch updates the shared session, and age is copied
                                // only when the reply contains it.
                                DalvotorService.currentSession.realNameStatus = 1;
                                if (object.has("age")) {
                                    DalvotorService.currentSession.age = object.getInt("age");
                                }
                                ToastUtil.show(activity, "实名验证成功");

                                if (object.has("wallow")) {
                                    JSONObject wallow = object.optJSONObject("wallow");
                                    // optString returns an empty string when status is missing, so
                                    // only an explicit "2" blocks the login; this is the only
                                    // branch that calls callback.onComplete.
                                    if (wallow != null && wallow.optString("status").equals("2")) {
                                        ToastUtil.show(activity, wallow.optString("msg"));
                                        callback.onComplete(false);
                                        return;
                                    }
                                }
                                // The account is verified and not blocked, so login continues, and
                                // the return skips the failure toast.
                                reopen(activity);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String msg = "";
                        try {
                            // The failure path parses data again; by now data holds the decoded
                            // reply whenever decodeResponse returned.
                            JSONObject object = new JSONObject(data);
                            msg = object.getString("msg");
                            // A reply with msg "ID mismatch" produces the toast text 实名验证失败, ID
                            // mismatch; with no msg key the suffix stays empty and only 实名验证失败 is
                            // shown.
                            msg = ", " + msg;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtil.show(activity, "实名验证失败" + msg);
                    }
                });
    }
}
