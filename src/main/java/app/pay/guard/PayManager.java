/*
 * Routes numbered request codes from a message-based client to a payment channel and gates each
 * charge behind server-side checks. dispatchMessage forwards codes to the singleton. 7001
 * initializes the channel on the main thread. 7002 goes through startCharge to checkChargeLimit,
 * which asks ApiClient for a limit config and hands the reply to handleLimitConfig. That parser
 * sets the chargeAllowed, realNameAllowed and canPay flags, possibly showing dialogs, and the pay
 * view opens only when all three hold. Both dialog kinds share the single dialog field, so showing
 * one dismisses whichever is open.
 */
package app.pay.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.view.View;

import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.sdk.AppApiImpl;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.Session;

import app.account.callback.OnIndexCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.MessageDialogs;
import app.sdk.api.ApiClient;
import app.ui.dialog.GiftDialog;
import app.util.log.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager{
	/**
	 * Static, so it is shared process-wide; initSdk replaces it on every call.
	 */
	public static Context context;
	/**
	 * Single slot shared by the charge-limit and real-name dialogs; each show method dismisses and
	 * clears it before building a new one.
	 */
	public GiftDialog dialog = null;
	public AppApiImpl channel = new AppApiImpl();
	//是否已经初始化sdk
	public boolean initialized;
	//实名认证检查是否通过
	public boolean realNameAllowed;	
	//充值限额检查是否通过
	public boolean chargeAllowed;
	/**
	 * Holds the activity from the first dispatchMessage call that brings a non-null one;
	 * startCharge uses it, not its context argument, to reach ApiClient.
	 */
	public Activity activity;
	public boolean certified;
	/**
	 * Created lazily by getInstance; dispatchMessage and checkChargeLimit's callback forward their
	 * work to this instance.
	 */
	public static PayManager instance;
	/**
	 * 获取全局单例
	 * @return
	 */
	public synchronized static PayManager getInstance(){
		if(instance == null){
			instance = new PayManager();
		}
		return instance;
	}
	/**
	 * 初始化参数
	 */
	public GowaninitInfo initInfo;
	public void attach(Context contenxt){
		channel.DoRelease(contenxt);
	}
	/**
	 * 设置调试模式
	 * @param debugMode 是否调试模式
	 */
	public void setDebugMode(boolean debugMode){
		channel.controlFlowView(debugMode);
	}
	public Boolean disabledFlag = false;
	public Boolean enabledFlag = true;
    /**
     * Result of the last checkWallow run; false until a config has been parsed, so no pay can
     * start before then.
     */
    public boolean canPay = false;
	/**
	 * The flags are read right after handleLimitConfig returns, so only outcomes settled without a
	 * tap start the pay here; the limit dialog's 继续充值 starts it when tapped. A dialog shown for
	 * a check clears that check's flag first, while a config that fails to parse keeps the values
	 * from an earlier check.
	 */
	public final void checkChargeLimit(final Context context,final PayInfo payInfo,final String httpRespotext) {
		// Inside the callback, a null reply leaves all flags and dialogs as they were and starts
		// nothing.
		ApiClient.getInstance(context).checkCharge(payInfo.getAmount(), payInfo.getUid(), new OnTextCallback() {
			
			@Override
			public void onText(String encryptResult) {
				if (encryptResult != null) {
					// Passes the current certified value back in, so handleLimitConfig leaves it
					// unchanged.
					PayManager.getInstance().handleLimitConfig(context, payInfo, encryptResult, PayManager.this.certified);
					// All three flags must hold; for example mode 0, charge_real_name_cfg 0 and a
					// wallow status of 0 pay at once.
					if (PayManager.this.chargeAllowed) {
						if (PayManager.this.realNameAllowed && PayManager.this.canPay) {
							performPay(PayManager.this, context, payInfo);
						}
					}
				}
				
			}
		});
	}
	/**
	 * 防沉迷
	 */
	public final boolean checkWallow(Context context,JSONObject jsonResult,PayInfo payInfo) throws JSONException {
		// getJSONObject throws when wallow_cfg is absent; handleLimitConfig catches that and
		// canPay keeps the value from the previous check.
		JSONObject wallowCfg=jsonResult.getJSONObject("wallow_cfg");
		if (wallowCfg.has("status")) {
			// A missing or zero status allows the pay, since optInt returns 0 for an absent key.
			if (wallowCfg.optInt("status")!=0) {
				int type = wallowCfg.optInt("type");
				// Types 3 through 6 block and show the server's message, so status 1 with type 4
				// returns false; a nonzero status with any other type still allows.
				if (type == 3 || type == 4|| type == 5||type==6) {
					MessageDialogs.showMessage(context, wallowCfg.optString("msg"));
					return false;
				}else {
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * 解析服务器返回的充值限额、实名认证和防沉迷配置
	 * @param context 当前Context
	 * @param payInfo 支付参数
	 */
	public void handleLimitConfig(final Context context, final PayInfo payInfo, String encryptResult, boolean certified2) {
	    Logger2.log("decryptResult:" + encryptResult);
	    // Stored before parsing, so it updates even when the JSON is rejected.
	    this.certified = certified2;
	    try {
	      // A missing key or non-integer value throws JSONException and skips the remaining steps;
	      // flags already set keep their new values.
	      final JSONObject jsonResult = new JSONObject(encryptResult);
	      JSONObject chargeLimitCfg = new JSONObject(encryptResult).getJSONObject("charge_limit_cfg");
	      // type only picks the dialog wording: 0 asks the user to set a daily limit, anything
	      // else reports the limit as exceeded.
	      final int payRule = chargeLimitCfg.getInt("type");
	      int chargeLimit = chargeLimitCfg.getInt("mode");
	      
	      
	      
	      // mode: 0 allows at once, 1 shows a single-action dialog, 2 shows a two-button dialog whose
	      // "继续充值" pays. Any other value leaves chargeAllowed unchanged.
	      if (chargeLimit == 0)
	      {
	        this.chargeAllowed = true;
	      }
	      else if (chargeLimit == 1)
	      {
	        this.chargeAllowed = false;
	        showChargeLimitDialog(context, chargeLimit, payRule, null, null);
	      }
	      else if (chargeLimit == 2)
	      {
	        this.chargeAllowed = false;
	        // The two listeners are wired only when payRule is 0; otherwise showChargeLimitDialog
	        // builds the exceeded-limit dialog with its own button.
	        showChargeLimitDialog(context, chargeLimit, payRule, new View.OnClickListener()
	        {
	          public void onClick(View arg0)
	          {
	            if (PayManager.this.dialog != null) {
	              PayManager.this.dialog.dismiss();
	            }
	            PayManager.this.chargeAllowed = true;
	            // Read at tap time, so both flags hold the values settled by the whole parse.
	            if (PayManager.this.realNameAllowed && PayManager.this.canPay) {
	              performPay(PayManager.this, context, payInfo);
	            }
	          }
	        }, new View.OnClickListener()
	        {
	          public void onClick(View arg0)
	          {
	        	  if (PayManager.this.dialog != null) {
	        		  PayManager.this.dialog.dismiss();
	        	  }
	        	  // Opens account view page 3 with openView 2, against 0 from the single-button
	        	  // limit dialogs and 1 from the real-name dialogs.
	        	  PayManager.getChannel(PayManager.this).showAccountView(context, PayManager.this.isCertified(PayManager.this), 3, 2, null);
	          }
	        });
	      }
	      // A plain integer at the top level, unlike the nested charge_limit_cfg.
	      int realNameAuth = jsonResult.getInt("charge_real_name_cfg");
	      if (realNameAuth == 0)
	      {
	        this.realNameAllowed = true;
	      }
	      else if (realNameAuth == 1)
	      {
	        this.realNameAllowed = false;
	        // Showing this dismisses any charge-limit dialog opened above, since both use the same
	        // field; with 0 the limit dialog stays up.
	        showRealNameDialog(context, realNameAuth, null, null);
	      }
	      // For 2 the flag keeps its earlier value until a button is tapped; 返回游戏 sets it false.
	      if (realNameAuth == 2) {
	        showRealNameDialog(context, realNameAuth, new View.OnClickListener()
	        {
	          public void onClick(View arg0)
	          {
	            if (PayManager.this.dialog != null) {
	              PayManager.this.dialog.dismiss();
	            }
	            PayManager.this.realNameAllowed = false;
	          }
	        }, new View.OnClickListener()
	        {
	          public void onClick(View arg0)
	          {
	            if (PayManager.this.dialog != null) {
	              PayManager.this.dialog.dismiss();
	            }
	            PayManager.getChannel(PayManager.this).showAccountView(context, PayManager.this.isCertified(PayManager.this), 3, 1, null);
	          }
	        });
	      }
	      // Reached only when every earlier key parsed; a block sets canPay false even when the
	      // other two checks passed.
	      canPay = checkWallow(context, jsonResult, payInfo);
	    }
	    catch (JSONException e1)
	    {
	      e1.printStackTrace();
	    }
	  }
	 public String getSessionId()
	  {
	    Session session = DalvotorService.session;
	    // With no session, returns an empty string instead of reading oldId.
	    if (session == null) {
	      return "";
	    }
	    return session.oldId;
	  }
	 
	 public final void doPay(Context context, PayInfo payInfo)
	  {
	    // End of the performPay path: the channel opens its charge view for this PayInfo.
	    channel.showChargeView(context, payInfo);
	  }
	 public void sendResult(int Result, String message)
	  {
	    channel.initCallBack(Result, message);
	  }
	  
	  public void reset()
	  {
	    channel.reloginCallBack();
	  }
	  

	  /**
	   * These static accessors take the instance explicitly; the anonymous listeners call them
	   * with PayManager.this.
	   */
	  public static GowaninitInfo getInitInfo(PayManager payManager)
	  {
	    return payManager.initInfo;
	  }
	  
	  public static AppApiImpl getChannel(PayManager payManager)
	  {
	    return payManager.channel;
	  }
	  
	  public static boolean isCertified(PayManager payManager)
	  {
	    return payManager.certified;
	  }
	  
	  public static void performPay(PayManager payManager, Context context, PayInfo payInfo)
	  {
	    payManager.doPay(context, payInfo);
	  }
	 
    /**
     * 初始化支付SDK
     */
    public void initSdk(final Context contxt, final GowaninitInfo initInfo,final long seq,final int requestCode,final Messenger replyTo) {
    	// Once set, initialized stays true; initInfo is read later by the handler below.
    	PayManager.context = contxt;
        initialized = true;
        this.initInfo = initInfo;
        
        // Registers an empty index callback on the singleton's channel before init runs.
        PayManager.getInstance().setCallback(new OnIndexCallback() {
			
			@Override
			public void onIndex(int index) {
			}
		});
        
        // Bound to the main looper, so channel.init runs on the UI thread after initSdk returns,
        // whatever thread called it; only message 1000 is acted on.
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message msg) {
                if (msg.what == 1000) {
                    PayManager.getChannel(PayManager.this).init(contxt, PayManager.getInitInfo(PayManager.this),seq,requestCode,replyTo);
                }
            }
        }.sendEmptyMessage(1000);
    }
	public void setCallback(OnIndexCallback callback){
		channel.setCommonDalvotorSdkCallBack(callback);
	}
	public final void notifyClient(long seq,int requestCode, Messenger replyTo){
		channel.setReloginCallBack(seq, requestCode, replyTo);
	}
	public void dispatchMessage(Context contxt,Activity activity,long seq,Messenger replyTo,int requestCode,
			Serializable mapData,Parcelable modelData,String jsonStr,String keyValue){
		// Only the first non-null activity is kept, though each case below passes along the
		// activity given in this call.
		if (this.activity == null) {
			this.activity=activity;
		}
		switch (requestCode) {
		case 7001:
			// modelData must be a GowaninitInfo here and a PayInfo for 7002. Any other type throws
			// ClassCastException. Unknown codes are ignored.
			PayManager.getInstance().initSdk(activity, (GowaninitInfo) modelData,seq,requestCode,replyTo);
			break;
		case 7002:// 开始充值
			PayManager.getInstance().startCharge(activity,
					(PayInfo) modelData);
			break;
		case 7005:
			PayManager.getInstance().setDebugMode(true);
			break;
		case 7006:
			PayManager.getInstance().setDebugMode(false);
			break;
		case 7008:
			PayManager.getInstance().attach(activity);
			break;
		case 7014:
			PayManager.getInstance().notifyClient(seq,requestCode,replyTo);
			break;
		default:
			break;
		}
	}
	/**
	 * 给服务器发送请求，检查用户充值限额，并在回调函数进行跳转充值页面
	 * @param payInfo 支付参数
	 */
	public void startCharge(final Context context, final PayInfo payInfo) {
		// ApiClient is looked up with the stored activity rather than the context argument.
		String respon = ApiClient.getInstance(activity).getLastResponse();
		checkChargeLimit( context,payInfo,respon);
	  }
	
	 public void reportAction(Context contxt, boolean isLands, int pageIndex, int openView, String extend) {
		 channel.showAccountView(contxt, isLands, pageIndex, openView, extend);
	  }
	  public void showChargeLimitDialog(final Context context, int result, int payRule, final View.OnClickListener listener1, final View.OnClickListener listener2) {
	    // Clearing first means result 0 or an unknown value leaves no dialog open and dialog null.
	    if (this.dialog != null)
	    {
	      this.dialog.dismiss();
	      this.dialog = null;
	    }
	    if (result == 0) {
	      return;
	    }
	    if (result == 1)
	    {
	      this.dialog = new GiftDialog(context, true);
	      if (payRule == 0)
	      {
	        this.dialog.setTitleText("请设置每日充值限额");
	        this.dialog.setContentText("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
	        this.dialog.setActionText("前往设置限额");
	      }
	      else
	      {
	        // handleLimitConfig already cleared it; set again here so the exceeded state blocks
	        // even when this method is called directly.
	        this.chargeAllowed = false;
	        this.dialog.setTitleText("超过充值限额");
	        this.dialog.setContentText("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
	        this.dialog.setActionText("调整充值限额");
	        this.dialog.showCloseButton();
	      }
	      this.dialog.setActionClickListener(new View.OnClickListener()
	      {
	        public void onClick(View arg0)
	        {
	          if (PayManager.this.dialog != null) {
	            PayManager.this.dialog.dismiss();
	          }
	          // Opens account view page 3 with openView 0 through reportAction.
	          PayManager.getInstance().reportAction(context, PayManager.isCertified(PayManager.this), 3, 0, null);
	        }
	      });
	    }
	    else if (result == 2)
	    {
	      this.dialog = new GiftDialog(context, true);
	      if (payRule == 0)
	      {
	        this.dialog.setTitleText("请设置每日充值限额");
	        this.dialog.setContentText("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
	        this.dialog.setLeftRightText("继续充值", "前往设置");
	        // listener1 and listener2 are used only on this path; with payRule other than 0 they
	        // are ignored.
	        this.dialog.setLeftRightClickListeners(listener1, listener2);
	        this.dialog.showLeftRightButtons();
	      }
	      else
	      {
	        this.chargeAllowed = false;
	        this.dialog.setTitleText("超过充值限额");
	        this.dialog.setContentText("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
	        this.dialog.setActionText("调整限额设置");
	        this.dialog.showCloseButton();
	        this.dialog.setActionClickListener(new View.OnClickListener()
	        {
	          public void onClick(View arg0)
	          {
	            if (PayManager.this.dialog != null) {
	              PayManager.this.dialog.dismiss();
	            }
	            PayManager.getInstance().reportAction(context, PayManager.isCertified(PayManager.this), 3, 0, null);
	          }
	        });
	      }
	    }
	    else
	    {
	      return;
	    }
	    // Reached only for results 1 and 2, where dialog has just been built.
	    this.dialog.show();
	  }
	  
	  public void showRealNameDialog(final Context context, int result, final View.OnClickListener listener1, final View.OnClickListener listener2)
	  {
	    // Dismissing first closes a charge-limit dialog opened earlier in the same parse.
	    if (this.dialog != null)
	    {
	      this.dialog.dismiss();
	      this.dialog = null;
	    }
	    if (result == 0) {
	      return;
	    }
	    if (result == 1)
	    {
	      this.dialog = new GiftDialog(context, true);
	      this.dialog.setTitleText("请完善您的个人信息");
	      this.dialog.setContentText("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
	      this.dialog.setActionText("填写我的实名信息");
	      this.dialog.setActionClickListener(new View.OnClickListener()
	      {
	        public void onClick(View arg0)
	        {
	          if (PayManager.this.dialog != null) {
	            PayManager.this.dialog.dismiss();
	          }
	          PayManager.getChannel(PayManager.this).showAccountView(context, PayManager.this.isCertified(PayManager.this), 3, 1, null);
	        }
	      });
	      this.dialog.show();
	    }
	    // A separate if rather than else-if, but results 1 and 2 cannot both match, so at most one
	    // dialog is built.
	    if (result == 2)
	    {
	      this.dialog = new GiftDialog(context, true);
	      this.dialog.setTitleText("请完善您的个人信息");
	      this.dialog.setContentText("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
	      // handleLimitConfig passes 返回游戏 a listener that clears realNameAllowed, and 填写信息 one
	      // that opens account view page 3 with openView 1.
	      this.dialog.showLeftRightButtons();
	      this.dialog.setLeftRightText("返回游戏", "填写信息");
	      this.dialog.setLeftRightClickListeners(listener1, listener2);
	      this.dialog.show();
	    }
	  }
	
}
