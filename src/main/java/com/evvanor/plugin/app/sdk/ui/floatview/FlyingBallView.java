/*
 * Shows a draggable floating ball in its own window on top of the activity. When the finger lifts,
 * the ball snaps to the left or right edge, and a tap opens a popup menu with three items. The
 * constructor sizes the views, decodes the bitmaps, builds the window params and view tree, and
 * attaches itself hidden; showBall reveals it. Touches cancel the timers. On release,
 * scheduleTasks arms two repeating TimerTasks that post messages 1 and 2 to uiHandler, which swaps
 * the icon and then collapses the ball to an edge tab. isRightDocked, isDotVisible, isDraggable,
 * menuShowing and the window layoutParams are shared by the touch, timer and menu paths, and
 * destroy must run to detach the window and stop the timer.
 */
package com.evvanor.plugin.app.sdk.ui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.oaid.device.DeviceInfo;
import app.pay.guard.PayManager;
import app.sdk.api.ApiClient;
import app.ui.dialog.GiftDialog;
import app.account.storage2.ClipboardHelper;
import app.ui.progress.DensityUtil;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.PrefsHelper;
import app.account.storage2.ResourceHelper;
import app.account.storage2.ResourceIdResolver;
import app.account.storage2.StringCodec;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the touch listener of ballImage in initViews, so every gesture on the ball
 * goes through onTouch.
 */
public class FlyingBallView extends FrameLayout implements View.OnTouchListener {

    private LinearLayout accountItem;
    private LinearLayout switchItem;
    private LinearLayout serviceItem;
    private FloatLinearLayout ballContainer;
    private FrameLayout outerFrame;
    /**
     * 手势点击事件中的手指按下点坐标
     */
    private float touchStartX, touchStartY;

    private int realScreenHeight;

    /**
     * isDotVisible true means the collapsed edge-tab state and isDraggable true means the
     * full-size ball; setStates always sets them as a pair. isMoved records whether the current
     * gesture went past the 10 px drag threshold.
     */
    private boolean isRightDocked = false, // 是否在屏幕右边
            isEdgeHidden = false, // 是否在边缘
            isDraggable = false, // 是否可拖拽
            isDotVisible = false,
            isMoved = false, hasStatusBar = true; //是否显示状态栏（非全屏）

