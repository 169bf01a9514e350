/*
 * Builds a fixed-layout bulletin dialog entirely in code, with a title bar, subtitle, scrollable
 * body text, a bottom button and a close button in the title bar. Both constructors clear the
 * window background and then call initView, which sizes everything from the plugin's display
 * metrics and orientation, looks up drawables by name, and ends with setContentView. The public
 * setters then change the title, subtitle, body or title background on the views that initView
 * built, so they must run after construction. setOkBtnListener gives one listener to both buttons.
 */
package com.evvanor.plugin.app.commonsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;

public class BulletinBoardDialog extends Dialog {
    /**
     * title
     */
    TextView titleView;

    /**
     * 副标题
     */
    TextView subtitleView;

    /**
     * 内容
     */
    TextView contentTxtView;

    /**
     * Bottom button under the second divider line; it has no text, only the looked-up selector
     * drawable as its look.
     */
    Button okBtn;
    /**
     * Close button aligned to the right edge of the title bar.
     */
    Button cancelBtn;

    /**
     * Title bar container holding titleView, cancelBtn and the first divider; its background can
     * be replaced through the two setTitleViewBG methods.
     */
    RelativeLayout titlelayout;

    /**
     * Listener last passed to setOkBtnListener; it stays null until that call.
     */
    View.OnClickListener clickListener;

