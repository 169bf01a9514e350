/*
 * Hosts a payment web page in a dialog-sized panel and hands payment links off to wallet apps or a
 * WAP pay interceptor. onCreate reads the "bundle" extra, builds the layout with initView,
 * installs the WebView clients and JsBridge, then loads the pay URL with a Referer header.
 * shouldOverrideUrlLoading always returns true, so every navigation either leaves for another app
 * or is reloaded through loadUrl with the same headers. The static resultCode and payStatus are
 * written from the pay callbacks and cleared on exit URLs and in onDestroy. The "Lanscape" flag
 * must be read before initView, because it picks the panel size.
 */
package com.evvanor.plugin.app.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

import app.pay.wap.result.WapPayResult;
import app.pay.wap.task.WapPayCallback;
import app.pay.wap.task.WapPayInterceptor;
import app.ui.dialog.QrCodeDialog;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.ResourceHelper;
import app.util.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class DalvotorH5PActivity
  extends Activity
{
  // Static, so it outlives the activity. It is reset to an empty string on exit URLs and in
  // onDestroy.
  public static String resultCode = "";
  public static String payStatus = "";
  public String amount;
  public String logTag = "vendor_common";
  public WebView webView;
  // Loading dialog replaced on each onPageStarted and dismissed on page finish or destroy.
  public Dialog pd;
  public String payUrl;
  public LinearLayout rootLayout;
  public Boolean isLandScape = Boolean.valueOf(false);
  
  // Holds only a Referer entry, which is re-put before each loadUrl.
  public Map<String, String> mExtraHeaders = new HashMap();
  
  // Scales by densityDpi/160 and truncates with integer division. For example, 25 dp at 480 dpi
  // gives 25*480/160 = 75 px.
  public final int dp2px(int dp)
  {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dp * dm.densityDpi / 160;
  }
  
  // Builds a title bar (centered text plus a back arrow that finishes the activity) above a
  // bordered WebView panel. Panel size is a fraction of the screen, chosen by isLandScape.
  public final void initView()
  {
    this.rootLayout = new LinearLayout(this);
    this.rootLayout.setOrientation(LinearLayout.VERTICAL);
    
    DisplayMetrics outMetrics = new DisplayMetrics();   
    WindowManager wm = getWindowManager();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    int screenWidth = outMetrics.widthPixels;
    int screenHight = outMetrics.heightPixels;
    
    TextView titleTv = new TextView(this);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(0, dp2px(5), 0, 0);
    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleTv.setLayoutParams(titleParams);
    titleTv.setText("支付中心");
    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    titleTv.setTextColor(Color.parseColor("#ffffff"));
    titleTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    
    ImageView  backImage = new ImageView(this);
    int backWidth	 = dp2px(25);
    int backHeight	 = dp2px(25);
    RelativeLayout.LayoutParams backParams	 = new RelativeLayout.LayoutParams(backWidth, backHeight);
    backParams.addRule(RelativeLayout.CENTER_VERTICAL);
    backParams.setMargins(dp2px(5), 0, 0, 0);
    backImage.setLayoutParams(backParams);
    
    backImage.setImageBitmap(BitmapFactory.decodeResource(PluginApi.getInstance().getResource(), 
			ResourceHelper.getResourceId("dalvotor_back_black", "drawable")));   
    
    // The back arrow only finishes the activity. It does not touch resultCode or payStatus.
    backImage.setOnClickListener(new View.OnClickListener()
    {
    	@Override
    	public void onClick(View v) {
    		finish();
    	}
    	
    });
    
    RelativeLayout layoutTitle = new RelativeLayout(this);
    layoutTitle.setGravity(Gravity.CENTER_VERTICAL);
    layoutTitle.addView(titleTv);
    // Added after the title, so the arrow is drawn above it at the left edge, while the title
    // stays centered.
    layoutTitle.addView(backImage);
    
    View lineView = new View(this);
    
    lineView.setBackgroundColor(Color.parseColor("#cccccc"));
    LinearLayout layoutWebview = new LinearLayout(this);
    layoutWebview.setGravity(Gravity.CENTER);
    this.webView = new WebView(this);
    this.webView.setBackgroundColor(Color.TRANSPARENT);
    
    this.webView.setBackground(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_pay_border));
    LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams webLayoutParams;
    RelativeLayout.LayoutParams titleLayoutParams;
    RelativeLayout.LayoutParams lineParams;
    if (this.isLandScape.booleanValue())
    {
      // For a 1920x1080 landscape screen at 480 dpi, w=1152 and h=756. The panel is then 1152-360
      // = 792 px wide and 756+15 = 771 px tall.
      int w = screenWidth * 3 / 5;
      int h = screenHight * 7 / 10;
      
      webLayoutParams = new LinearLayout.LayoutParams( w - dp2px(120), h + dp2px(5) );
      titleLayoutParams = new RelativeLayout.LayoutParams( w - dp2px(120), dp2px(40) );
      lineParams = new RelativeLayout.LayoutParams( w - dp2px(120), dp2px(1) );
    }
    else
    {
      // For a 1080x1920 portrait screen at 480 dpi, w=864 and h=768. The panel is then 879 by 783
      // px.
      int w = screenWidth * 4 / 5;
      int h = screenHight * 2 / 5;
      
      webLayoutParams = new LinearLayout.LayoutParams( w + dp2px(5), h + dp2px(5) );
      titleLayoutParams = new RelativeLayout.LayoutParams( w + dp2px(5), dp2px(40) );
      lineParams = new RelativeLayout.LayoutParams( w + dp2px(5), dp2px(1) );
    }
    layoutWebview.setLayoutParams(webLayoutParams);
    lineView.setLayoutParams(lineParams);
    
    this.rootLayout.setGravity(Gravity.CENTER);
    layoutTitle.setBackground(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_pay_title_border));
    layoutWebview.setBackground(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_pay_border));
    layoutTitle.setLayoutParams(titleLayoutParams);
    layoutWebview.addView(this.webView, webViewParams);
    this.rootLayout.addView(layoutTitle);
    this.rootLayout.addView(layoutWebview, webLayoutParams);
    
    setContentView(this.rootLayout);
  }
  
  // Matches any URL starting with "alipay". On SDK versions above M it also matches URLs
  // containing both "platformapi" and "startapp".
  public boolean isAlipayScheme(String url)
  {
    return (url.startsWith("alipays:")) || (url.startsWith("alipay")) || ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && (url.contains("platformapi")) && (url.contains("startapp")));
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getActionBar() != null) {
      getActionBar().hide();
    }
    
    Bundle bundle = getIntent().getBundleExtra("bundle");
    // The key is spelled "Lanscape", and the caller must use the same spelling. It is read before
    // initView because it decides the layout.
    this.isLandScape = Boolean.valueOf(bundle.getBoolean("Lanscape", false));
    this.amount = bundle.getString("amount");
    initView();
    this.payUrl = bundle.getString("url");
    // An empty URL shows a toast and finishes the activity.
    if (TextUtils.isEmpty(this.payUrl))
    {
      Toast.makeText(this, "跳转url为空", Toast.LENGTH_SHORT).show();
      finish();
    }
    this.mExtraHeaders.put("Referer", "http://pay.vendor-one.example");
    this.webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        DalvotorH5PActivity.this.pd.dismiss();
      }
      
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        // Closes any earlier dialog first, so a redirect chain leaves only one dialog showing.
        if (DalvotorH5PActivity.this.pd != null) {
          DalvotorH5PActivity.this.pd.dismiss();
        }
        DalvotorH5PActivity.this.pd = DialogHelper.showLoadingDialog(DalvotorH5PActivity.this, "正在加载支付界面", false);
        super.onPageStarted(view, url, favicon);
      }
      
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        Logger2.logObject("vendorsdk web 准备加载:" + url);
        // WeChat H5 pay scheme
        if (url.startsWith(new String("we"+"ixi"+"n:/"+"/w"+"a"+"p/"+"p"+"ay?")))
        {
          try
          {
            Logger2.logWithTag(DalvotorH5PActivity.this.logTag, "准备调起微信..");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            DalvotorH5PActivity.this.startActivity(intent);
            // Leaves the pay page once the wallet app has been launched. The result is not tracked
            // here.
            DalvotorH5PActivity.this.finish();
            return true;
          }
          catch (Exception e){
              String str = e.getMessage();
              // The exception message is matched against "No Activity found" to tell a missing app
              // apart from other launch failures.
              if (str.contains("No Activity found"))
              {
                MessageDialogs.showMessage(DalvotorH5PActivity.this, "微信未安装或者版本太低.");
                DalvotorH5PActivity.this.finish();
                return true;
              }
              MessageDialogs.showMessage(DalvotorH5PActivity.this, "支付异常");
              DalvotorH5PActivity.this.finish();
              Logger2.logWithTag(DalvotorH5PActivity.this.logTag, e.toString());
              return true;
          }
        }
        if (DalvotorH5PActivity.this.isAlipayScheme(url)) {
          try
          {
             Logger2.logWithTag(DalvotorH5PActivity.this.logTag, "准备调起支付宝..");
        	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	 DalvotorH5PActivity.this.startActivity(intent);
             // There is no return inside this try. After a successful launch, control falls
             // through to the exit-URL check and the final return true.
             DalvotorH5PActivity.this.finish();
          }
          catch (Exception  e)
          {
              String message = e.getMessage();
              if (message.contains("No Activity found"))
              {
                MessageDialogs.showMessage(DalvotorH5PActivity.this, "支付宝未安装或者版本太低.");
                DalvotorH5PActivity.this.finish();
                return true;
              }
              Logger2.logWithTag(DalvotorH5PActivity.this.logTag, e.toString());
              
              MessageDialogs.showMessage(DalvotorH5PActivity.this, "支付异常");
              DalvotorH5PActivity.this.finish();
              return true;
          }
        } else if (!new WapPayInterceptor(DalvotorH5PActivity.this).interceptUrl(url, true, new WapPayCallback()
            {
              @Override
              public void onPayResult(WapPayResult payResult)
              {
                String str = payResult.getReturnUrl();
                Logger2.logObject("getReturnUrl:" + str + " resultCode:" + payResult.getResultCode());
                // Stored before the checks, so the code is readable statically after finish.
                DalvotorH5PActivity.resultCode = payResult.getResultCode();
                // Any of three result codes, or a return URL containing "wap_return", closes the
                // activity. Other codes keep the page open.
                if (payResult.getResultCode().equals("6001")) {
                  DalvotorH5PActivity.this.finish();
                }
                if (payResult.getResultCode().equals("4000")) 
                	DalvotorH5PActivity.this.finish();
                if (payResult.getResultCode().equals("9000")) 
                	DalvotorH5PActivity.this.finish();
                if (str.contains("wap_return")) 
                	DalvotorH5PActivity.this.finish();
              }
            })){ 
          mExtraHeaders.put("Referer", "http://pay.vendor-one.example");
          view.loadUrl(url, mExtraHeaders);
        }
        // Reaching either fixed URL clears both static results and closes the page.
        if ( (url.equals("http://pay.vendor-two.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88")) || (url.contains("http://pay.vendor-one.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88")))
        {
          DalvotorH5PActivity.resultCode = "";
          DalvotorH5PActivity.payStatus = "";
          DalvotorH5PActivity.this.finish();
        }
        return true;
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result)
      {
        Logger2.logObject("setWebChromeClient");
        // Only logs, then defers to the default alert handling.
        return super.onJsAlert(view, url, message, result);
      }
    });
    // JavaScript, DOM storage and file access are on, because the pay page and the JsBridge calls
    // depend on script.
    WebSettings webSettings = this.webView.getSettings();
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setCacheMode(2);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setDisplayZoomControls(false);
    webSettings.setAllowFileAccess(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setAllowFileAccess(true);
    JsBridge jsBridge = new JsBridge(this);
    // Exposes the JsBridge methods to page script under the name "dalvotorWapPay".
    this.webView.addJavascriptInterface(jsBridge, "dalvotorWapPay");
    mExtraHeaders.put("Referer", "http://pay.vendor-one.example");
    this.webView.loadUrl(this.payUrl, mExtraHeaders);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    payStatus = "";
    resultCode = "";
    if (this.pd != null) {
      this.pd.cancel();
    }
    if (this.webView != null)
    {
      // Child views are removed before destroy. Any Throwable from destroy is swallowed so
      // teardown always completes.
      this.webView.removeAllViews();
      try
      {
        this.webView.destroy();
      }
      catch (Throwable ex) {}
      this.webView = null;
    }
  }
  
  // Object exposed to page script. Only methods marked @JavascriptInterface are callable from
  // JavaScript.
  public class JsBridge
  {
    public Activity ctx;
    
    public JsBridge(Activity activity)
    {
      this.ctx = activity;
    }
    
    @JavascriptInterface
    public void getSDKOrderInfo(String data)
    {
      try
      {
        // Looks up a static queryOrder(Context) by class name via reflection and calls it with the
        // activity. If the class or method is absent, the exception is only printed.
        Class.forName("cn.dalvotor.commonsdk.module.advert.AdvertOrderApi").getDeclaredMethod("queryOrder", new Class[] { Context.class }).invoke(null, new Object[] { this.ctx });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    @JavascriptInterface
    public int hasAliPaySdk()
    {
      DebugLog.log("hasAliPaySdk");
      // Always reports 1, whatever is installed.
      return 1;
    }
    
    @JavascriptInterface
    public void nativeMethod(String type, String data)
    {
      // Only type "1" is acted on, and only by logging the data.
      if ("1".equals(type)) {
        Logger2.logObject("nativeMethodData: " + data);
      }
    }
    
    @JavascriptInterface
    public void qrcodePay(String data)
    {
      Object json = null;
      try
      {
        JSONObject parsed = new JSONObject(data);
        json = parsed;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // optString returns "" when "code_url" or "type" is missing.
      String jsonCode = ((JSONObject)json).optString("code_url");
      String jsonType = ((JSONObject)json).optString("type");
      
      // The dialog can't be cancelled by back or by an outside touch. Dismissing it finishes the
      // activity, so the QR flow ends the pay page.
      Dialog qrcodeDialog = new QrCodeDialog(DalvotorH5PActivity.this, jsonCode, jsonType, DalvotorH5PActivity.this.amount);
      qrcodeDialog.setCancelable(false);
      qrcodeDialog.setCanceledOnTouchOutside(false);
      qrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog) {
          DalvotorH5PActivity.this.finish();
        }
      });
      qrcodeDialog.show();
    }
    
  }
}
