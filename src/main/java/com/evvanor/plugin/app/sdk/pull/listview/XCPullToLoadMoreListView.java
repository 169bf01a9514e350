/*
 * Wraps a ListView and a RefreshHeader in a FrameLayout and turns a downward drag at the top of
 * the list into a pull-to-refresh gesture. onInterceptTouchEvent takes over the gesture once the
 * list can no longer scroll up. onTouchEvent then moves the list down by a damped offset and
 * resizes the header to the same height while switching its state. On release, an offset at or
 * past refreshThreshold starts holdRefreshing, which animates back toward the threshold and calls
 * the RefreshListener; a shorter pull runs animateReset. isRefreshing is cleared only when
 * animateReset finishes, so after a refresh the view keeps intercepting every touch until
 * animateReset has run.
 */
package com.evvanor.plugin.app.sdk.pull.listview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.ui.progress.DensityUtil;

/**
 * 下拉刷新的 ListView 容器，继承 FrameLayout
 */
public class XCPullToLoadMoreListView extends FrameLayout {
    public  final static String TAG = XCPullToLoadMoreListView.class.getSimpleName();//打印 TAG
    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent; every drag distance in onTouchEvent
     * is measured from it.
     */
    public float downY;
    public float lastY;
    /**
     * Set from the first positive measurement only and used as the divisor in the drag damping, so
     * later size changes do not alter the pull curve.
     */
    public int measuredHeight;//获取到其测量后的高度
    /**
     * Factor 5 gives 1 - (1 - x)^10, which rises steeply near 0 and flattens near 1; it shapes
     * both the drag offset and the two return animations.
     */
    public DecelerateInterpolator interpolator= new DecelerateInterpolator(5) ;
    public RefreshListener refreshListener;
    public int loadedCount=0;//上一次刷新时 ListView 适配器的条目数量
    public ListView listView;
    public RefreshHeader header;//  绑定头部view
    public boolean isRefreshing;//是否正在刷新数据
    /**
     *  当前刷新状态
     *  0:常态(默认状态,等待状态)、1:释放刷新、2:正在刷新
     */
    public int headerState = 0;
    /**
     * Starts as 50dp in init but is replaced by the header's own height in initHeader, so the
     * header height is the pull distance that arms a refresh.
     */
    public int refreshThreshold;//刷新默认高度
    public float pullDistance=0;

    /* 下拉刷新的回调 */
    public interface RefreshListener {
        void onRefresh();
    }

    public XCPullToLoadMoreListView(Context context) {
        this(context, null, 0);
    }

    public XCPullToLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCPullToLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public final void initHeader(Context context) {
        header = new RefreshHeader(context);
        refreshThreshold = header.getHeaderHeight();
        // The header is added before the list, so the list is drawn over it and the header shows
        // only in the gap left when the list is translated down.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, refreshThreshold);
        addView(header, lp);
    }


    public final void initListView(Context context, AttributeSet attrs) {
        // Passing this container's attrs lets ListView attributes written on this view in XML
        // apply to the inner list.
        listView = new ListView(context, attrs);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(listView, lp);
    }

    public final boolean canChildScrollUp() {
        if (listView == null) {
            return false;
        }
        // Direction -1 asks whether the list can still scroll toward its start, that is, whether
        // it is away from its top; while true the drag belongs to the list.
        return listView.canScrollList(-1);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        refreshThreshold = DensityUtil.dpToPx(getContext(), 50f);
        initHeader(context);
        initListView(context,attrs);
    }

