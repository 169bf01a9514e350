/*
 * Collects a name and an ID number, submits them through SdkApi, and reports the outcome back over
 * a Messenger. onCreate reads the reply Messenger, sequence number and request code from the
 * launching Intent. sendResult echoes seq and requestCode inside an ApiResult so the caller can
 * match the reply to its request. The commit button validates input on the UI thread, then posts
 * message 0 to handler, which runs submitRealName on a new thread. A successful submit replies
 * with code 1 and closes the screen, back press replies with code -1 and closes it, and a failed
 * submit only shows the server message.
 */
package com.evvanor.plugin.app.commonsdk.module.realname.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.plugin.app.R;

import app.sdk.http.SdkApi;
import app.account.storage2.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class ApplyRealNameActivity extends Activity {

    /**
     * Same key strings that ApiPluginService uses for its messenger, sequence and request-code
     * extras.
     */
    public static String messengerKey = "key_messager";
    public static String seqKey = "key_seq";
    public static String requestCodeKey = "key_request_code";
    public Messenger replyMessenger;
    public long seq;
    public int requestCode;

    public Button commitButton;

    public EditText idNumberEdit;

    public EditText nameEdit;

    /**
     * Built as the activity is constructed, so it binds to that thread's Looper; only what == 0
     * does anything.
     */
    public Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The submit runs on a fresh thread, keeping the network call off the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            submitRealName();
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        };
    };

    public final void submitRealName() {
        HashMap<String, String> params = new HashMap<>();
        // The request sends fixed mode "1" with the two trimmed-free field values exactly as
        // typed.
        params.put("mode", "1");
        params.put("real_name", nameEdit.getText().toString());
        params.put("id_number", idNumberEdit.getText().toString());

        SdkApi.getInstance(this).submitUserInfo(params, new ResultInfoCallBack() {
            @Override
            public void onFinish(final CommonResultInfo info) {
                final String msgInfo = info.msg;
                // A server code of 0 is reported to the caller as code 1.
                if (info.code == 0) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", 1);
                        data.put("msg", "已实名认证");

                        sendResult(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The activity finishes even if building the JSON threw and no reply was sent.
                    finish();
                } else {
                    // On failure the screen stays open so the user can correct the fields and
                    // resubmit; the toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msgInfo);
                        }
                    });
                }
            }
        });
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * resultCode is always 1001, for success and cancel alike; the outcome is carried only in the
     * JSON code inside resultMsg. The ApiResult travels in a Bundle under the key "result".
     */
    public final void sendResult(Object data) {
        android.os.Message msg;
        msg = new android.os.Message();
        ApiResult result = new ApiResult();
        result.seq = seq;
        result.requestCode = requestCode;
        result.resultCode = 1001;
        result.resultMsg = data;
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        msg.obj = bundle;
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        // Looks up views from the layout set in onCreate, so this must run after setContentView.
        commitButton = (Button) findViewById(R.id.dalvotor_real_name_add_commit);
        idNumberEdit = (EditText) findViewById(R.id.dalvotor_real_name_add_id_number);
        nameEdit = (EditText) findViewById(R.id.dalvotor_real_name_add_name);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // Checks run in order: empty name, then empty ID, then AppUtils.isIdCardValid.
                // Only when all three pass is the submit posted.
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                } else {
                    String id = idNumberEdit.getText().toString();
                    if (TextUtils.isEmpty(id)) {
                        showToast("身份证号不能为空");
                    } else {
                        if (AppUtils.isIdCardValid(idNumberEdit.getText().toString())) {
                            handler.sendEmptyMessage(0);
                        } else {
                            showToast("身份证号不正确");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", -1);
            data.put("msg", "取消实名认证");
            sendResult(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalvotor_real_name_add);
        // The reply Messenger arrives as a Parcelable extra; seq and requestCode default to 0 when
        // absent.
        Parcelable p = getIntent().getParcelableExtra(messengerKey);
        replyMessenger = (Messenger) p;
        seq = getIntent().getLongExtra(seqKey, 0);
        requestCode = getIntent().getIntExtra(requestCodeKey, 0);
        initViews();
    }
}
