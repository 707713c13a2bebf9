/*
 * Supplies the concrete screens for OtherView by inflating the base_empty and base_loading
 * layouts. It keeps the loading layout's ProgressBar, whose visibility serves as the loading
 * animation, and wires clicks on the retry frame and on the empty image to optional listeners.
 * Listeners are read at click time, so they can be set before or after setRetryListener runs.
 */
package com.solmera.framework.widget.emptyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.R;

public class OtherViewHolder extends OtherHolder {

    private OtherViewHolder.EmptyRetryListener mEmptyRetryListener;
    private OtherViewHolder.EmptyClickListener emptyClickListener;
    ProgressBar ivRefresh;

    public void setOnEmptyRetryListener(OtherViewHolder.EmptyRetryListener listener) {
        this.mEmptyRetryListener = listener;
    }

    public void setOnEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public OtherViewHolder(Context context) {
        super(context);
    }

    @Override
    public View setEmpty(Context context) {
        // Inflated with no parent, so OtherView's initView supplies the match-parent layout
        // params.
        return LayoutInflater.from(context).inflate(R.layout.base_empty, null);
    }

    @Override
    public View setLoading(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_loading, null);
        // Kept here because setLoadingAnim depends on this field having been filled.
        ivRefresh = ((ProgressBar) view.findViewById(R.id.ivRefresh));
        return view;
    }

    @Override
    public void setRetryListener() {
        // Each child is checked first since the layout may lack it. A click with no listener set
        // is ignored.
        if (getChildView(R.id.flEmptyRetry) != null) {
            getChildView(R.id.flEmptyRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEmptyRetryListener != null) {
                        mEmptyRetryListener.onEmptyRetryListener();
                    }
                }
            });
        }

        if (getChildView(R.id.ivEmpty) != null) {
            getChildView(R.id.ivEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick();
                    }
                }
            });
        }
    }


    @Override
    public void setLoadingAnim(boolean isLoading) {
        // OtherView passes true only in the loading state.
        if (isLoading) {
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    public interface EmptyRetryListener {
        void onEmptyRetryListener();
    }

    public interface EmptyClickListener {
        void onClick();
    }
}
