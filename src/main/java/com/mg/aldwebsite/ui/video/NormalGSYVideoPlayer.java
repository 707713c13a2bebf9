/*
 * Subclasses the standard GSY video player to use its own layout and adds control of a share
 * button in the top bar. Both share methods look the button up in the inherited top container each
 * time and do nothing if the layout has no such view.
 */
package com.mg.aldwebsite.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mg.aldwebsite.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 普通的播放器
 */

public class NormalGSYVideoPlayer extends StandardGSYVideoPlayer {

    public NormalGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NormalGSYVideoPlayer(Context context) {
        super(context);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this after the player's views exist. mTopContainer comes from the base player and is
     * dereferenced without a null check.
     */
    public void setShareClick(OnClickListener shareClick) {
        View view = mTopContainer.findViewById(R.id.mTextShare);
        if (view != null) {
            view.setOnClickListener(shareClick);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the top bar, so the other top controls do not shift
     * when it is hidden.
     */
    public void setShareViewVisiable(boolean visiable) {
        View view = mTopContainer.findViewById(R.id.mTextShare);
        if (view != null) {
            view.setVisibility(visiable ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The base player builds its views from this layout, so the mTextShare id must exist here for
     * the share methods to have any effect.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_video_layout_normal;
    }


}
