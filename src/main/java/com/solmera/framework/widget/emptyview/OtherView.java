/*
 * Overlays a loading screen or an empty-data screen on top of content, switching among states held
 * in mViewType. A caller first passes a holder to setHolder, which inserts the holder's loading
 * and empty views as full-size children. The show methods then change the state and call
 * setShowOrHide, which fills the empty screen from an EmptyEnum and sets each child's visibility.
 * In the content state the whole view is gone, and in the other states it is visible and consumes
 * touches. showContentViewDelay defers the redraw through a Handler whose pending callbacks are
 * dropped on detach.
 */
package com.solmera.framework.widget.emptyview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.solmera.framework.R;
import com.solmera.framework.util.ViewUtil;

public class OtherView extends LinearLayout {

    /**
     * State codes kept in mViewType and returned by getViewType.
     */
    public static final int KEY_NORMAL = 0;
    public static final int KEY_LOADING = 1;
    public static final int KEY_EMPTY = 2;
    public static final int KEY_RETRY = 3;

    private int mViewType = KEY_NORMAL;//默认显示内容视图
    private OtherHolder mHolder;

    /**
     * Created with no looper argument, so it is bound to the thread that builds the view, and the
     * delayed content switch runs there.
     */
    private Handler handler = new Handler();


    public OtherView(Context context) {
        super(context);
    }

    public OtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any show method, or setShowOrHide throws.
     */
    public void setHolder(OtherHolder mHolder) {
        this.mHolder = mHolder;
        initView();
    }

    private void initView() {
        // Both go in at index 0 and loading is added second, so loading ends up first and empty
        // second, ahead of any children from XML.
        addView(mHolder.mEmptyView, 0);
        addView(mHolder.mLoadingView, 0);
        // One match-parent params object is shared by both overlay children.
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHolder.mLoadingView.setLayoutParams(param);
        mHolder.mEmptyView.setLayoutParams(param);

    }

    private void setShowOrHide() {
        setShowOrHide(null);
    }

    /**
     * 设置隐藏或者显示
     */
    private void setShowOrHide(EmptyEnum ee) {
        if (mHolder == null) {
            throw new RuntimeException("OtherView::请先设置OtherHolder");
        }
        // Only the empty-view path passes an EmptyEnum, so loading and content switches change
        // visibility alone. Each child is looked up and null-checked because the holder's layout
        // may lack it.
        if (ee != null) {
            ImageView ivEmptyView = (ImageView) mHolder.getChildView(R.id.ivEmpty);
            if (ivEmptyView != null) {
                // A zero resource id from the enum falls back to the default image, and likewise
                // the default text below.
                ivEmptyView.setImageResource(ee.getRes() == 0 ? R.drawable.other_no_content : ee.getRes());
            }

            TextView tvEmptyView = (TextView) mHolder.getChildView(R.id.tvEmpty);
            if (tvEmptyView != null) {
                tvEmptyView.setText(ee.getText() == 0 ? R.string.other_no_content : ee.getText());
            }

            TextView tvEmptyBigView = (TextView) mHolder.getChildView(R.id.tvEmptyBig);
            if (tvEmptyBigView != null) {
                // A zero big-text id hides this line entirely instead of showing a default.
                if (ee.getBigText() == 0) {
                    tvEmptyBigView.setVisibility(GONE);
                } else {
                    tvEmptyBigView.setVisibility(VISIBLE);
                    tvEmptyBigView.setText(ee.getBigText());
                }
            }

            FrameLayout flEmptyRetryView = (FrameLayout) mHolder.getChildView(R.id.flEmptyRetry);
            TextView tvEmptyRetryView = (TextView) mHolder.getChildView(R.id.tvEmptyRetry);
            if (flEmptyRetryView != null && tvEmptyRetryView != null) {
                if (ee.getBtnText() == 0) {
                    flEmptyRetryView.setVisibility(GONE);
                } else {
                    flEmptyRetryView.setVisibility(VISIBLE);
                    tvEmptyRetryView.setText(ee.getBtnText());

                    // The length is read after setting the text. For example, a 9-character label
                    // takes the 15 text size with 44 and 80 dp, and an 8-character one takes 13
                    // with 30 and 66 dp.
                    if (tvEmptyRetryView.getText().length() > 8) {
                        ViewUtil.setTextSizeForDip(tvEmptyRetryView, 15);
                        ViewUtil.setViewSize(tvEmptyRetryView, 0, SizeUtils.dp2px(44));
                        ViewUtil.setViewSize(flEmptyRetryView, 0, SizeUtils.dp2px(80));
                    } else {
                        ViewUtil.setTextSizeForDip(tvEmptyRetryView, 13);
                        ViewUtil.setViewSize(tvEmptyRetryView, 0, SizeUtils.dp2px(30));
                        ViewUtil.setViewSize(flEmptyRetryView, 0, SizeUtils.dp2px(66));
                    }
                }
            }
        }
        // Visibility comes only from mViewType, and the loading animation is toggled together with
        // the loading view.
        mHolder.mLoadingView.setVisibility(mViewType == KEY_LOADING ? VISIBLE : GONE);
        mHolder.setLoadingAnim(mViewType == KEY_LOADING);

        mHolder.mEmptyView.setVisibility(mViewType == KEY_EMPTY ? VISIBLE : GONE);
        // In the content state the overlay itself is hidden.
        setVisibility(mViewType == KEY_NORMAL ? GONE : VISIBLE);
    }

    public boolean hasHolder() {
        return mHolder == null ? false : true;
    }

    /**
     * 设置显示加载界面
     */
    public void showLoadingView() {
        // Showing the current state again is a no-op. For the empty state this means a second call
        // with a different EmptyEnum does not refresh the text.
        if (mViewType == KEY_LOADING) {
            return;
        }
        mViewType = KEY_LOADING;
        setShowOrHide();
    }

    /**
     * 设置显示空白数据界面
     */
    public void showEmptyView() {
        showEmptyView(EmptyEnum.ContentEmpty);
    }

    /**
     * 设置显示自定义空白数据界面
     */
    public void showEmptyView(EmptyEnum emptyEnum) {
        if (mViewType == KEY_EMPTY) {
            return;
        }
        mViewType = KEY_EMPTY;
        setShowOrHide(emptyEnum);
    }

    /**
     * 设置显示数据内容界面
     */
    public void showContentView() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        mViewType = KEY_NORMAL;
        setShowOrHide();
    }

    /**
     * The state becomes KEY_NORMAL at once, while the views change 200 ms later. A show call in
     * that window updates the views, and the pending run then reapplies whatever state is current.
     */
    public void showContentViewDelay() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        mViewType = KEY_NORMAL;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShowOrHide();
            }
        }, 200);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending delayed update, so it cannot run after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true in the loading or empty state consumes touches on the overlay, and false
        // in the content state passes them on.
        if (mViewType != KEY_NORMAL) {//点击事件需要再加载中 和 暂无网络 两个页面才生效
            return true;
        }
        return false;
    }

    /**
     * After showContentViewDelay this already reports KEY_NORMAL before the views change.
     */
    public int getViewType() {
        return mViewType;
    }
}