    private WindowManager windowManager;
    private FloatLinearLayout rootLayout;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * view; the TimerTasks run on the Timer's own thread and post here so all view and window
     * changes stay on that thread.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1, the first stage: switches to the half icon and the faded dot at full
            // alpha, but only while the ball is in its normal state.
            if (msg.what == 1) {
                if (isDraggable) {
                    dotImage.setImageBitmap(dotRedTrans);
                    ballImage.setImageBitmap(iconHalf);
                    layoutParams.alpha = 1.0f;
                    try {
                        windowManager.updateViewLayout(FlyingBallView.this, layoutParams);
                    } catch (Exception e) {
                    }
                }
            } else if (msg.what == 2) {
                // Message 2, the second stage: collapses to the edge tab. After that isDraggable
                // is false, so any further messages from the still-repeating tasks are ignored
                // until the next touch cancels them.
                if (isDraggable) {
                    // 将悬浮球置为不可拖拽的状态
                    setStates(true, false);
                    try {
                        updateBallState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Both tasks are created fresh by each scheduleTasks call and are null whenever nothing is
     * armed.
     */
    private TimerTask refreshTask, hideTask;
    /**
     * While true, scheduleTasks returns at once, so the ball does not collapse under an open menu;
     * the popup's dismiss listener clears it.
     */
    private boolean menuShowing;
    private PopupWindow menuPopup;
    private FloatView menuHolder;

    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private ImageView ballImage;
    ImageView dotImage;
    private Bitmap iconNormal;
    private Bitmap iconHalf;
    private Bitmap iconTouch;
    private Bitmap iconHideLeft;//隐藏在左边时的图标
    private Bitmap iconHideRight;
    private Bitmap dotRed;
    private Bitmap dotRedTrans;
    /**
     * Static, so every constructor call overwrites the sizes for all instances with values for its
     * activity's density.
     */
    private static int ballWidth, ballHeight;
    private static int dotWidth, dotHeight;
    private static int edgeWidth, edgeHeight;

    public String serviceQq;
    public static boolean sPendingSwitch = false;
    public boolean isEmulator;
    private GiftDialog confirmDialog;
    private Timer timer;
    private Boolean sdkFlag;

    @SuppressLint("NewApi")
    public FlyingBallView(Activity activity, Boolean sdkFlag) {
        super(activity);
        this.activity = activity;
        this.sdkFlag = sdkFlag;

        // Converts dp to pixels with rounding, e.g. 42 dp at density 2.0 gives (int)(84 + 0.5) =
        // 84 px.
        ballWidth = dpToPx(activity, 42);
        ballHeight = dpToPx(activity, 42);
        dotWidth = dpToPx(activity, 25);
        dotHeight = dpToPx(activity, 50);
        edgeWidth = dpToPx(activity, 8);
        edgeHeight = dpToPx(activity, 8);

        loadIcons(this.activity);

        isEmulator = DeviceInfo.isEmulator(activity);//模拟器检测
        Logger2.logObject("判断是否是模拟器：" + isEmulator);

        initParams();
        initViews();
        addView(rootLayout);
        windowManager = this.activity.getWindowManager();
        windowManager.addView(this, layoutParams);

        // Created last. scheduleTasks only schedules when timer is non-null, and destroy sets it
        // back to null.
        timer = new Timer();
    }

    private void initMenu() {
        menuHolder = new FloatView(activity);

        // The three menu rows are looked up by resource name inside the FloatView content and
        // mapped to action codes 1, 2 and 3 in MenuClickListener.
        accountItem = (LinearLayout) menuHolder.contentView.findViewById(ResourceHelper.getResourceId("dalvotor_float_account_parent", "id"));
        switchItem = (LinearLayout) menuHolder.contentView.findViewById(ResourceHelper.getResourceId("dalvotor_float_switch_parent", "id"));
        serviceItem = (LinearLayout) menuHolder.contentView.findViewById(ResourceHelper.getResourceId("dalvotor_float_service_parent", "id"));

        accountItem.setOnClickListener(new MenuClickListener(1));
        switchItem.setOnClickListener(new MenuClickListener(2));
        serviceItem.setOnClickListener(new MenuClickListener(3));

        menuPopup = new PopupWindow(activity);
        menuPopup.setContentView(menuHolder.contentView);
        menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
        menuPopup.setWidth(LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        // 设置PopupWindow背景
        menuPopup.setBackgroundDrawable(new ColorDrawable());

        // 设置PopupWindow触摸窗口外可点击事件
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears menuShowing before calling scheduleTasks; in the reverse order
                // scheduleTasks would return early and the timers would never restart.
                menuShowing = false;
                scheduleTasks();
            }
        });
    }

    /**
     * 打开聊天界面
     * @param qqNum QQ号
     */
    private void openQqChat(String qqNum) {
        // startActivity throws when no installed app handles the scheme; the catch then shows an
        // error message and reports action code 4.
        try {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent1);

        } catch (Exception e) {
            MessageDialogs.showError(activity, "检测到未安装手Q或安装的版本不支持,请手动添加客服联系方式！");
            PayManager.getInstance().reportAction(activity, sdkFlag, 4, 0, null);
        }
    }


    private void showMenu() {
        // Keeps a per-state tap counter in preferences, keyed by whether the red dot is visible
        // (suffix 1 or 0), and increments it on every call, including calls that close the menu.
        int tempCount = PrefsHelper.getInt(activity, "log_0_" + (dotImage.getVisibility() == View.VISIBLE ? 1 : 0));
        PrefsHelper.putInt(activity, "log_0_" + (dotImage.getVisibility() == View.VISIBLE ? 1 : 0), ++tempCount);

        // Acts as a toggle: a tap while the popup is open closes it and shows nothing.
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuShowing = false;
            return;
        }

