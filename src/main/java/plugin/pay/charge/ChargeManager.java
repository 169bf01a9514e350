/*
 * Runs a pay request through three server-driven checks before charging: a daily charge limit,
 * real-name verification and an anti-addiction config, each recorded in its own flag. One shared
 * instance holds these flags, the single on-screen dialog and a DalvotorSdkCore that does the
 * actual charging, session and floating-ball work. handleEvent picks an action from a numeric
 * message type. A charge goes charge, then AccountApi.checkChargeLimit, then onChargeResult, which
 * parses the result JSON, may show dialogs and sets the flags. startCharge follows only if all
 * three flags are true once that returns.
 */
package plugin.pay.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;

import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.sdk.DalvotorService;

import plugin.pay.charge.util.ToastHelper;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import plugin.pay.charge.ui.dialog.ConfirmDialog;
import plugin.pay.charge.callback.ChargeResultCallback;
import plugin.pay.charge.callback.CountryCallback;
import com.milevio.sdk.core.common.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值SDK管理类，用于封装对充值接口的访问。
 * 
 */
public class ChargeManager {

	/**
	 * Static, so it is shared by every caller; assigned by init.
	 */
	public static Context appContext;
	public static ChargeManager instance;
	public GowaninitInfo initInfo;
	public boolean inited;
	/**
	 * 充值是否被允许。
	 */
	public boolean chargeAllowed;
	/**
	 * Holds the activity from the first handleEvent call, since it is assigned only while null;
	 * chargeWithSession passes it to AccountApi.
	 */
	public Activity activity;
	public Boolean boolFalse = false;
	public Boolean boolTrue = true;
	/**
	 * Receives every call that does real SDK work; the methods here decide when to call it.
	 */
	public DalvotorSdkCore chargeService = new DalvotorSdkCore();
	/**
	 * Set by logout message 70041.
	 */
	public boolean loggedOut = false;

	public boolean paying = false;
	
	
	/**
	 * 充值限额是否通过了检查。
	 */
	public boolean chargeLimitOk;
	/**
	 * 实名认证是否通过了检查。
	 */
	public boolean realNameOk;
	
	/**
	 * 防沉迷配置检查是否通过。
	 */
	public boolean checkOk = false;
	
	
	/**
	 * The one dialog shared by both dialog methods; each dismisses it before building a new one,
	 * and every button listener dismisses whatever dialog is current when clicked.
	 */
	public ConfirmDialog dialog = null; 
	
	/**
	 * 获取单例。
	 * 
	 * @return ChargeManager
	 */
	public static synchronized ChargeManager getInstance() {
		// Created lazily; the synchronized method keeps concurrent first calls to a single
		// instance.
		if (instance == null) {
			instance = new ChargeManager();
		}
		return instance;
	}
	
	/**
	 * The first argument, object, param1 and param2 are not read; the parcelable is cast according
	 * to msgType, so a mismatched type throws ClassCastException.
	 */
	public void handleEvent(final Context context, final Activity newActivity, final long timeout,
			final Messenger messager, int msgType, Serializable object,
			Parcelable parcelable, String param1, String param2) {
		if (activity == null) {
			activity = newActivity;
		}
		switch (msgType) {
		case 7002:
			// 充值
			getInstance().chargeWithSession(newActivity, (PayInfo) parcelable);
			break;
		case 7001:
			// 初始化
			getInstance().init(newActivity, (GowaninitInfo) parcelable, timeout,
					msgType, messager);
			break;
		case 7005:
			getInstance().setSdkEnabled(true);
			break;
		case 7006:
			getInstance().setSdkEnabled(false);
			break;
		case 7008:
			getInstance().initPlugin(newActivity);
			break;
		case 7014:
			// 转发消息
			getInstance().forwardMessage(timeout,msgType, messager);
			break;
		// Logout order: hide the floating ball, clear the service's paused flag and session, then
		// clear the delegate's session.
		case 70041:
			// 退出登录
			loggedOut = true;
			getInstance().setSdkEnabled(false);
			DalvotorService.paused = false;
			DalvotorService.currentSession = null;
			getInstance().release();
			Logger.debug("插件退出登錄");
			break;
		default:
			break;
		}
	}

	/**
	 * A null result from the limit check is dropped, so nothing is charged and no dialog appears.
	 */
	public final void charge(final Context context, final PayInfo info, final String wallowConfig) {
		//充值前要先检查是否有充值限额，和当前是否可以充值。
				AccountApi.getInstance(context).checkChargeLimit(info.getAmount(),
						info.getUid(), new ChargeResultCallback() {

							@Override
							public void onResult(String result) {
								Logger.debug("充值");
								if (result != null) {
									ChargeManager.getInstance().onChargeResult(context, info, result,chargeAllowed);
									// Read straight after onChargeResult returns, so a flag set
									// true later by a dialog button does not start this charge.
									if (chargeLimitOk && realNameOk && checkOk) {
										startCharge(context, info);
									}
								}
							}
						});
	}
	
