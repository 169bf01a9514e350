/*
 * Shows a real-name form with name and ID-number fields, sends it to the server with the current
 * session id, and reacts to the reply. The constructor inflates the layout through BaseStackView
 * and then looks up the views. The commit button is tagged 21 and given the caller's shared click
 * listener, so that listener decides when to call addRealName. A reply with real_name_status "1"
 * updates the session and finishes login through notifyLoginSuccess with the stored listener and
 * callback. A wallow block with status "2" instead ends the flow with objCallBack.onFinish(false).
 * setCanClose decides whether a back button offers the same completion path.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.Logger;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.ToastUitl;
import com.evvanor.plugin.app.util.ObjCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {
	
	public boolean canClose = false;
	/**
	 * Passed unchanged as the first argument of the addRealName request. It defaults to 0 unless a
	 * caller sets it first.
	 */
	public int realNameType;

	private EditText realName;
	private EditText idNumber;
	private Button backBtn;
	/**
	 * Both are kept from the constructor so that notifyLoginSuccess and the reply handler can pass
	 * them on.
	 */
	private View.OnClickListener listener;
	private LoginCallBack callBack;

	public RealNameView(Activity context, View.OnClickListener listener,
			LoginCallBack callBack) {
		super(context,R.layout.dalvotor_real_name_add);
		this.listener = listener;
		this.callBack = callBack;
		// initView reads contentView, so it runs only after super(...) has inflated the layout.
		initView(context, listener);
	}

	private void initView(Activity activity, View.OnClickListener listener) {
		realName = (EditText) contentView
				.findViewById(ResIdManger.getResId(activity,"id", "dalvotor_real_name_add_name"));
		idNumber = (EditText) contentView
				.findViewById(ResIdManger.getResId(activity,"id", "dalvotor_real_name_add_id_number"));

		Button addRealName = (Button) contentView.findViewById(ResIdManger
				.getResId(activity, "id", "dalvotor_real_name_add_commit"));
		// The integer tag lets the shared listener tell this button apart from the other views it
		// handles.
		addRealName.setTag(Integer.valueOf(21));

		// The button never calls addRealName itself; it only triggers the caller's listener.
		addRealName.setOnClickListener(listener);

		backBtn = (Button) contentView.findViewById(ResIdManger
				.getResId(activity, "id", "dalvotor_real_name_add_back"));
	}

	/**
	 * When false, the back button is hidden. When true, a click completes login through
	 * notifyLoginSuccess without any verification request.
	 */
	public void setCanClose(final Activity activity, boolean canClose) {
		if (!canClose) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notifyLoginSuccess(activity);
				}
			});
		}
	}

	/**
	 * Delegates to the inherited three-argument overload, using the listener and callback stored
	 * by the constructor.
	 */
	public void notifyLoginSuccess(final Activity context) {
		notifyLoginSuccess(context, listener, callBack);

	}

	/**
	 * Does nothing when there is no session or when the inherited validation rejects the two
	 * fields. Otherwise it shows a progress dialog that the back key cannot cancel.
	 */
	public void addRealName(final Activity context,final ObjCallBack objCallBack) {
		if(DalvotorService.mSession == null) {
			return;
		}
		if (realNameAndIdNumberValidation(context, realName.getText()
				.toString(), idNumber.getText().toString())) {
			final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
			ApiClient.getInstance(context).addRealName(realNameType,
					DalvotorService.mSession.sessionId, realName.getText()
							.toString(), idNumber.getText().toString(),
					new ApiCallBack() {
						@Override
						public void onFinish(String result) {
							try {			
								// The dialog is dismissed before parsing, so a reply that fails to
								// parse still closes it.
								dialog.dismiss();
								// The decrypted text replaces result, so the failure branch below
								// reads msg from the decrypted reply.
								result = decryptResponseResult(result);
								JSONObject obj = new JSONObject(result);
								String realNameStatus = obj
										.getString("real_name_status");

								Logger.d("real name status: " + realNameStatus);

								// The status is compared as the string "1". Any other value, or a
								// missing key (which throws JSONException), falls through to the
								// failure toast.
								if ("1".equals(realNameStatus)) {
									DalvotorService.mSession.realNameStatus = 1;
									
									if (obj.has("age")) {
										DalvotorService.mSession.age = obj.getInt("age");
									}
									
									ToastUitl.ToastMessage(context, "实名验证成功");
									
									if (obj.has("wallow")) {
										JSONObject wallow_cfg_json = obj.optJSONObject("wallow");
									    // With wallow status "2", the session is already marked
									    // verified but login is not completed. The server message
									    // is shown and false goes to objCallBack.
									    if (wallow_cfg_json.optString("status").equals("2")) {
									    	ToastUitl.ToastMessage(context, wallow_cfg_json.optString("msg"));
									    	
									    	objCallBack.onFinish(false);
									    	
									        return;
									    }
									}
									
									notifyLoginSuccess(context,listener, callBack);

									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The ", " prefix makes the toast read "failure, reason". If the reply
							// has no msg, the message stays empty.
							String msg = "";
							try {
								JSONObject obj = new JSONObject(result);
								msg = ", " + obj.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ToastUitl.ToastMessage(context, "实名验证失败" + msg);
						}
					});

		}

	}
}
