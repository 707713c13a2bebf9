// Stand-in for ImageSelector's com.donkingliang.imageselector.utils.ImageSelector
// (donkingliang/ImageSelector): a builder that opens ImageSelectorActivity; the chosen paths come
// back in the result Intent as a String ArrayList under SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

public final class ImageSelector {

    /** Result key: ArrayList&lt;String&gt; of the chosen image paths. */
    public static final String SELECT_RESULT = "select_result";

    /** Extras the builder hands to ImageSelectorActivity. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";
    public static final String SELECTED = "selected";

    private ImageSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean single;
        private int maxSelectCount;
        private ArrayList<String> selected;

        private Builder() {
        }

        /** Accepted for the callers; this stand-in has no camera entry. */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setSingle(boolean isSingle) {
            single = isSingle;
            return this;
        }

        /** Accepted for the callers; this stand-in has no full-size preview. */
        public Builder setViewImage(boolean viewImage) {
            return this;
        }

        /** 0 or less: no limit. */
        public Builder setMaxSelectCount(int maxCount) {
            maxSelectCount = maxCount;
            return this;
        }

        public Builder setSelected(ArrayList<String> paths) {
            selected = paths;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(MAX_SELECT_COUNT, maxSelectCount);
            intent.putExtra(IS_SINGLE, single);
            intent.putStringArrayListExtra(SELECTED, selected);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
