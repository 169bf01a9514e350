/*
 * Builds the dialog's content view entirely in code rather than from a layout resource. The
 * constructor only creates the child views and the background drawable. initView then sizes,
 * styles and nests them and returns a transparent vertical root. Inside the root is a 300dp
 * rounded white body: a scroll area holding the title and content sits above a divider, and the
 * action text is pinned to the bottom. initView adds each child to a parent, so it can run only
 * once per instance; a second call re-adds views that already have parents. Callers must also set
 * the returned view as the dialog content themselves. Public text views and closeView are exposed
 * so callers can replace the placeholder text and attach listeners.
 */
package com.evvanor.plugin.app.commonsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.progress.DensityUtil;

/**
 * 对话框样式视图
 */
public class NoticeDialogView extends Dialog {
    /**
     * Transparent vertical container; it is what initView returns.
     */
    private LinearLayout rootView;//根布局
    private RelativeLayout topView;//顶部视图父
    public ImageView closeView;//关闭按钮
    private RelativeLayout bodyView;//主视图父
    /**
     * Single child of rollView that holds the title and content, since a ScrollView accepts only
     * one direct child.
     */
    private RelativeLayout innerView;
    /**
     * Scrollable region of the body, placed above the divider so long content scrolls instead of
     * running under the action text.
     */
    private ScrollView rollView;
    private LinearLayout actionView;//底部动作视图父
    private View line;//分割线

    public TextView tv_title;//标题
    public TextView tv_content;//内容
    public TextView tv_cancel;//取消
    public TextView tv_confirm;//确定
    public TextView tv_action;//动作
    private Context mContext;

    /**
     * One drawable reused as the body background; color and corner radius are set in initView.
     */
    GradientDrawable bg;

    public NoticeDialogView(Context context) {
        super(context);
        this.mContext = context;
        viewHolder(context);
    }

    /**
     * Only instantiates views; no layout, text or ids exist until initView runs, so the public
     * fields are non-null but unstyled right after construction.
     */
    private void viewHolder(Context context) {
        rootView = new LinearLayout(context);
        topView = new RelativeLayout(context);
        closeView = new ImageView(context);
        bodyView = new RelativeLayout(context);
        innerView = new RelativeLayout(context);
        rollView = new ScrollView(context);
        tv_title = new TextView(context);
        tv_content = new TextView(context);
        tv_cancel = new TextView(context);
        tv_confirm = new TextView(context);
        tv_action = new TextView(context);
        actionView = new LinearLayout(context);
        line = new View(context);
        bg = new GradientDrawable();
    }

    /**
     * Resolves a resource id by name and type inside the app's own package; getIdentifier yields 0
     * when nothing matches.
     */
    private int getRes(Context context, String res_nmae, String res_type) {
        int re = context.getResources().getIdentifier(res_nmae, res_type, context.getPackageName());
        return re;
    }

