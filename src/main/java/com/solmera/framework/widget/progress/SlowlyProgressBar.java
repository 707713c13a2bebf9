/*
 * Drives a ProgressBar from page-load callbacks. onProgressStart resets it to visible at 0. Each
 * onProgressChange animates from the current value to the new one over 300 ms. destroy cancels the
 * animation and drops the bar, after which every call returns early.
 */
package com.solmera.framework.widget.progress;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：进度平滑增长，到 100 后隐藏。
 */
public class SlowlyProgressBar {

    private ProgressBar progressBar;
    private ValueAnimator animator;

    public SlowlyProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void onProgressStart() {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1.0f);
        progressBar.setProgress(0);
    }

    public void onProgressChange(int newProgress) {
        if (progressBar == null) {
            return;
        }
        if (animator != null) {
            // Cancelling first makes each update start from wherever the last animation stopped:
            // an update to 70 arriving while 10 to 50 is at 30 animates from 30 to 70.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(progressBar.getProgress(), newProgress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar != null) {
                    progressBar.setProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.start();
        // At 100 or more the bar hides at once, while the animator may still be setting progress
        // on it.
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progressBar = null;
    }
}
