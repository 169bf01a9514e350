/*
 * Adds real-name details to an existing session. It reads the name and ID number and sends them
 * with the current session id and requestType. If the status comes back confirmed, it updates
 * DalvotorService.session and finishes login. Any other outcome, including a reply that cannot be
 * parsed, ends in a failure message.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAddPanel extends LoginBaseView {
    
    private EditText nameInput;
    private EditText idNumberInput;
    private View.OnClickListener listener;
    private OnSessionCallback callback;
    /**
     * Public and not set in this class. Its value at call time, 0 if never assigned, is passed to
     * addRealName.
     */
    public int requestType;
    
    public RealNameAddPanel(Activity activity, View.OnClickListener listener, OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_real_name_add);
        
        this.listener = listener;
        this.callback = callback;
        bindViews(activity, listener);
    }
    
    private void bindViews(Activity activity, View.OnClickListener listener) {
        nameInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
            "id", "dalvotor_real_name_add_name"));
        idNumberInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
            "id", "dalvotor_real_name_add_id_number"));
        Button commitButton = rootView.findViewById(ResourceIdResolver.resolveId(activity,
            "id", "dalvotor_real_name_add_commit"));
        
        commitButton.setTag(21);
        commitButton.setOnClickListener(listener);
    }
    
    public void verifyRealName(final Activity activity) {
        // Without a session there is no sessionId to send, so the method returns silently and
        // shows no message.
        if(DalvotorService.session == null) return;
        
        if(!checkRealName(activity, nameInput.getText().toString(), idNumberInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "实名验证中", false);
        ApiClient.getInstance(activity).addRealName(requestType,
            DalvotorService.session.sessionId, nameInput.getText().toString(), idNumberInput.getText().toString(),
            new OnTextCallback() {
                @Override
                public void onText(String response) {
                    try {
                        dialog.dismiss();
                        // response is overwritten with its decrypted text, so the fallback parse
                        // below works on the decrypted form whenever decryptData has returned.
                        response = decryptData(response);
                        JSONObject object = new JSONObject(response);
                        // getString throws if the key is missing, which skips to the failure
                        // message. Only the exact string "1" counts as success.
                        String realNameStatus = object.getString("real_name_status");
                        Logger2.logObject("real name status: " + realNameStatus);
                        if("1".equals(realNameStatus)) {
                            DalvotorService.session.realNameStatus = 1;
                            // age is optional; without it, the session's age keeps its previous
                            // value.
                            if(object.has("age")) DalvotorService.session.age = object.getInt("age");
                            MessageDialogs.showMessage(activity, "实名验证成功");
                            finishLogin(activity, listener, callback);
                            // This return is what keeps the success path from also showing the
                            // failure message below.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // msg stays empty if the reply has no msg field, and the failure text is then
                    // shown with no suffix. With msg "x", the text ends in ", x".
                    String msg = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        msg = ", " + object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MessageDialogs.showMessage(activity, "实名验证失败" + msg);
                }
            });
    }
}