    /**
     * 初始化dialog对象
     */
    public View initView() {
        LinearLayout.LayoutParams root_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //背景布局
        rootView.setLayoutParams(root_lp);
        rootView.setOrientation(LinearLayout.VERTICAL);
        //背景
        rootView.setBackgroundColor(Color.parseColor("#00000000"));

        //顶部视图
        RelativeLayout.LayoutParams top_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(top_lp);
        topView.setGravity(Gravity.RIGHT);

        //关闭按钮布局
        ViewGroup.LayoutParams close_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //视图布局
        ViewGroup.LayoutParams match_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Body wraps its width but has a fixed height of 300dp, converted to pixels for the
        // current screen density.
        RelativeLayout.LayoutParams in_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 300));//-1 match,-2 wrap
        in_lp.setMargins(0, DensityUtil.dpToPx(mContext, 10), 0, 0);
        bodyView.setLayoutParams(in_lp);
        //视图背景
        bg.setColor(Color.parseColor("#FFFFFF"));
        // Radius is given in dp and converted, so corners look the same size across densities.
        bg.setCornerRadius(DensityUtil.dpToPx(mContext, 10));//背景-圆角（dp ）
        bodyView.setBackground(bg);

        //底部视图
        RelativeLayout.LayoutParams action_tv_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The body is laid out bottom-up: tv_action sits at the bottom, the line is placed above
        // it, and the scroll view above the line.
        action_tv_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        action_tv_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        action_tv_lp.setMargins(0, 0, 0, 0);
        tv_action.setLayoutParams(action_tv_lp);
        tv_action.setGravity(Gravity.CENTER);
        tv_action.setPadding(DensityUtil.dpToPx(mContext, 14), DensityUtil.dpToPx(mContext, 14), DensityUtil.dpToPx(mContext, 14), DensityUtil.dpToPx(mContext, 14));
        tv_action.setText("事件");
        tv_action.setTextColor(Color.parseColor("#FD9027"));
        tv_action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // An id is required because the line's ABOVE rule refers to it; it must be generated
        // before line_lp reads getId().
        tv_action.setId(View.generateViewId());

        //横线
        RelativeLayout.LayoutParams line_lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, 0));
        // Anchors the divider just above the action text; without tv_action's id the rule would
        // have no target.
        line_lp.addRule(RelativeLayout.ABOVE, tv_action.getId());
        line_lp.setMargins(0, DensityUtil.dpToPx(mContext, 10), 0, 0);
        line.setLayoutParams(line_lp);
        line.setBackgroundColor(Color.parseColor("#CCCCCC"));
        // Generated before roll_lp and actionView_lp read it, otherwise those rules would point at
        // no view.
        line.setId(View.generateViewId());

        //滚动视图
        RelativeLayout.LayoutParams roll_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height combined with ABOVE makes the scroll view fill all the space between
        // the top of the body and the divider.
        roll_lp.addRule(RelativeLayout.ABOVE, line.getId());
        rollView.setLayoutParams(roll_lp);

        //内布局
        innerView.setLayoutParams(match_lp);

        //标题
        RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title_lp.setMargins(0, DensityUtil.dpToPx(mContext, 20), 0, 0);
        tv_title.setGravity(Gravity.CENTER);
        // Id needed so the content text can be positioned BELOW the title.
        tv_title.setId(View.generateViewId());
        tv_title.setLayoutParams(title_lp);
        tv_title.setText("标题");
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        //文本布局
        RelativeLayout.LayoutParams content_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Content text follows the title, with 16dp side margins and 10dp gap on top.
        content_lp.addRule(RelativeLayout.BELOW, tv_title.getId());
        content_lp.setMargins(DensityUtil.dpToPx(mContext, 16), DensityUtil.dpToPx(mContext, 10), DensityUtil.dpToPx(mContext, 16), 0);
        content_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_content.setLayoutParams(content_lp);
        tv_content.setText("内容");
        tv_content.setTextColor(Color.parseColor("#696969"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        //底部父布局
        RelativeLayout.LayoutParams actionView_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rules for a row below the divider; the row is hidden and never attached in initView.
        actionView_lp.addRule(RelativeLayout.BELOW, line.getId());
        actionView_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionView_lp.setMargins(0, 0, 0, 0);
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setLayoutParams(actionView_lp);
        actionView.setVisibility(View.GONE);

        //容器
        bodyView.addView(rollView);
        // The order of addView calls sets drawing order inside bodyView; later children draw over
        // earlier ones.
        rollView.addView(innerView);

        //内部视图
        innerView.addView(tv_title);
        innerView.addView(tv_content);

        //动作背景
        bodyView.addView(line);
        // Children added later draw on top; rollView ends above the line, so tv_action does not
        // cover it.
        bodyView.addView(tv_action);

        //绘制视图
        rootView.addView(bodyView);

        // The caller decides how to attach this view to the dialog.
        return rootView;
    }


}
