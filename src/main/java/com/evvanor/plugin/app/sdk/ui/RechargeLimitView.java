/*
 * Shows and changes a recharge limit. initView wires up the layout, makes the amount and post rows
 * visible, and calls getRechargeLimit. That callback builds limitOptions from the server list,
 * adding a current-limit entry and a custom entry, and then builds the ListDialog picker. Choosing
 * an entry or typing a custom amount sets limitInput and the label. The post button checks that
 * limitInput is an integer and calls setRechargeLimit, which on success stores the new limit in
 * DalvotorService.session and activity.userInfo, then pops the view after the success dialog. The
 * switch row and switch button toggle the amount and post rows.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.sdk.api.UserApi;
import app.ui.dialog.InputDialog;
import app.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
    public Context context;
    public RelativeLayout switchLayout;
    public RelativeLayout moneyLayout;
    public TextView currentLimitText;
    public ImageButton switchButton;
    public LinearLayout postLayout;
    public Button postButton;
    public ListDialog limitPicker;
    /**
     * Stays null until getRechargeLimit succeeds. It is then built in this order: an optional
     * current-limit entry at index 0, the server values (with "-1" shown as 不限额), and "自定义" as the
     * last entry.
     */
    public List<String> limitOptions = null;
    /**
     * The text sent to chargeLimit, where "-1" means unlimited. It stays null until a choice is
     * made, so an early post only shows the choose-amount message.
     */
    public String limitInput;
    /**
     * True while the amount and post rows are visible.
     */
    public boolean expanded;
    public InputDialog customLimitDialog;
    public boolean submitting;
    /**
     * voiceOnDrawable is shown while the rows are visible and voiceOffDrawable while they are
     * hidden.
     */
    public Drawable voiceOnDrawable;
    public Drawable voiceOffDrawable;
    public boolean loaded;


    public RechargeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RechargeLimitView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_recharge_limit, this);
        postButton = (Button) findViewById(R.id.dalvotor_btn_post);
        moneyLayout = (RelativeLayout) findViewById(R.id.dalvotor_rl_money);
        switchLayout = (RelativeLayout) findViewById(R.id.dalvotor_rl_switch);
        currentLimitText = (TextView) findViewById(R.id.dalvotor_sp_money);
        switchButton = (ImageButton) findViewById(R.id.dalvotor_ib_switch);
        postLayout = (LinearLayout) findViewById(R.id.dalvotor_ll_post);
        postButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        currentLimitText.setText("");
        voiceOnDrawable = context.getResources().getDrawable(R.drawable.dalvotor_voice_on);
        voiceOffDrawable = context.getResources().getDrawable(R.drawable.dalvotor_voice_off);
        // setExpanded(false) shows the rows and sets expanded to true, which replaces the
        // assignment just before it.
        expanded = false;
        loaded = true;
        setExpanded(false);
        // The request starts at once, and the picker exists only after the response arrives. Taps
        // on the amount row before then do nothing.
        getRechargeLimit();
    }

    // 构造充值限额列表选择对话框
    public final void buildLimitPicker() {
        // activity is an inherited field.
        limitPicker = new ListDialog(activity);
        limitPicker.setItems(limitOptions);
        limitPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                limitPicker.hide();
                Logger2.logObject(limitOptions.get(position));
                limitPicker.setSelectedPosition(position);
                // Matching is by substring, so both "自定义" and a replaced "自定义额度：300" reopen the
                // input dialog.
                if (limitOptions.get(position).contains("自定义")) {
                    showCustomLimitDialog();
                } else {
                    // A preset stores the entry text itself, and any entry containing 不限额 maps to
                    // "-1". For example, "当前额度：不限额" becomes "-1", but "当前额度：500" stays as text, so
                    // posting it fails the parse check and shows the choose-amount message.
                    limitInput = limitOptions.get(position);
                    if (limitOptions.get(position).contains("不限额")) {
                        limitInput = "-1";
                    }
                    setCurrentLimit(limitOptions.get(position));
                }
            }
        });
    }

    /**
     * The stored flag ends up as the opposite of the argument. true hides the rows and records
     * false; false shows the rows and records true.
     */
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            switchButton.setImageDrawable(voiceOffDrawable);
            postLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            this.expanded = false;
        } else {
            switchButton.setImageDrawable(voiceOnDrawable);
            postLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.VISIBLE);
            this.expanded = true;
        }
    }

    // 自定义额度
    public void showCustomLimitDialog() {
        Logger2.logObject("showLimitDialog");
        // The dialog is created once and reused. Its listener reads the current input on each tap.
        if (customLimitDialog == null) {
            customLimitDialog = new InputDialog(getContext());
            customLimitDialog.setTitleText("请输入额度");
            customLimitDialog.setActionText("确定");
            customLimitDialog.setActionClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    limitInput = customLimitDialog.getInputText();
                    // The input is not parsed here; a non-numeric value is caught later by the
                    // parse check in onClick.
                    if (TextUtils.isEmpty(limitInput)) {
                        MessageDialogs.showMessage(getContext(), "请输入额度");
                    } else {
                        customLimitDialog.hide();
                        // Replaces the last entry, which is the custom one, so the list keeps its
                        // length. For example, [..., "自定义"] becomes [..., "自定义额度：300"].
                        limitOptions.remove(limitOptions.size() - 1);
                        limitOptions.add("自定义额度：" + limitInput);
                        setCurrentLimit(limitInput);
                    }
                }
            });
        }
        customLimitDialog.show();
    }

    /**
     * Integers are labelled by sign: below zero means unlimited, 0 gives 未设置, and anything else
     * becomes "当前额度：N". For text that is not a number, only an exact "不限额" gets the unlimited
     * label; anything else is shown as it is. Examples: "-1" gives unlimited, "500" gives
     * 当前额度：500, and "当前额度：500" is shown unchanged.
     */
    private void setCurrentLimit(String limit) {
        if (currentLimitText != null) {
            try {
                int money = Integer.parseInt(limit);
                if (money < 0) {
                    currentLimitText.setText("当前额度：不限额");
                } else if (money == 0) {
                    currentLimitText.setText("未设置");
                } else {
                    currentLimitText.setText("当前额度：" + money);
                }
            } catch (Exception e) {
                if (limit.equals("不限额")) {
                    currentLimitText.setText("当前额度：不限额");
                } else {
                    currentLimitText.setText(limit);
                }
            }
        }
    }

    // 获取限额 获取充值限额列表
    public void getRechargeLimit() {
        UserApi.getInstance2(context).getChargeLimit(new OnTextCallback() {
            @Override
            public void onText(String text) {
                String jsonData = null;
                // A null payload shows the error message, and no picker is built.
                jsonData = UserApi.getInstance2(context).parseJsonData(text);
                if (jsonData == null) {
                    MessageDialogs.showMessage(getContext(), "获取限额出错");
                } else {
                    try {
                        JSONArray array = new JSONArray(jsonData);
                        limitOptions = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            if (item.equals("-1")) {
                                limitOptions.add("不限额");
                            } else {
                                limitOptions.add(item);
                            }
                        }
                        // A non-zero stored limit is put first as a label, with -1 shown as
                        // unlimited. A limit of 0 adds no entry.
                        if (activity.userInfo.getChargeLimit() != 0) {
                            if (activity.userInfo.getChargeLimit() == -1) {
                                limitOptions.add(0, "当前额度：不限额");
                            } else {
                                limitOptions.add(0, "当前额度：" + activity.userInfo.getChargeLimit());
                            }
                        }
                        // The custom entry must stay last, because showCustomLimitDialog replaces
                        // the last element.
                        limitOptions.add("自定义");
                        // The first label comes from the stored limit, for example 0 shows 未设置.
                        setCurrentLimit("" + activity.userInfo.getChargeLimit());
                        buildLimitPicker();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageDialogs.showMessage(getContext(), "获取限额出错");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == postButton) { // 提交
            if (submitting) {
                return;
            }
            try {
                // The parsed value is discarded. This step only rejects a null or non-numeric
                // limitInput before anything is sent.
                int res = Integer.parseInt(limitInput);
            } catch (Exception e) {
                MessageDialogs.showMessage(getContext(), "请选择额度");
                return;
            }
            submitting = true;
            setRechargeLimit();
        } else if (moneyLayout == view) { // 选择额度
            // limitPicker is null until the list has loaded.
            if (limitPicker != null) {
                limitPicker.show();
            }
        } else if (view == switchLayout || view == switchButton) { // 展开/收起
            // These are the same changes as in setExpanded, but here they are chosen by the
            // current flag, so each tap toggles the rows.
            if (expanded) {
                switchButton.setImageDrawable(voiceOffDrawable);
                postLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                expanded = false;
            } else {
                switchButton.setImageDrawable(voiceOnDrawable);
                postLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);
                expanded = true;
            }
        }
    }

    public void setRechargeLimit() {
        dialog = DialogHelper.showLoadingDialog(getContext(), "", false);
        dialog.show();
        // The value was already checked by the parse in onClick.
        UserApi.getInstance2(context).chargeLimit(Integer.parseInt(limitInput), new OnTextCallback() {
            @Override
            public void onText(String data) {
                // Cleared first, so every outcome allows another submit.
                submitting = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (data == null) {
                    showRechargeLimitFailed();
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = object.getInt("code");
                        if (code == 0) { // 充值限额修改成功
                            // The session and userInfo are updated only when a session exists. The
                            // success dialog and the pop happen either way.
                            if (DalvotorService.session != null) {
                                DalvotorService.session.chargeLimit = Integer.parseInt(limitInput);
                                activity.userInfo.setChargeLimit(DalvotorService.session.chargeLimit); // 此处更新底层的充值额度（当前额度）数据
                                // When the first entry is the current-limit label, it is replaced
                                // with the new value; for example, after setting 300 it reads
                                // "当前额度：300". If no such entry exists, none is added.
                                if (limitOptions.size() > 0 && limitOptions.get(0).contains("当前额度")) {
                                    String item = limitOptions.get(0);
                                    String newItem = "当前额度：" + activity.userInfo.getChargeLimit();
                                    limitOptions.remove(0);
                                    limitOptions.add(0, newItem);
                                }
                            }
                            // popView runs only after the success dialog is dismissed.
                            showRechargeLimitSuccess(new DialogDismissListener() {
                                @Override
                                public void dismiss() {
                                    activity.popView();
                                }
                            });
                        } else {
                            // A non-zero code shows the failure dialog, and the view stays open
                            // for another try.
                            showRechargeLimitFailed();
                        }
                    } catch (JSONException e) {
                        // A malformed response is logged and reported as a failure. The view
                        // stays open.
                        e.printStackTrace();
                        showRechargeLimitFailed();
                    }
                }
            }
        });
    }
}
