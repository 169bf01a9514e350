/*
 * Shows the email binding screen and sends bind or unbind requests for the current account.
 * refreshAll re-reads AccountActivity.userInfo and switches between two layouts: unbound, with an
 * editable input, and bound, with a masked address in a read-only input. initView runs it once
 * after inflating. A button click either validates the typed address and requests a bind, or
 * requests an unbind of the stored address, with submitting blocking repeat clicks. The response
 * callback dismisses the loading dialog kept in the inherited dialog field and reports the
 * server's code and msg.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;

import app.account.callback.OnTextCallback;
import app.sdk.api.UserApi;
import app.account.storage2.DialogHelper;
import app.account.storage2.MessageDialogs;
import app.account.storage2.StringCodec;
import app.account.storage2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   绑定/解绑邮箱的布局
 */
public class BindEmailView extends BaseAccountView implements View.OnClickListener {

	public TextView hintText;
	/*绑定邮箱按钮*/
	public Button bindButton;
	public EditText emailInput;
	/**
	 * Only showBoundState sets this true; onClick uses it to choose an unbind over a bind.
	 */
	public boolean bound;// 判断是否已绑定邮箱
	/**
	 * Set on click and cleared on a validation failure, on any response, and whenever a layout is
	 * redrawn, so clicks are ignored while a request is in flight.
	 */
	public boolean submitting=false;//判断当前是否提交绑定或解绑操作
	public Context context;
	// 请求类型
	public int requestType = 0;//(绑定1、解绑2)

	/**
	 * Set only by the three-argument constructor.
	 */
	public AccountActivity accountActivity;
	/**
	 * Address for the pending request: the typed one for a bind, the stored one for an unbind.
	 */
	public String email;
	public BindEmailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public BindEmailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	public BindEmailView(Context context,AccountActivity acitivity) {
		super(context);
		accountActivity=acitivity;
		initView(context);
	}

	@Override
	public void refreshAll() {
		// Overrides the base version, so here it redraws this view instead of running the
		// registered callbacks; a missing userInfo or an empty email counts as unbound.
		if(AccountActivity.userInfo==null||TextUtils.isEmpty(AccountActivity.userInfo.getEmail())){
			updateState(true);
		}else { updateState(false);}
	}

	@Override
	public void onClick(View v) {
	  if(v==bindButton){
		if (submitting) return;// 正在请求，无法提交
		submitting=true;
		if (bound){
			email=AccountActivity.userInfo.getEmail();
			requestType = 2;//请求解绑邮箱
			sendEmailRequest(2);
		}else{
			email = emailInput.getText().toString();
			boolean boundMail= AppUtils.isEmailValid(email);
			if (!boundMail){// 不是有效的邮箱
				MessageDialogs.show(getContext(),"邮箱格式不正确");
				// Clearing the flag here lets the user correct the address and press again.
				submitting = false;

				return;
			}
			requestType = 1;//请求绑定邮箱
			sendEmailRequest(1);

		}
		 }

	}

	/*
	// 将邮箱绑定或解绑请求发送到平台
		*/
	public void sendEmailRequest(final Integer... integer){
		OnTextCallback callback = new OnTextCallback() {
			@Override
			public void onText(String text) {
				// Cleared first so the button works again whatever the outcome.
				submitting = false;
				// Reads the field when the response arrives, so it dismisses whichever dialog is
				// stored there at that moment.
				Dialog loadingDialog = dialog;
				if (loadingDialog != null) loadingDialog.dismiss();
				if (text == null) {// 请求失败
					MessageDialogs.show(getContext(),"绑定出错");
				} else  {
					// 请求成功 可能是邮箱绑定、邮箱解绑
					try {
						JSONObject json = new JSONObject(text);
						int code = json.getInt("code");// 服务返回的错误码
						if (code != 0) {// 收到请求响应，操作失败
							MessageDialogs.show(getContext(),json.getString("msg"));
						} else {// 收到响应，修改成功，做UI上的处理
							String msg = json.getString("msg");
							// Code 0 with an empty msg shows the email-sent dialog; any other msg
							// is shown as it is.
							if (msg.equals("")) {
								showEmailSentDialog(null);
							} else {
								MessageDialogs.show(getContext(),msg);
							}
							// The keyboard is hidden only after a successful response.
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindowToken(), 0);

						}
					} catch (JSONException e) {
						// A body that is not JSON, or that lacks code or msg, ends here with the
						// generic error.
						e.printStackTrace();
						MessageDialogs.show(getContext(),"绑定出错");
					}

				}

			}
		};
		// The loading dialog is shown before the request is issued and stays until the callback
		// runs.
		dialog = DialogHelper.showLoadingDialog(getContext(), "", false);
		dialog.show();

		// Only the first argument is read: 1 binds the email field and 2 unbinds; calling with no
		// argument throws ArrayIndexOutOfBoundsException.
		if (integer[0]==1)
			UserApi.getInstance2(context).bindMail(email, callback);
		else if (integer[0]==2)
			UserApi.getInstance2(context).unbindMail(callback);
	}

	public final void initView(Context context) {
		this.context=context;
		// Inflates with the context from PluginApi instead of the view's own; the view's context
		// is kept separately for the API calls.
		LayoutInflater inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
		inflater.inflate(R.layout.dalvotor_bound_mail,this);
		bindButton=(Button) this.findViewById(R.id.dalvotor_btn_bind_email);
		hintText=(TextView) this.findViewById(R.id.dalvotor_hint);
		emailInput=(EditText) this.findViewById(R.id.dalvotor_et_email);
		bindButton.setOnClickListener(this);
		// Runs last, after the child views are found, because both layouts write to them.
		refreshAll();
	}
	/**  解除邮箱 状态*/
	public final void showUnboundState() {
		bound = false;
		submitting=false;
		hintText.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");
		emailInput.setText("");
		emailInput.setEnabled(true);
		bindButton.setText("绑定邮箱");
	}
	/*
	显示绑定状态下的布局
	 */
	public final void showBoundState() {
		bound = true;
		submitting=false;//默认     当前未提交绑定或解绑操作
		hintText.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");
		// Needs userInfo with an email, which refreshAll checks before choosing this layout; the
		// input shows only the masked form.
		emailInput.setText(""+ StringCodec.maskEmail(AccountActivity.userInfo.getEmail()));
		emailInput.setEnabled(false);
		bindButton.setText("解除绑定");
	}
	/**
	 * true selects the unbound layout and false the bound one, matching what refreshAll passes.
	 */
	public final void updateState(boolean boundState) {
		if (boundState) {// 没有绑定
			showUnboundState();
		} else {
			showBoundState();
		}
	}
}
