/*
 * Shows and edits the signed-in user's profile. It covers gender and job spinners, an area picker,
 * a birthday picker, and rows that open the real-name, phone and email screens. init copies values
 * from the static AccountActivity.userInfo through loadAccountInfo, inflates the layout and fills
 * the text views. It then starts the asynchronous getZone and getJobs requests, whose callbacks
 * rebuild the job spinner and the shared province and city lists. onClick checks gender and job,
 * turns gender into "1" or "0", and calls submit, which the submitting flag guards against
 * repeated requests.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.ui.picker.TimePickerView;

import app.account.callback.OnTextCallback;
import app.sdk.api.UserApi;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.StringCodec;
import com.evvanor.plugin.app.sdk.ui.picker.AreaPicker;
import com.milevio.sdk.core.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {
    /*-  view  -*/
    public Button updateButton;//修改按钮
    public TextView zoneText;
    public TextView realNameText, phoneText, emailText;
    public TextView dismissText;
    public LinearLayout areaLayout;
    public LinearLayout birthdayLayout;
    public LinearLayout realNameLayout;    //实名认证的layout
    public LinearLayout bindPhoneLayout;   //绑定手机的layout
    public LinearLayout bindEmailLayout;   //绑定邮箱的layout
    public TextView birthdayText;
    public Spinner genderSpinner;
    public Spinner jobSpinner;
    /*-  级联选择器  -*/
    public AreaPicker areaPicker;
    public TimePickerView birthdayPicker;
    /**
     * Set only by the handler once the picker holds the region lists; while it is false, onClick
     * shows a notice instead of opening the area picker.
     */
    public boolean dataLoaded; //地址数据已经加载完成
    public Context context;
    public AccountActivity accountActivity;

    /**
     * Static, so every instance shares them; cities.get(i) holds the cities of provinces.get(i),
     * and both lists must keep the same length for the picker and onSelect to index them together.
     */
    public static ArrayList<Region> provinces = new ArrayList<Region>();
    public static ArrayList<ArrayList<Region>> cities = new ArrayList<ArrayList<Region>>();

    public int selectedIndex = 0;
    /*-  数据  -*/
    public String[] genderItems = null;
    public String[] jobItems = null;
    public ArrayAdapter<String> jobAdapter;

    /**
     * Holds a server code "1" or "0", a spinner label, or null; onClick turns "男" into "1" and "女"
     * into "0" before submit sends it.
     */
    public String gender = null;
    public String job = null;
    public String birthday = null;
    public String phone = null;
    public String realNameStatus = null;
    public String email = null;
    public String province = null;
    public String city = null;
    /**
     * Set in onClick just before submit and cleared at the top of the submit callback, before any
     * branch, so extra taps send nothing while a request is pending.
     */
    public boolean submitting = false;

    /**
     * Built without a Looper argument, so messages run on the looper of the thread that created
     * the view; getZone posts here after refilling the static lists, and handleMessage does not
     * look at the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            areaPicker.setPicker(provinces, cities, true);
            // 设置是否循环滚动
            areaPicker.setCyclic(true, true, true);
            // The picker starts on the first province and its first city, not on the saved area.
            areaPicker.setSelectOptions(0, 0, 0);
            dataLoaded = true;
        }
    };

    public UserInfoUpdateView(Context paramContext, AccountActivity activity) {
        super(paramContext);
        init(paramContext, activity);
    }

    public UserInfoUpdateView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext, null);
    }

    public UserInfoUpdateView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext, null);
    }

    public UserInfoUpdateView(Context paramContext) {
        super(paramContext);
        init(paramContext, null);
    }

    /**
     * Compares against the current instant, not midnight, so any earlier moment, including one
     * earlier today, counts as before.
     */
    public final boolean isBeforeToday(Date time) {
        Date today = new Date();

        boolean b = time.before(today);
        if (b) {
            Logger2.logObject("早于今天");
            return true;
        } else {
            Logger2.logObject("晚于今天");
            return false;
        }
    }

    public String formatDate(Date date) {
        // Zero-padded year-month-day text, the form that fillFields shows and submit sends as
        // birthday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View view) {
        if (view == updateButton) {
            if(submitting) return;

            String checkError = null;
            // "请选择" is the placeholder item that both spinners put first when no value is stored;
            // the listeners never copy position 0, so a null or placeholder value means nothing
            // real was picked.
            if (gender == null || gender.equals("请选择")) {
                checkError = "请选择性别";
            } else if(job == null || job.equals("请选择")) {
                checkError = "请选择职业";
            }

            if(checkError != null) {
                MessageDialogs.show(getContext(), checkError);
            } else if (gender.equals("男") || gender.equals("1")) {
                gender = "1";
                submitting = true;
                submit();
            } else if (gender.equals("女") || gender.equals("0")) {
                gender = "0";
                submitting = true;
                submit();
            } else {
                // Reached when gender holds any value other than the four accepted ones, for
                // example an unknown code loaded from userInfo.
                MessageDialogs.show(PluginApi.getInstance().getStubContext(), "请选择性别");
            }
        } else if (view == areaLayout) {
            // The region request is asynchronous; until its data reaches the picker, only a notice
            // is shown.
            if (dataLoaded) {
                areaPicker.show();
            } else {
                MessageDialogs.show(getContext(), "数据正在加载");
            }
        } else if (view == birthdayLayout) {
            birthdayPicker.show();
        } else if (view == dismissText){
            return;

        }else if (view == realNameLayout) {
            accountActivity.titleView.setText("实名认证");
            accountActivity.pushView2Stack(new RealNameView(getContext(), activity, null));
        } else if (view == bindPhoneLayout) {
            // A non-empty remark is the bound phone number, which loadAccountInfo masks for
            // display, so the title offers unbinding instead of binding.
            if (!TextUtils.isEmpty(AccountActivity.userInfo.getRemark())) {
                accountActivity.titleView.setText("解绑手机");
            } else {
                accountActivity.titleView.setText("绑定手机");
            }
            accountActivity.pushView2Stack(new BindPhoneView(getContext(), accountActivity));
        } else if (view == bindEmailLayout) {
            // An empty email means none is bound, so the title offers binding; otherwise it offers
            // unbinding.
            if (TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
                accountActivity.titleView.setText("绑定邮箱");
            } else {
                accountActivity.titleView.setText("解绑邮箱");
            }
            accountActivity.pushView2Stack(new BindEmailView(getContext(), accountActivity));
        }
    }

    //初始化View
    public final void init(Context paramContext, AccountActivity paramActivity) {

        context = paramContext;
        // Runs before inflation so that gender, job, birthday and area are already set when
        // fillFields and setupGender read them below.
        loadAccountInfo();
        accountActivity = paramActivity;
        LayoutInflater localLayoutInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
        View view = localLayoutInflater.inflate(R.layout.dalvotor_userinfo_update, this);

        updateButton = (Button) findViewById(R.id.dalvotor_update);

        areaLayout = (LinearLayout) findViewById(R.id.dalvotor_area);
        birthdayLayout = (LinearLayout) findViewById(R.id.dalvotor_birthday);
        birthdayText = (TextView) view.findViewById(R.id.dalvotor_tv_birthday);
        zoneText = (TextView) view.findViewById(R.id.dalvotor_tv_zone);
        realNameText = (TextView) view.findViewById(R.id.dalvotor_tv_realname);
        phoneText = (TextView) view.findViewById(R.id.dalvotor_tv_phone);
        emailText = (TextView) view.findViewById(R.id.dalvotor_tv_email);
        realNameLayout = (LinearLayout) view.findViewById(R.id.dalvotor_userinfo_realname);
        bindPhoneLayout = (LinearLayout) view.findViewById(R.id.dalvotor_userinfo_bindphone);
        bindEmailLayout = (LinearLayout) view.findViewById(R.id.dalvotor_userinfo_bindemail);
        genderSpinner = (Spinner) view.findViewById(R.id.dalvotor_gender);
        jobSpinner = (Spinner) view.findViewById(R.id.dalvotor_job);

        updateButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindEmailLayout.setOnClickListener(this);

        // Seeds the job spinner with only the saved job, so it shows a value before getJobs
        // replaces the list.
        if (job != null) {
            jobItems = new String[1];
            jobItems[0] = job;
            setupJobSpinner(jobItems);
        }

        fillFields();
        setupGender();
        // Both calls return at once; their callbacks fill the area lists and the full job list
        // later.
        getZone();
        getJobs();

        areaPicker = new AreaPicker(paramContext);
        areaPicker.setTitle("选择城市");
        areaPicker.setOnSelectListener(new AreaPicker.OnSelectListener() {
            @Override
            public void onSelect(int province_inx, int city_inx, int district_inx) {
                // Both are reset first so that a province without cities does not keep the city
                // from an earlier selection.
                province = "";
                city = "";
                province = provinces.get(province_inx).getName();
                // A province without a city array has an empty list, so city stays "" and the zone
                // text is just the province name.
                if (!cities.get(province_inx).isEmpty() && cities.get(province_inx).get(city_inx) != null) {
                    city = cities.get(province_inx).get(city_inx).getName();
                }
                zoneText.setText(province+city);
            }
        });

        birthdayPicker = new TimePickerView(paramContext, TimePickerView.Type.YEAR_MONTH_DAY);
        //设置时间
        Date currentDate = new Date();
        // The picker opens at the current date rather than at the stored birthday.
        birthdayPicker.setTime(currentDate);
        //是否可循环滚动
        birthdayPicker.setCyclic(false);
        birthdayPicker.setCancelable(true);
        birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A future date is rejected with a notice and leaves birthday unchanged.
                if (isBeforeToday(date)) {
                    birthday = formatDate(date);
                    birthdayText.setText(birthday);
                } else {
                    MessageDialogs.show(getContext(), "生日不能是未来哦");
                }
            }
        });
    }

    //设置性别下拉框的适配器
    public final void setupGender() {
        // Puts the stored gender first, for example "0" gives ["女","男"], so the spinner opens on
        // it; an empty or any other value gets the "请选择" placeholder first.
        if (!TextUtils.isEmpty(gender)) {
            genderItems = new String[2];
            if (gender.equals("0")) {
                genderItems[0] = "女";
                genderItems[1] = "男";
            } else if (gender.equals("1")) {
                genderItems[0] = "男";
                genderItems[1] = "女";
            } else {
                genderItems = new String[3];
                genderItems[0] = "请选择";
                genderItems[1] = "男";
                genderItems[2] = "女";
            }
        } else {
            genderItems = new String[3];
            genderItems[0] = "请选择";
            genderItems[1] = "男";
            genderItems[2] = "女";
        }

        ArrayAdapter genderAdapter = new ArrayAdapter(PluginApi.getInstance().getContext(), R.layout.dalvotor_gender_item, genderItems);
        genderAdapter.setDropDownViewResource(R.layout.dalvotor_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Logger.debug("genderItems[pos]:" + genderItems[position]);
                // Position 0 is never copied because it is either the placeholder or the stored
                // gender, so leaving the spinner there keeps gender as loaded, for example "1"
                // rather than "男".
                if (position != 0)
                    gender = genderItems[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //设置职业下拉框的适配器
    public final void setupJobSpinner(final String[] items) {

        // The listener captures items, so each call replaces both the adapter and the array that
        // positions map to.
        jobAdapter = new ArrayAdapter(PluginApi.getInstance().getContext(), R.layout.dalvotor_gender_item, items);
        jobAdapter.setDropDownViewResource(R.layout.dalvotor_spinner_dropdown_item);

        jobSpinner.setAdapter(jobAdapter);
        jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as for gender: position 0 is the placeholder or, after getJobs swaps
                // it, the saved job, so job changes only when another row is chosen.
                if (position != 0)
                    job = items[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void fillFields() {
        if (birthday != null)
            birthdayText.setText(birthday);
        // "0" is treated as a missing area; city is appended only when a province is shown, for
        // example "X" and "Y" display as "XY".
        if (province != null && !province.equals("0")) {
            zoneText.setText(province);
            if (city != null && !city.equals("0")) {
                zoneText.setText(province+city);
            }
        }
        if (realNameStatus != null)
            realNameText.setText(realNameStatus);
        if (phone != null)
            phoneText.setText(phone);
        if (email != null)
            emailText.setText(email);
    }

    public final void loadAccountInfo() {
        // Without userInfo every field stays null, so the spinners start on the placeholder and
        // fillFields leaves the text views as inflated.
        if (AccountActivity.userInfo == null) {
            return;
        }

        if (AccountActivity.userInfo.tag != null) {
            gender = AccountActivity.userInfo.tag;
        }
        if (AccountActivity.userInfo.extraInfo != null) {
            job = AccountActivity.userInfo.extraInfo;
        }
        if (AccountActivity.userInfo.birthday != null) {
            birthday = AccountActivity.userInfo.birthday;
        }
        if (AccountActivity.userInfo.extraData != null) {
            province = AccountActivity.userInfo.extraData;
        }
        if (AccountActivity.userInfo.extraValue != null) {
            city = AccountActivity.userInfo.extraValue;
        }
        // Any status other than 0 reads as verified.
        realNameStatus = AccountActivity.userInfo.getRealNameStatus() == 0 ? "未实名" : "已实名";

        // Replaces characters 3 to 6 with four asterisks, so an 11-digit number such as
        // 13812345678 shows as 138****5678.
        phone = !TextUtils.isEmpty(AccountActivity.userInfo.getRemark()) ? new StringBuilder(AccountActivity.userInfo.getRemark()).replace(3, 7, "****").toString() : "未绑定手机号";
        email = !TextUtils.isEmpty(AccountActivity.userInfo.getEmail()) ? StringCodec.maskEmail(AccountActivity.userInfo.getEmail()) : "未绑定邮箱";
    }

    //提交个人信息
    public void submit() {
        // dialog is the inherited field; the request callback dismisses it on every path.
        dialog = DialogHelper.showLoadingDialog(getContext(), "", false);
        dialog.show();
        UserApi.getInstance2(context).updateInfo(province, city, birthday, gender, job, new OnTextCallback() {
            @Override
            public void onText(String json) {
                if (dialog != null)
                    dialog.dismiss();

                submitting = false;
                if (json == null) {
                    showSaveFailedDialog();
                } else {
                    try {
                        final JSONObject object = new JSONObject(json);
                        // Code 0 means saved, and dismissing the success dialog pops this view off
                        // the activity's stack; any other code shows the server's msg and then the
                        // failure dialog.
                        if (object.getInt("code") == 0) {

                            showSaveSuccessDialog(new BaseAccountView.DialogDismissListener() {
                                @Override
                                public void dismiss() {
                                    activity.popView();
                                }
                            });
                        } else {
                            MessageDialogs.show(getContext(), object.getString("msg"));
                            showSaveFailedDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSaveFailedDialog();
                    }
                }
            }
        });
    }

    //获取职业数据
    public void getJobs() {
        UserApi.getInstance2(context).getOccupation(new OnTextCallback() {
            @Override
            public void onText(String json) {
                // A null result from parseJsonData is treated as a failed request.
                String response = UserApi.getInstance2(context).parseJsonData(json);
                if (response == null) {
                    MessageDialogs.show(getContext(), "获取职业列表出错");
                } else {
                    try {
                        JSONArray array = new JSONArray(response);

                        // With no saved job, the placeholder is put first, so n jobs give n+1
                        // items and the first one can never become job.
                        if (TextUtils.isEmpty(job)) {

                            jobItems = new String[array.length()+1];
                            jobItems[0] = "请选择";
                            for (int i = 0; i < array.length(); i++) {
                                jobItems[i + 1] = array.getString(i);
                            }
                        } else {
                            jobItems = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                jobItems[i] = array.getString(i);
                            }
                            // move the current job to the first position
                            String temp = null;
                            int index = 0;
                            for (int i = 0; i < jobItems.length; i++) {
                                if (jobItems[i].equals(job)) {
                                    temp = jobItems[0];
                                    index = i;
                                }
                            }
                            if (temp != null) {
                                jobItems[0] = job;
                                jobItems[index] = temp;
                            }
                        }

                        // An empty server array with a saved job gives zero items, so the spinner
                        // keeps the single-item list set in init.
                        if (jobItems != null && jobItems.length > 0) {
                            setupJobSpinner(jobItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageDialogs.show(getContext(), "获取职业列表出错");
                    }
                }
            }
        });
    }

    //获取地区信息
    public void getZone() {
        UserApi.getInstance2(context).getZone(new OnTextCallback() {
            @Override
            public void onText(String json) {
                String response = UserApi.getInstance2(context).parseJsonData(json);
                if (response == null) {
                    MessageDialogs.show(getContext(), "获取地区列表出错");
                } else {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Builds into local lists first, so a JSONException partway through leaves
                        // the shared static lists untouched.
                        ArrayList<Region> p = new ArrayList<>();
                        ArrayList<ArrayList<Region>> c = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            StringBuffer buffer = new StringBuffer();
                            JSONObject jsonObject = array.getJSONObject(i);
                            String provinceName = jsonObject.getString("province");
                            buffer.append("province:" + provinceName);
                            Region _province = new Region();
                            _province.name = provinceName;
                            if (jsonObject.has("city")) {
                                ArrayList<Region> _citys = new ArrayList<>();
                                JSONArray citysArray = jsonObject.getJSONArray("city");
                                for (int j = 0; j < citysArray.length(); j++) {
                                    String cityName = citysArray.getString(j);
                                    Region _city = new Region();
                                    _city.name = cityName;
                                    _citys.add(_city);
                                }
                                c.add(_citys);
                            } else {
                                // An empty list keeps cities aligned index by index with
                                // provinces.
                                c.add(new ArrayList<Region>());
                                buffer.append("\t sub province:" + provinceName);
                            }
                            p.add(_province);
                        }
                        //添加数据
                        provinces.clear();
                        cities.clear();
                        provinces.addAll(p);
                        cities.addAll(c);

                        handler.sendEmptyMessage(291);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageDialogs.show(getContext(), "获取地区列表出错");
                    }
                }
            }
        });
    }

    /**
     * Refreshes only the fields; the text views and spinners show the new values only after
     * fillFields, setupGender or setupJobSpinner run again.
     */
    public void reloadAccountInfo() {
        loadAccountInfo();
    }

    /**
     * A non-static inner class, so each Region holds a reference to the view that created it; name
     * is returned by both getName and toString.
     */
    public class Region {

        public String name;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
