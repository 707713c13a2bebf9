/*
 * Opens a full-screen dialog holding one image view that loads the tapped picture's big image url;
 * a tap on that view dismisses the dialog. index comes from NineGridView's cells and picks from
 * the list it passes in.
 */
package com.mg.aldwebsite.view.ninegridview.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mg.aldwebsite.view.ninegridview.ImageInfo;
import com.mg.aldwebsite.view.ninegridview.NineGridView;
import com.mg.aldwebsite.view.ninegridview.NineGridViewAdapter;
import com.solmera.data.repository.http.DefaultValue;
import com.solmera.framework.util.ImageLoadUtils;

import java.util.List;

/**
 * A tap on a picture previews its big image full screen; a tap on the preview closes it.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The dialog is final so the click listener below can dismiss it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER shows the whole picture, scaled to fit and centred on the black background.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(imageInfo.get(index).getBigImageUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The match-parent layout makes the image view, and so the tap target, cover the whole
        // dialog.
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new ImageLoadUtils(context).commonDisplayImage(imageInfo.get(index).getBigImageUrl(), imageView, DefaultValue.BACKGROUND);
        dialog.show();
    }
}