    /**
     * 松手后 正式开始刷新 滑动回响
     */
    public final void holdRefreshing() {
        // onTouchEvent only calls this after a release at or past refreshThreshold, so the start
        // offset is at least the threshold.
        float fromY = listView.getTranslationY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromY, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Scales the animated value by the interpolator at its fraction of the start
                // offset; with fromY 200, an animated 100 gives about 100 * 0.999 and 20 gives
                // about 20 * 0.65 = 13, so the list speeds up near the end.
                float v = animatedValue * interpolator.getInterpolation(animatedValue / fromY);
                if (listView != null) {
                    listView.setTranslationY(v);
                }

                //修改 头部 高度
                header.getLayoutParams().height = (int) (v + 0.5f);
                header.requestLayout();
                //获取 当前 ListView偏移值
                if (listView.getTranslationY() <= refreshThreshold) {
                    // Stops the return once the list is back at the threshold, so the header stays
                    // about threshold tall while loading; ValueAnimator calls onAnimationEnd after
                    // a cancel, which is where the refresh starts.
                    valueAnimator.cancel();
                }
            }
        });

        // This expression equals 600 ms for any nonzero start offset.
        valueAnimator.setDuration((long) (600 * fromY / fromY));
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // With no listener set, no load starts, and isRefreshing stays true until
                // animateReset runs.
                if (refreshListener!=null){
                    // Stores the adapter's item count before the refresh, 0 while no adapter is set.
                    loadedCount = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();//获取之前已经加载的数量
                    refreshListener.onRefresh();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    //刷新完 重置 自定义 ListView
    public final void animateReset() {
        // Unlike holdRefreshing, this runs all the way to 0 with no threshold check, so the header
        // collapses completely.
        final float fromY = listView.getTranslationY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromY, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                float v = animatedValue * interpolator.getInterpolation(animatedValue / fromY);
                if (listView != null) {
                    listView.setTranslationY(v);
                }

                //修改 头部 高度
                header.getLayoutParams().height = (int) (v + 0.5f);
                header.requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // isRefreshing is cleared only here, after the header has collapsed, which lets
                // drags start again.
                headerState = 0;
                header.setState(headerState);
                isRefreshing = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        valueAnimator.setDuration((long) (600 * fromY / fromY));
        valueAnimator.start();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, every touch is intercepted, so the list cannot be scrolled or
        // tapped and onTouchEvent passes the events to FrameLayout.
        if (isRefreshing) {
            return true;
        }
        //初始化MOVE起始坐标
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both start points are reset on each press; downY is the point onTouchEvent
                // measures the pull from.
                lastY = downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move with the list at its top is taken over; a 30px move with
                // the first row fully shown is intercepted, while the same move mid-list lets the
                // list scroll.
                if (dy > 0 && !canChildScrollUp()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    //  记录首次测量后的高度,用于下拉阻尼计算
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measuredHeight<=0){
            measuredHeight = getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                float dy = lastY - downY;
                if (dy < 0) {// 向上滑动时直接消费事件
                    return true;
                }
                dy = Math.max(0f, dy);
                //这里做了下阻尼处理
                if (listView != null) {
                    // With measuredHeight 1000 and a 300px drag, interpolation(0.3) is about
                    // 0.972, so the list moves about 97px; the curve and the divide by 3 make the
                    // list trail the finger.
                    float offsetY = dy * interpolator.getInterpolation(dy / measuredHeight) / 3f;
                    listView.setTranslationY(offsetY);

                    //修改 头部 高度
                    header.getLayoutParams().height = (int) (offsetY + 0.5f);
                    header.requestLayout();

                    // The header state is re-chosen on every move, so pulling back above the
                    // threshold disarms the refresh again.
                    if (listView.getTranslationY() >= refreshThreshold) {
                        headerState = 1;
                        header.setState(headerState);
                    } else {
                        headerState = 0;
                        header.setState(headerState);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a release, so an interrupted gesture still either starts a
            // refresh or springs back.
            case MotionEvent.ACTION_UP:
                if (listView != null) {
                 if (listView.getTranslationY() >= refreshThreshold){
                     headerState = 2;
                     header.setState(headerState);
                     // Set before the animation starts, so from now on touches are intercepted.
                     isRefreshing = true;

                     holdRefreshing();
                 }else{
                     animateReset();//刷新完 重置动画
                 }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

}
