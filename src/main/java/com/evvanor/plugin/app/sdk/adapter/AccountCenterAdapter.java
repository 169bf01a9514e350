/*
 * Shows the account-center entries and, when one is tapped, switches the hosting AccountActivity
 * to the matching subpage. Each row comes from one map: the entry key is the label, and the value
 * is a drawable name resolved through GetResouesId. ItemClick turns the tapped row's position into
 * a title, set on mAccountActivity.accountTitle, and a view passed to pushView2Stack. Every
 * subpage view is built on first use and kept in a field, so later taps push the same instance
 * again.
 */
package com.evvanor.plugin.app.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.ui.BindEmailView;
import com.evvanor.plugin.app.sdk.ui.BindPhoneView;
import com.evvanor.plugin.app.sdk.ui.LoginDeviceView;
import com.evvanor.plugin.app.sdk.ui.PasswordAmendView;
import com.evvanor.plugin.app.sdk.ui.RealNameView;
import com.evvanor.plugin.app.sdk.ui.RechargeLimitView;
import com.evvanor.plugin.app.sdk.ui.accountview.CustomerView;
import com.evvanor.plugin.app.sdk.util.GetResouesId;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账户中心条目适配器
 */
public class AccountCenterAdapter extends BaseAdapter {

  Context mContext;
  List<Map<String,String>> data;
  LayoutInflater layoutInflater;
  private AccountActivity mAccountActivity;
  public RechargeLimitView rechargeLimitView;
  public BindEmailView bindEmailView;
  /**
   * Becomes true only when the email view is first created; nothing in this class sets it back to
   * false.
   */
  public boolean isShowEmailView = false;
  private BindPhoneView bindPhoneView;
  private PasswordAmendView passwordView;
  private RealNameView realNameView;
  private LoginDeviceView deviceView;
  private CustomerView customerView;
  /**
   * Subpage views are built with the passed context, but the row inflater uses PluginApi's
   * context. The list is held by reference, so getCount always reflects its current size.
   */
  public AccountCenterAdapter(Context context,List<Map<String,String>> list,AccountActivity context2){
      mContext=context;
      data=list;
      layoutInflater=LayoutInflater.from(PluginApi.getInstance().getContext());
      mAccountActivity=context2;
  }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
         Item item=null;
         Map<String, String> map = data.get(postion);
      // Standard holder reuse: a fresh row stores its Item in the tag, and a recycled row reads
      // the tag back instead of calling findViewById again.
      if(view==null){
          item=new Item();
          view=layoutInflater.inflate(R.layout.dalvotor_account_page_item, null);
          item.itemNameView=view.findViewById(R.id.dalvotor_tv_item_name);
          item.iconView=view.findViewById(R.id.dalvotor_icon);
          item.itemParent=view.findViewById(R.id.dalvotor_item_parent);
          view.setTag(item);
      }else{
          item= (Item) view.getTag();
      }


        // Every pass writes to the same views, so a map with several entries shows only the last
        // one the iterator yields. The listeners are reassigned on each bind so that a recycled
        // row clicks through to its new position.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
          while(iterator.hasNext()){
              Map.Entry<String, String> next = iterator.next();
              item.itemNameView.setText(next.getKey());
              int pluginId = GetResouesId.getPluginId(next.getValue(), "drawable");
              item.iconView.setImageResource(pluginId);
              // Positions 1 and 2 are taken to be the phone and email rows, so the order of the
              // passed list matters. TextUtils.isEmpty treats null and "" alike, so a user with no
              // mobile sees the bind label. AccountActivity.user must be non-null here.
              if(postion==1){
                  if(TextUtils.isEmpty(AccountActivity.user.getMobile())){
                      item.itemNameView.setText("绑定手机");
                  }else {
                      item.itemNameView.setText("解绑手机");
                  }
              }
              if(postion==2){
                  if(TextUtils.isEmpty(AccountActivity.user.getEmail())){
                      item.itemNameView.setText("绑定邮箱");
                  }else {
                      item.itemNameView.setText("解绑邮箱");
                  }
              }

              // The same action goes on the label, the icon and the parent, so a tap anywhere on
              // the row behaves the same.
              item.itemNameView.setOnClickListener(new ItemClick(postion));
              item.iconView.setOnClickListener(new ItemClick(postion));
              item.itemParent.setOnClickListener(new ItemClick(postion));
          }
          