        int[] location = new int[2];
        ballContainer.getLocationOnScreen(location);
        // Measures the menu content with UNSPECIFIED specs so its width is known before the popup
        // is placed.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        menuHolder.contentView.measure(measuredWidth, measuredHeight);

        int height =  menuHolder.contentView.getMeasuredHeight() - ballContainer.getHeight();
        int x = location[1];
        int width = menuHolder.contentView.getMeasuredWidth();

        // When docked right, the popup's left edge is screenWidth - menuWidth -
        // ballContainer.getRight(), e.g. 1080 - 400 - 84 = 596. When docked left it starts at the
        // ball's width, just beside the ball. In either case the y value is shifted by the status
        // bar height when the activity is not fullscreen.
        if (isRightDocked) {
            if (hasStatusBar) {
                menuPopup.showAtLocation(
                        menuHolder.contentView,
                        Gravity.NO_GRAVITY,
                        screenWidth - width - ballContainer.getRight(),
                        layoutParams.y + getStatusBarHeight(activity));
            } else {
                menuPopup.showAtLocation(
                        menuHolder.contentView,
                        Gravity.NO_GRAVITY,
                        screenWidth - width - ballContainer.getRight(),
                        layoutParams.y);
            }
        } else {
            if (hasStatusBar) {
                menuPopup.showAtLocation(
                        menuHolder.contentView,
                        Gravity.NO_GRAVITY,
                        ballContainer.getWidth(),
                        layoutParams.y + getStatusBarHeight(activity));
            } else {
                menuPopup.showAtLocation(
                        menuHolder.contentView,
                        Gravity.NO_GRAVITY,
                        ballContainer.getWidth(),
                        layoutParams.y);
            }
        }