    /**
     * dialog的构建
     * @param context
     */
    protected BulletinBoardDialog(Context context) {
        // The transparent ColorDrawable is set before initView so the looked-up drawables, not the
        // default dialog frame, give the visible edges.
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    /**
     * dialog的构建
     * @param context
     * @param theme
     */
    public BulletinBoardDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Window features have to be requested before any content is added, so this runs ahead of
        // setContentView at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside closes the dialog; it goes away only through
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int screenW =
                PluginApi.getInstance().getResource().getDisplayMetrics().widthPixels;
        int screenH =
                PluginApi.getInstance().getResource().getDisplayMetrics().heightPixels;

        int orientation = PluginApi.getInstance().getResource().getConfiguration().orientation;

        //布局宽度取屏幕宽的4/5，滚动区高度取屏幕高的1/3
        int w = screenW * 4 / 5;

        // Example: a 1920 px tall portrait screen gives a 640 px scroll area, and a 1080 px wide
        // screen gives w = 1080 * 4 / 5 = 864 px.
        int sh = screenH * 1 / 3;

        // Raw 50 px title height, kept only when the orientation is neither landscape nor
        // portrait.
        int h = 50;

        // Landscape adds 50 px to the scroll height and uses 60 dp for the title bar; portrait
        // uses 55 dp. At density 3.0, 60 dp becomes 180 px.
        if(Configuration.ORIENTATION_LANDSCAPE == orientation){
            sh = sh + 50;
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, PluginApi.getInstance().getResource()
                    .getDisplayMetrics());
        }else if(Configuration.ORIENTATION_PORTRAIT == orientation){
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, PluginApi.getInstance().getResource()
                    .getDisplayMetrics());
        }

        //布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //布局对齐方式
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        //根布局
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(params);

        //标题的布局
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        titlelayout = new RelativeLayout(getContext());
        // getIdentifier returns 0 when no drawable of that name exists in this package, and a 0
        // resource leaves the view without a background.
        titlelayout.setBackgroundResource(PluginApi.getInstance().getResource()
                .getIdentifier("dalvotor_board_post_title", "drawable", getContext().getPackageName()));
        //爷叔君们的title
        titleView = new TextView(getContext());
        // Placeholder title, subtitle and body text stay on screen until the matching setters
        // replace them.
        titleView.setText("游戏公告");
        titleView.setTextSize(25);
        titleView.setTextColor(Color.parseColor("#e8e8e8"));
        titleView.setGravity(Gravity.CENTER);
        titlelayout.addView(titleView);
        // The same params object is also used when titlelayout is added to rootView, so title text
        // and bar share the w by h size.
        titleView.setLayoutParams(layoutParams);

        //叉叉
        int btnH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, PluginApi.getInstance().getResource()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(btnH, btnH);
        // These margins are raw pixels, while the button size itself is converted from 35 dp.
        cancelBtnParams.topMargin = 8;
        cancelBtnParams.rightMargin = 8;
        cancelBtnParams.bottomMargin = 8;
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn = new Button(getContext());
        cancelBtn.setBackgroundResource(PluginApi.getInstance().getResource().getIdentifier("dalvotor_board_cancelbtn_selector", "drawable", getContext().getPackageName()));
        titlelayout.addView(cancelBtn,cancelBtnParams);

        //横线（标题下）
        RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txParams.topMargin = 8;
        // Pins the divider to the bottom of the title bar, centred under the title.
        txParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView lineView = new ImageView(getContext());
        lineView.setBackgroundResource(PluginApi.getInstance().getResource()
                .getIdentifier("dalvotor_board_line", "drawable", getContext().getPackageName()));
        lineView.setLayoutParams(txParams);
        titlelayout.addView(lineView);
        rootView.addView(titlelayout, layoutParams);

        //内容部分布局参数
        LinearLayout.LayoutParams contentlayoutParams =
                new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        //爷叔君们的内容部分（层级：一）
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setBackgroundResource(PluginApi.getInstance().getResource()
                .getIdentifier("dalvotor_board_post_bg", "drawable", getContext().getPackageName()));
        contentView.setOrientation(LinearLayout.VERTICAL);
        //爷叔要素：副标题
        LinearLayout.LayoutParams subTitleParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subTitleParams.gravity = Gravity.CENTER;
        subTitleParams.setMargins(8, 8, 8, 8);
        subtitleView =
                new TextView(getContext());
        subtitleView.setTextSize(20);
        subtitleView.setText("34区停机维护公告");
        // Single line, so a long subtitle does not wrap.
        subtitleView.setSingleLine(true);
        subtitleView.setTextColor(Color.parseColor("#fd7774"));
        contentView.addView(subtitleView, subTitleParams);

        /**
         * 内容布局内View群
         * 加载在一起，用于设置背景
         */
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams scrolllayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sh);
        scrolllayoutParams.leftMargin = 25;
        scrolllayoutParams.rightMargin = 25;
        //纵向滚动显示区域View（层级：二）
        ScrollView contentScroolView = new ScrollView(getContext());
        // Hand-assigned ids 1 and 2 let the RelativeLayout BELOW rules stack the scroll area, then
        // the divider, then the button; the rules find their anchors only through these ids.
        int scrollViewId = 1;
        contentScroolView.setId(scrollViewId);
        contentScroolView.setBackgroundResource(PluginApi.getInstance().getResource()
                .getIdentifier("dalvotor_board_post_contant_bg", "drawable", getContext().getPackageName()));
        // These params are passed again in addView below, and the rules there are the ones that
        // apply.
        contentScroolView.setLayoutParams(scrolllayoutParams);
        //爷叔的内容（层级：三）
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = 15;
        contentParams.leftMargin = 15;
        contentParams.rightMargin = 15;
        contentTxtView = new TextView(getContext());
        contentTxtView.setText("亲爱的小伙伴们，游戏将于今天（11月10日）7：00-20：00进行停机维护，届时将可能出现无法登录的现象，维护结束后，则可回复登录及游戏体验。给你带来的不便敬请谅解，更多畅爽体验，之后为您呈上。");
        contentTxtView.setTextColor(Color.parseColor("#a27e7e"));
        contentTxtView.setPadding(8, 5, 8, 5);
        contentTxtView.setLayoutParams(contentParams);
        // Linkify.ALL turns web addresses, email addresses and phone numbers in the body into
        // clickable links.
        contentTxtView.setAutoLinkMask(Linkify.ALL);
        contentScroolView.addView(contentTxtView);
        contentLayout.addView(contentScroolView, scrolllayoutParams);

        //横线（内容下）
        RelativeLayout.LayoutParams tx2Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tx2Params.addRule(RelativeLayout.BELOW, scrollViewId);
        tx2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView line2 = new ImageView(getContext());
        int lineID = 2;
        line2.setId(lineID);
        line2.setBackgroundResource(PluginApi.getInstance().getResource()
                .getIdentifier("dalvotor_board_line", "drawable", getContext().getPackageName()));
        line2.setLayoutParams(tx2Params);
        contentLayout.addView(line2);

        // 15 dp gap between the lower divider and the bottom button, converted to pixels once
        // here.
        int marValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, PluginApi.getInstance().getResource()
                .getDisplayMetrics());

        //爷叔君的首要按钮(底部按钮)
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.BELOW, lineID);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnParams.topMargin = marValue;
        okBtn = new Button(getContext());
        okBtn.setBackgroundResource(PluginApi.getInstance().getResource().getIdentifier("dalvotor_board_btn_selector", "drawable", getContext().getPackageName()));
        contentLayout.addView(okBtn, btnParams);

        contentView.addView(contentLayout, layoutParams2);

        rootView.addView(contentView, contentlayoutParams);

        // Everything above is built off-screen and attached to the window in one step here.
        setContentView(rootView);
    }

    /**
     * 设定公告标题
     */
    public void setTitle(String title) {
        // Null and empty both show a blank title instead of keeping the placeholder. This is an
        // overload of Dialog.setTitle(CharSequence), so a String argument reaches this method.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
            return;
        }
        titleView.setText(title);
    }

    /**
     * 设定公告副标题
     */
    public void setSubTitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setText("");
            return;
        }
        subtitleView.setText(subtitle);
    }

    /**
     * 设定公告内容
     */
    public void setContentText(String content) {
        if (TextUtils.isEmpty(content)) {
            contentTxtView.setText("");
            return;
        }
        contentTxtView.setText(content);
    }

    /**
     * 设置标题背景图片
     */
    public void setTitleViewBGByResource(int bgId) {
        // bgId is taken as a drawable resource id; it replaces the drawable looked up in initView.
        titlelayout.setBackgroundResource(bgId);
    }

    /**
     * 设置标题背景颜色
     */
    public void setTitleViewBGByColor(int bgColor) {
        // A colour value, not a resource id, replaces the title bar background.
        titlelayout.setBackgroundColor(bgColor);
    }

    /**
     * Both the bottom button and the close button get the same listener, so it has to check the
     * clicked view to tell them apart. Nothing here dismisses the dialog; the listener must do
     * that itself.
     */
    public void setOkBtnListener(View.OnClickListener l) {
        clickListener = l;
        okBtn.setOnClickListener(l);
        cancelBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                System.out.println("............dismiss...");
                view.setOnClickListener(clickListener);
            }
            BulletinBoardDialog.this.dismiss();
        }
    };

}