          return view;
    }

    class Item{
        TextView itemNameView;
        ImageView iconView;
        LinearLayout itemParent;
    }
    
    /**
     * 条目点击监听
     */
    class ItemClick implements View.OnClickListener{
        int position;
        public ItemClick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            // Only positions 0 to 5 do anything. For example, tapping row 3 sets the title to 实名认证
            // and pushes the cached RealNameView.
            switch(position){
                case 0:
                    //修改密码
                    mAccountActivity.accountTitle.setText("修改密码");
                    mAccountActivity.pushView2Stack(initPasswordCheckPhoneView());
                    break;
                case 1:
                    //绑定手机
                  gotoBindPhone();
                    break;
                case 2:
                    //绑定邮箱
                   gotoBindEmail();
                    break;
                case 3:
                    //实名认证
                    mAccountActivity.accountTitle.setText("实名认证");
                    // The null key reaches RealNameView only on the first tap, because the view is
                    // cached after that.
                    mAccountActivity.pushView2Stack(initRealNameView(null));
                    break;
                case 4:
                    //登录设备
                    mAccountActivity.accountTitle.setText("登录设备");
                    mAccountActivity.pushView2Stack(initLoginDeviceView());
                    break;
                case 5:
                    //客服中心
                    mAccountActivity.accountTitle.setText("客服中心");
                    mAccountActivity.pushView2Stack(initCustomerView());
                    break;

            }

        }
    }

    /**
     * Here the title and the row label read the same source, AccountActivity.user's email, so they
     * always agree.
     */
    private void  gotoBindEmail(){
        if(TextUtils.isEmpty(AccountActivity.user.getEmail())){
            mAccountActivity.accountTitle.setText("绑定邮箱");
        }else{
            mAccountActivity.accountTitle.setText("解绑邮箱");
        }

        mAccountActivity.pushView2Stack(initBindEmailView());
    }
   private void gotoBindPhone(){
       // The title is chosen from DalvotorService.mSession.mobile, while the row label reads
       // AccountActivity.user.getMobile(). Both objects must be non-null.
       if(TextUtils.isEmpty(DalvotorService.mSession.mobile)){
           mAccountActivity.accountTitle.setText("绑定手机");
       }else{
           mAccountActivity.accountTitle.setText("解绑手机");
       }

       mAccountActivity.pushView2Stack(initBindPhoneView());
    }

    //实名认证
    private View initRealNameView(String key) {
        // The key is used only when the view is created; later calls return the existing view and
        // ignore the argument.
        if (realNameView == null) {
            realNameView = new RealNameView(mContext,mAccountActivity,key);
        }
        return realNameView;
    }
    //登录设备
    private View initLoginDeviceView() {
        if (deviceView == null) {
            deviceView = new LoginDeviceView(mContext);

        }
        return deviceView;
    }
    //客服中心
    private View initCustomerView() {
        if (customerView == null) {
            customerView = new CustomerView(mContext);
        }
        return customerView;
    }
    //修改密码
    private View initPasswordCheckPhoneView() {
        if (passwordView == null) {
            passwordView = new PasswordAmendView(mContext);
        }
        return passwordView;
    }
    //绑定手机
    private View initBindPhoneView() {
        // This is the only cached view refreshed on every entry: refreshBindStatus runs even when
        // the instance is reused. The other cached views keep whatever state they last had.
        if (bindPhoneView == null) {
            bindPhoneView = new BindPhoneView(mContext,mAccountActivity);
        }
        //进入界面刷新数据
        bindPhoneView.refreshBindStatus();
        return bindPhoneView;
    }
    //绑定邮箱
    private View initBindEmailView() {
        if (bindEmailView == null) {
            bindEmailView = new BindEmailView(mContext,mAccountActivity);
            // The flag is set inside the null check, so it changes only on the first entry to the
            // email page.
            isShowEmailView = true;
        }
        return bindEmailView;
    }


}