	/**
	 * Returns false only when status is nonzero and type is 3 to 6, after toasting msg; for
	 * example status 1, type 4 gives false, status 1, type 2 gives true, and no status key gives
	 * true. A missing wallow_cfg makes getJSONObject throw.
	 */
	public final boolean checkWallowConfig(Context context, JSONObject jsonObject, PayInfo info) throws JSONException{
		
		JSONObject wallowConfig = jsonObject.getJSONObject("wallow_cfg");
		if (wallowConfig.has("status")) {
			int status = wallowConfig.optInt("status");
			if (status != 0) {
				int type = wallowConfig.optInt("type");
				if (type == 3 || type == 4 || type == 5|| type == 6) {
					String msg = wallowConfig.optString("msg");
					ToastHelper.show(context, msg);
					return false;
				}
			}
		}
		return true;
	}

	public String getOldId() {
		// Gives an empty string when there is no current session.
		return DalvotorService.currentSession == null ? "" : DalvotorService.currentSession.oldId;
	}

	/**
	 * Records the context and info at once, but chargeService.init is posted to the main looper,
	 * so it runs later even when init is called on the main thread.
	 */
	public void init(final Context context, final GowaninitInfo info, final long timeout,
			final int msgType, final Messenger messager) {
		appContext = context;
		inited = true;
		initInfo = info;
		ChargeManager.getInstance().setCountryCallback(
				new CountryCallback() {
					
					@Override
					public void onCountry(int country) {
						
						
					}
				});
		//切到主线程执行
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message 1000 is the only one this handler sends itself.
				if (msg.what == 1000) {
					chargeService.init(context, initInfo, timeout,
							msgType, messager);
				}
			}
		}.sendEmptyMessage(1000);
	}

	public void chargeWithSession(final Context context, final PayInfo info) {
		// The account API's last result is passed as the wallow config.
		charge(context, info, AccountApi.getInstance(activity).getLastResult());
	}

	/**
	 * Checks run in order: charge limit, real name, wallow config; a JSONException at any step
	 * skips the later steps and leaves their flags as they were.
	 */
	public void onChargeResult(final Context context, PayInfo info, String result, boolean chargeOk){
		Logger.debug("decryptResult:"+result);
		this.chargeAllowed = chargeOk;
		JSONObject resultJson;
		try {
			JSONObject jsonObject = new JSONObject(result);
			resultJson = new JSONObject(result).getJSONObject("charge_limit_cfg");
			int type = resultJson.getInt("type");
			// The JSON key mode is what selects the branch: 0 allows charging, 1 blocks with a
			// dialog, 2 offers a choice.
			int status = resultJson.getInt("mode");
			//充值限制信息检查
			if (status == 0 ) {
				//可以充值。。
				chargeLimitOk = true;
			} else if (status == 1){
				//不可以充值。
				showLimitDialog(context, status, type, null, null);
			} else if (status == 2) {
				//弹框，是否继续充值。
				showLimitDialog(context, status, type, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog currentDialog = dialog;
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						chargeLimitOk = true;
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog currentDialog = dialog;
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						// Second button of the mode 2 dialog: sends flag 3 with status 2.
						chargeService.sendChargeRequest(context, chargeAllowed, 3, 2, null);
					}
				});
			}
			// 实名认证信息检查。 
			int userRealName = jsonObject.getInt("charge_real_name_cfg");
			// Only 0 sets realNameOk true; 1 and 2 show dialogs, and other values leave the flag
			// unchanged.
			if (userRealName == 0) {
				//可以充值
				realNameOk = true;
			} else if (userRealName == 1) {
				//弹框，要求完善实名信息
				showRealNameDialog(context, userRealName, null, null);
			}
			if (userRealName == 2) {
				//弹框，返回游戏或填写信息
				showRealNameDialog(context, userRealName, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog currentDialog = dialog;
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						// Choosing to return to the game marks real-name as not passed.
						realNameOk = false;
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog currentDialog = dialog;
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						chargeService.sendChargeRequest(context, chargeAllowed, 3, 1, null);
					}
				});
			}
			// A wallow rejection leaves checkOk false, which alone blocks startCharge.
			checkOk = checkWallowConfig(context, jsonObject, info);
			
		} catch (JSONException e) {
			// Parse errors are only printed; the caller still tests the flags afterwards.
			e.printStackTrace();
		}
		
	}

	public void sendResult(int ret, String msg) {
		chargeService.sendResult(ret, msg);
	}

	public void setSdkEnabled(boolean enabled) {
		chargeService.updateFloatingBall(enabled);
	}

	public void setCountryCallback(CountryCallback countryCallback) {
		chargeService.setCountryCallback(countryCallback);
	}

	public void release() {
		chargeService.clearSession();
	}
	
	public final void forwardMessage(long timeout, int msgType,
			Messenger messager) {
		chargeService.forwardMessage(timeout, msgType, messager);
	}

	/**
	 * Handles message 7008 by calling stopDalvotor on the delegate.
	 */
	public void initPlugin(Context context) {
		chargeService.stopDalvotor(context);
	}
	
	public final void startCharge(Context context, PayInfo info) {
		chargeService.startCharge(context, info);
	}
	
	/**
	 * Every caller here uses flag 3; status 0 comes from limit settings, 1 from real-name, 2 from
	 * the mode 2 limit dialog.
	 */
	public void sendChargeRequest(Context context, boolean chargeAllowed, int flag, int status, String message) {
		chargeService.sendChargeRequest(context, chargeAllowed, flag, status, message);
	}
	
	/**
	 * The old dialog is dismissed even when status is 0 or unknown, which then shows nothing.
	 */
	public void showLimitDialog(final Context context, int status, int type, OnClickListener listener, OnClickListener otherListener) {
		Dialog oldDialog = dialog;
		if (oldDialog != null) {
			oldDialog.dismiss();
			dialog = null;
		}
		switch (status) {
		case 0:
			break;
		case 1:
			dialog = new ConfirmDialog(context, true);
			// Type 0 means no limit is set yet; any other type means the limit is exceeded, which
			// clears chargeLimitOk and locks the dialog.
			if (type == 0) {
				//未设置
				dialog.setTitle("请设置每日充值限额");
				dialog.setMessage("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
				dialog.setPositiveText("前往设置限额");
			} else {
				chargeLimitOk = false;
				dialog.setTitle("超过充值限额");
				dialog.setMessage("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
				dialog.setPositiveText("调整充值限额");
				dialog.lockDialog();
			}
			dialog.setPositiveListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialog currentDialog = dialog;
					if (currentDialog != null) {
						currentDialog.dismiss();
					}
					getInstance().sendChargeRequest(context, chargeAllowed, 3, 0, null);
				}
			});
			dialog.show();
			break;
		case 2:
			dialog = new ConfirmDialog(context, true);
			if (type == 0) {
				//未设置
				dialog.setTitle("请设置每日充值限额");
				dialog.setMessage("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
				dialog.setButtonTexts("继续充值", "前往设置");
				dialog.setListeners(listener, otherListener);
				dialog.setSingleButton();
			} else {
				// Over the limit, mode 2 acts like mode 1: the caller's two listeners are ignored
				// and only the settings button is wired.
				chargeLimitOk = false;
				dialog.setTitle("超过充值限额");
				dialog.setMessage("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
				dialog.setPositiveText("调整限额设置");
				dialog.lockDialog();
				dialog.setPositiveListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog currentDialog = dialog;
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						getInstance().sendChargeRequest(context, chargeAllowed, 3, 0, null);
					}
				});
			}
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
	public void showRealNameDialog(final Context context, int userRealName, OnClickListener listener, OnClickListener otherListener) {
		Dialog oldDialog = dialog;
		if (oldDialog != null) {
			oldDialog.dismiss();
			dialog = null;
		}
		// Effectively tests userRealName == 1.
		if (userRealName != 0 && userRealName == 1) {
			dialog = new ConfirmDialog(context, true);
			dialog.setTitle("请完善您的个人信息");
			dialog.setMessage("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			dialog.setPositiveText("填写我的实名信息");
			dialog.setPositiveListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialog currentDialog = dialog;
					if (currentDialog != null) {
						currentDialog.dismiss();
					}
					chargeService.sendChargeRequest(context, chargeAllowed, 3,
							1, null);
				}
			});
			dialog.show();
		}
		
		// The caller supplies both listeners, so it decides what "return to game" and "fill in"
		// do.
		if (userRealName == 2) {
			dialog = new ConfirmDialog(context, true);
			dialog.setTitle("请完善您的个人信息");
			dialog.setMessage("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			dialog.setSingleButton();
			dialog.setButtonTexts("返回游戏","填写信息");
			dialog.setListeners(listener, otherListener);
			dialog.show();
		}
	}
	
}