        menuShowing = true;
    }

    /**
     * Aligns the ball inside its container toward the docked edge.
     */
    private void updateMenuGravity() {
        if (isRightDocked) {
            ballContainer.setGravity(Gravity.RIGHT);
        } else {
            ballContainer.setGravity(Gravity.LEFT);
        }
    }

    /**
     * The local layoutParams here is ballImage's size; this.layoutParams is the window's params.
     * The collapsed branch shows the side-specific hide icon at dotWidth×dotHeight with alpha 1.
     * The normal branch restores ballWidth×ballHeight, the normal icon and alpha 0.7. When neither
     * flag is set, it returns without touching the window.
     */
    private void updateBallState() {
        ViewGroup.LayoutParams layoutParams = ballImage.getLayoutParams();

        if (isDotVisible) {
            dotImage.setImageBitmap(dotRedTrans);
            // When docked right, the dot is placed on the left (inner) side, and the other way
            // round; the same mirroring applies in the normal branch and in onTouch.
            if (isRightDocked) {
                ballImage.setImageBitmap(iconHideRight);
                layoutHiddenLeft();
            } else {
                ballImage.setImageBitmap(iconHideLeft);
                layoutHiddenRight();
            }

            layoutParams.height = dotHeight;
            layoutParams.width = dotWidth;
            ballImage.setLayoutParams(layoutParams);

            this.layoutParams.alpha = 1.0f;
        } else {
            // 非显示状态就不显示半隐藏
            if (!isDraggable) {
                return;
            }
            dotImage.setImageBitmap(dotRed);
            if (isRightDocked) {
                layoutDotLeft();
            } else {
                layoutDotRight();
            }

            layoutParams.width = ballWidth;
            layoutParams.height = ballHeight;
            ballImage.setLayoutParams(layoutParams);
            ballImage.setImageBitmap(iconNormal);

            this.layoutParams.alpha = 0.7f;
        }

        windowManager.updateViewLayout(this, this.layoutParams);

    }

    /**
     * Each of these four helpers gives the dot a new edgeWidth×edgeHeight frame. The normal-state
     * variants use a 3 dp top margin and the collapsed variants a 10 dp top margin.
     */
    private void layoutDotLeft() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                edgeWidth, edgeHeight);
        dotLayout.gravity = Gravity.LEFT;
        dotLayout.topMargin = dpToPx(activity, 3);
        dotLayout.rightMargin = dpToPx(activity, 2);
        dotImage.setLayoutParams(dotLayout);
    }

    private void layoutDotRight() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                edgeWidth, edgeHeight);
        dotLayout.gravity = Gravity.RIGHT;
        dotLayout.topMargin = dpToPx(activity, 3);
        dotLayout.rightMargin = dpToPx(activity, 2);
        dotImage.setLayoutParams(dotLayout);
    }

    private void layoutHiddenLeft() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                edgeWidth, edgeHeight);
        dotLayout.gravity = Gravity.LEFT;
        dotLayout.topMargin = dpToPx(activity, 10);
        dotImage.setLayoutParams(dotLayout);
    }

    private void layoutHiddenRight() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                edgeWidth, edgeHeight);
        dotLayout.gravity = Gravity.RIGHT;
        dotLayout.topMargin = dpToPx(activity, 10);
        dotImage.setLayoutParams(dotLayout);
    }

    /**
     * removeViewImmediate detaches at once; any exception, such as the view no longer being
     * attached, is caught and printed.
     */
    private void removeBall() {
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes from the plugin's Resources while resolving ids through the given context, so both
     * must refer to the same resource table.
     */
    private void loadIcons(Context context) {
        iconNormal = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_float_view_icon_default"));
        iconHalf = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_float_view_icon_default_half"));
        iconTouch = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_float_view_icon_touch"));
        iconHideLeft = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_float_view_icon_hide_left"));
        iconHideRight = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_float_view_icon_hide_right"));
        dotRed = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_dot_red"));
        dotRedTrans = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(),
                ResourceIdResolver.resolveId(context, "drawable", "dalvotor_dot_red_trans"));
    }

    /**
     * Called with (true, false) to collapse to the edge tab and (false, true) to restore the
     * normal ball.
     */
    private void setStates(boolean visible, boolean draggable) {
        this.isDotVisible = visible;
        this.isDraggable = draggable;
    }

    private void scheduleTasks() {
        // 如果点击了悬浮球那么就不重置动画
        if (menuShowing) {
            return;
        }

        // Old tasks are cancelled and replaced because a TimerTask that has been scheduled once
        // cannot be scheduled again, and leaving them would stack duplicate repeats.
        if (refreshTask != null) {
            try {
                refreshTask.cancel();
                refreshTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        refreshTask = new TimerTask() {

            @Override
            public void run() {
                Message message = uiHandler.obtainMessage();
                message.what = 1;
                uiHandler.sendMessage(message);
            }
        };
        hideTask = new TimerTask() {

            @Override
            public void run() {
                Message message = uiHandler.obtainMessage();
                message.what = 2;
                uiHandler.sendMessage(message);
            }
        };

        // Timeline from a release at t = 0: message 1 at 5 s, 8 s, 11 s and so on, and message 2
        // at 10 s, 13 s and so on. Nothing is armed unless the ball is draggable.
        if (isDraggable && timer != null) {
            // 5秒后切换为半隐藏图标，之后每3秒重复
            timer.schedule(refreshTask, 5000, 3000);
            // 10秒后收到边缘，之后每3秒重复
            timer.schedule(hideTask, 10000, 3000);
        }
    }

    /**
     * Stops only the tasks; the Timer thread stays alive for later scheduling until destroy.
     */
    private void cancelTasks() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    void dismissMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuShowing = false;
        }
    }

    /**
     * Re-reads the display size after rotation. A right-docked ball is pinned to the new
     * screenWidth, while a left-docked ball keeps its x; y is kept in both cases. Other
     * orientation values still push the unchanged params to the window.
     */
    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (!isRightDocked) {
                    layoutParams.x = x;
                } else {
                    layoutParams.x = screenWidth;
                }
                layoutParams.y = y;

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!isRightDocked) {
                    layoutParams.x = x;
                } else {
                    layoutParams.x = screenWidth;
                }
                layoutParams.y = y;

                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every event, so the collapse timers only restart in the ACTION_UP branch.
        cancelTasks();

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are offsets inside the ball, later subtracted from raw screen
                // coordinates so the ball keeps its grab point, e.g. rawX 500 minus an offset of
                // 20 places the window at x = 480.
                touchStartX = event.getX();
                touchStartY = event.getY();
                isMoved = false;
                // A press always shows the full-size ball with the touch icon, even from the
                // collapsed state.
                dotImage.setImageBitmap(dotRed);
                if (isRightDocked) {
                    layoutDotLeft();
                } else {
                    layoutDotRight();
                }
                ViewGroup.LayoutParams ballParams = ballImage.getLayoutParams();
                ballParams.width = ballWidth;
                ballParams.height = ballHeight;

                ballImage.setImageBitmap(iconTouch);

                this.layoutParams.alpha = 0.7f;
                windowManager.updateViewLayout(this, this.layoutParams);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraggable) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // 滑动小于10像素点就不移动
                    if (Math.abs(touchStartX - moveX) > 10
                            || Math.abs(touchStartY - moveY) > 10) {
                        isMoved = true;
                        // Moves the window only after the finger has drifted more than 10 px from
                        // the press point, and closes any open menu while dragging.
                        layoutParams.x = (int) (rawX - touchStartX);
                        layoutParams.y = (int) (rawY - touchStartY);
                        windowManager.updateViewLayout(this, layoutParams);
                        if (menuPopup != null&&menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // Snaps to the nearer half: with screenWidth 1080, x = 600 becomes 1080 and docks
                // right, while x = 400 becomes 0 and docks left.
                int width = layoutParams.x;
                if (width >= screenWidth / 2) {
                    width = screenWidth;
                    isRightDocked = true;
                } else if (width < screenWidth / 2) {
                    width = 0;
                    isRightDocked = false;
                }

                layoutParams.x = width;
                windowManager.updateViewLayout(this, layoutParams);

                // Only a tap on the normal ball opens the menu. A tap on the collapsed tab skips
                // this, because isDraggable is false, and is restored to the normal state below
                // instead.
                if (isDraggable && !isMoved && isDraggable) {
                    showMenu();
                }

                if (!isMoved) {
                    if (isDotVisible) {
                        setStates(false, true);
                    }
                }

                updateMenuGravity();
                // Redraws for the state just chosen, then re-arms the timers if the ball ended up
                // draggable.
                updateBallState();
                if (isDraggable)
                    scheduleTasks();

                touchStartY = touchStartX = 0;

                break;

        }
        return false;
    }

    /**
     * Builds rootLayout > ballContainer > outerFrame > {ballImage, dotImage}. The dot is added
     * after the ball, so it draws on top. It is called once, from the constructor.
     */
    private void initViews() {
        if (rootLayout == null) {
            rootLayout = new FloatLinearLayout(activity);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (ballContainer == null) {
            ballContainer = new FloatLinearLayout(activity);
            ballContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ballWidth, ballHeight));
        }

        if (outerFrame == null) {
            outerFrame = new FrameLayout(activity);
            outerFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        if (ballImage == null) {
            ballImage = new ImageView(activity);
            ballImage.setLayoutParams(new FrameLayout.LayoutParams(ballWidth,
                    ballHeight));
            ballImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ballImage.setClickable(true);
            ballImage.setOnTouchListener(this);
        }
        outerFrame.addView(ballImage);
        if (dotImage == null) {
            dotImage = new ImageView(activity);
            layoutDotRight();
            // The red dot is shown when either preference flag is true; otherwise it is INVISIBLE,
            // so it still keeps its layout space.
            if (PrefsHelper.getBoolean(activity, "tweet_show") || PrefsHelper.getBoolean(activity, "package_show"))//是否需要显示小红点
                dotImage.setVisibility(View.VISIBLE);
            else
                dotImage.setVisibility(View.INVISIBLE);
            dotImage.setScaleType(ImageView.ScaleType.FIT_XY);
            dotImage.setClickable(false);
        }
        outerFrame.addView(dotImage);

        initMenu();
        updateMenuGravity();

        ballContainer.addView(outerFrame);
        rootLayout.addView(ballContainer);

        // Starts hidden; showBall makes it visible and starts the timers.
        setVisibility(View.GONE);
    }

    private void initParams() {
        // When the activity window has FLAG_FULLSCREEN, hasStatusBar is false, and showMenu then
        // skips the status bar offset.
        if (((activity.getWindow().getAttributes().flags) & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            hasStatusBar = false;
        } else {
            hasStatusBar = true;
        }
        windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        realScreenHeight = metrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        // The window is attached to the activity and never takes focus, so keys and input
        // elsewhere keep working. It starts docked left at half the screen height, e.g. y = 960 on
        // a 1920 px display.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 2;
        isRightDocked = false;

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
    }

    /**
     * Closes the menu, detaches the window and stops the tasks, then cancels and nulls the Timer
     * so any later scheduleTasks call does nothing.
     */
    public void destroy() {
        dismissMenu();
        removeBall();
        cancelTasks();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the identifier
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    public void hideBall() {
        setVisibility(View.GONE);
        cancelTasks();
    }

    /**
     * Always resets to the normal draggable ball, redraws it and starts the collapse countdown.
     */
    public void showBall() {
        setVisibility(View.VISIBLE);
        setStates(false, true);
        updateBallState();
        scheduleTasks();
    }

    /**
     * Builds a new two-button dialog on each call and keeps it in the field so its listeners can
     * dismiss it. The left button only closes it. The right button also closes the menu, clears
     * ApiClient.appKey and resets PayManager.
     */
    private GiftDialog confirmDialog() {
        confirmDialog = new GiftDialog(activity);
        confirmDialog.setTitleText("切换账号提示");
        confirmDialog.setContentText("请确认是否退出当前角色\n使用其他账号登录游戏");
        confirmDialog.showLeftRightButtons();
        confirmDialog.setLeftRightClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                dismissMenu();

                ApiClient.appKey = null;

                PayManager.getInstance().reset();
            }
        });
        return confirmDialog;
    }

    /**
     * Plain LinearLayout subclass with no overrides, used for the root and the ball container.
     */
    class FloatLinearLayout extends LinearLayout {

        public FloatLinearLayout(Context context) {
            super(context);
        }

    }

    /**
     * action is the code given in initMenu: 1 for the account row, 2 for the switch row and 3 for
     * the service row.
     */
    class MenuClickListener implements OnClickListener {
        private int action;

        public MenuClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            GiftDialog dialog = null;
            switch (action) {
                case 2:
                    dialog = confirmDialog();
                    break;
                case 1:
                    // Reports action code 3 with sdkFlag, clears the static sPendingSwitch flag
                    // and closes the menu.
                    PayManager.getInstance().reportAction(activity, sdkFlag, 3, 0, null);
                    sPendingSwitch = false;
                    dismissMenu();
                    break;
                case 3:
                    dismissMenu();
                    final GiftDialog copy;
                    // serviceQq is taken from the session's gmUrl through StringCodec.removeMatch.
                    // A non-empty result opens the chat; otherwise emulators get a dialog showing
                    // the help URL with a copy button, and other devices report action code 4.
                    serviceQq = StringCodec.removeMatch(".*?qq=", DalvotorService.session.gmUrl);
                    if (!TextUtils.isEmpty(serviceQq)) {
                        openQqChat(serviceQq);
                    } else if (isEmulator) {
                        copy = new GiftDialog(activity);
                        dialog = copy;
                        copy.setContentAndAction(new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 280), -1), "联系客服", DalvotorService.initResponse.getHelpUrl(), "一键复制", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String qq = StringCodec.removeMatch(".*?qq：", DalvotorService.initResponse.getHelpUrl());
                                String ClipText = qq;
                                ClipboardHelper.copyToClipboard(activity, ClipText);
                                MessageDialogs.showToast(activity, "已复制到粘贴板", Toast.LENGTH_LONG);
                                copy.dismiss();
                            }
                        });
                    } else {
                        PayManager.getInstance().reportAction(activity, sdkFlag, 4, 0, null);
                    }
                    break;
                default:
                    return;
            }
            // Only the switch row and the emulator service path produce a dialog, and it is shown
            // here once, after the switch.
            if (dialog != null)
                dialog.show();

        }
    }
}
