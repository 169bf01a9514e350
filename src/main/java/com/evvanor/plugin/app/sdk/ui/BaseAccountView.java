/*
 * Base for the account-center views, supplying one-button and two-button GiftDialog prompts and a
 * refresh registry kept in the static AccountActivity.accountItems list. Each prompt method builds
 * a new GiftDialog with a fixed title, message and button label and stores it in alertDialog,
 * replacing any earlier reference. setOnRefreshView appends callbacks to the shared list and
 * refreshAll calls each one, so a callback registered from any view is reachable from every view.
 * Only the one-argument constructor binds activity from AccountActivity.getInstance(); the XML
 * constructors leave it null until setActivity is called.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvanor.plugin.app.sdk.AccountActivity;

import app.ui.dialog.GiftDialog;
import app.account.storage2.Logger2;

import java.util.ArrayList;

public abstract class BaseAccountView extends RelativeLayout {

	public AccountActivity activity;
	/**
	 * BindEmailView keeps its loading dialog here.
	 */
	public Dialog dialog;// 弹出框控件

	public BaseAccountView(Context context) {
		super(context);
		bindActivity();
	}

	public BaseAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public final void bindActivity() {
		activity=AccountActivity.getInstance();
	}
	 public void refreshAll(){
      // A missing or empty registry makes this a no-op; callbacks run in list order.
      if(AccountActivity.accountItems!=null&&AccountActivity.accountItems.size()>0){
    	  for(RefreshCallback item:AccountActivity.accountItems){
    		  item.onRefresh();
    	  }
      }
	}
	public  void showBindSuccessDialog(DialogDismissListener listener) {
	// The listener runs only after the dialog's single button has closed it.
	showDialog("绑定成功","绑定手机成功","回到个人中心",listener);
	}
	public  void showBindPhoneFailedDialog() {
		showDialog("绑定失败","绑定手机失败，请再试一试","再试一次",null);
	}
	public  void  showChangePasswordError(String messageInfo){
  showDialog("修改密码失败",messageInfo,"再试一次",null);
	}
	public  void  showChangePasswordSuccessDialog(DialogDismissListener listener){
		showDialog("修改密码成功","修改密码成功","回到个人中心",listener);
	}
	public   void  showChangePasswordFailedDialog(){
		showDialog("修改密码失败","修改密码失败，请再试一试","再试一次",null);
	}
	public  void  showRechargeLimitSuccess(DialogDismissListener listener){
	  showDialog("设置成功","设置充值限额成功","回到个人中心",listener);
	}
	public   void  showRechargeLimitFailed(){
		showDialog("设置失败","设置充值限额失败，请再试一试","再试一次",null);
	}
	public     void  showAuthFailedDialog(){
		showDialog("认证失败","实名认证信息失败，请再试一试","再试一次",null);
	}
	public      void  showPasswordLengthError(){
		showDialog("密码长度不符合要求","您设置的新密码长度不符合要求\n请重新填写","再试一次",null);
	}
	public    void  showEmailSentDialog(DialogDismissListener listener){
		  showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了",listener);
	}
	  public  static interface DialogDismissListener {
		   public void dismiss();
	   }
	public    void  showSaveSuccessDialog(DialogDismissListener listener){
		   showDialog("保存成功","保存信息成功","回到个人中心",listener);
	}
	public   void  showSaveFailedDialog(){
		 showDialog("保存失败","保存信息失败，请再试一试","再试一次",null);
	}
	public  void  showUnbindSuccessDialog(DialogDismissListener listener){
		 showDialog("解绑成功","解绑手机成功","回到个人中心",listener);
	}
	  /**
	   * Holds the latest dialog from either show method; each call overwrites the reference
	   * without dismissing the earlier dialog.
	   */
	  public GiftDialog  alertDialog;
		public  	GiftDialog   showTwoButtonDialog(String title,String childInfo,String leftInfo,String rightInfo,final OnClickListener leftListern,final OnClickListener rightListener){
		   alertDialog =new GiftDialog(getContext());
		   alertDialog.setTitleText(title);
		   alertDialog.setContentText( childInfo);
		   alertDialog.setLeftRightText(leftInfo, rightInfo);//左右按钮赋值
		   alertDialog.showLeftRightButtons();//显示线性 按钮
		   alertDialog.setLeftRightClickListeners(leftListern, rightListener);
		   alertDialog.show();
		   // Returned so the caller can keep a handle on the dialog it just opened.
		   return    alertDialog;

  }
	public    GiftDialog  showAccountSecurityDialog(String accountInfo,OnClickListener leftLister,OnClickListener rightLister){
		// The account name is quoted inside the message, and the two buttons are labelled to
		// continue the unbind or reset the password.
		return showTwoButtonDialog("账号安全提示", "请谨记账号\""+accountInfo+"\"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑", "重置密码", leftLister, rightLister);
	}
	public     void showUnbindFailedDialog(){
		showDialog("解绑失败","解绑手机失败，请再试一试","再试一次",null);
	}
	   /**
	    * 显示邮件已发送的提示
	    */
	   public void showEmailSentHint() {
	   	showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了",null);
	   }
	public void showDialog(String title,String childInfo,String acitonInfo,final DialogDismissListener listener){
		// The local copy ties the click handler to this dialog, even if a later show call replaces
		// alertDialog.
		final GiftDialog shownDialog = alertDialog = new GiftDialog(getContext());
		alertDialog.setTitleText(title);
		alertDialog.setContentText( childInfo);
		alertDialog.setActionText( acitonInfo);
	alertDialog.setActionClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the listener is notified, so the listener runs with
			// it already closed; a null listener only closes it.
			shownDialog.dismiss();
			if(listener!=null){
				listener.dismiss();
			}
		}
	});
		alertDialog.show();
	}
    public void setActivity(AccountActivity activity) {
    	this.activity = activity;
    }
    public static WebViewPage webViewPage;
 public   void  setOnRefreshView(RefreshCallback onRefreshCallback){
	 // Created lazily on first registration; because the field is static, every view shares the
	 // same list.
	 if(AccountActivity.accountItems==null)
    	 AccountActivity.accountItems=new ArrayList<BaseAccountView.RefreshCallback>();
       // Duplicates are not checked, so registering the same callback twice makes refreshAll call
       // it twice.
       AccountActivity.accountItems.add(onRefreshCallback);
     Logger2.logObject("onRefreshView.tostring  "+onRefreshCallback.toString());
     }
	/**
	 * Entry type of the shared registry, run by refreshAll.
	 */
	public static  interface RefreshCallback{
	 public  void  onRefresh();
   }
}
