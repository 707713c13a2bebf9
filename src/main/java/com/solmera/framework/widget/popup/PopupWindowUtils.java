/*
 * Wraps a PopupWindow with optional dimming. The dim is a ColorDrawable the size of the window,
 * added to the activity root's overlay when the popup shows and removed in onDismiss; this class
 * registers itself as the popup's dismiss listener and then forwards to the caller's listener.
 * Settings are read only in createPopup and the show methods, and createPopup must run before any
 * show call.
 */
package com.solmera.framework.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * PopupWindow 的链式封装：setContentView -> 各项设置 -> createPopup -> showAtAnchorView / showAsDropDown。
 * showAtAnchorView 的 vertGravity：0 居中，1 在锚点上方，2 在锚点下方；horizGravity：0 居中，1 左侧，2 右侧。
 */
public class PopupWindowUtils implements PopupWindow.OnDismissListener {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Applied to both focusable and outside-touchable in createPopup; with the default of true,
     * outside taps dismiss the popup.
     */
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private int dimColor = Color.BLACK;
    private ColorDrawable dimDrawable;
    private PopupWindow.OnDismissListener onDismissListener;

    public PopupWindowUtils(Context context) {
        this.context = context;
    }

    public PopupWindowUtils setContentView(int layoutId) {
        // Inflating with a null parent drops the root's layout_ width and height; the popup is
        // sized wrap_content in any case.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public PopupWindowUtils setContentView(View view) {
        contentView = view;
        return this;
    }

    public PopupWindowUtils setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public PopupWindowUtils setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return this;
    }

    public PopupWindowUtils setDimColor(int color) {
        dimColor = color;
        return this;
    }

    public PopupWindowUtils setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public PopupWindowUtils createPopup() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This object is registered rather than the caller's listener, so clearDim runs before the
        // caller's listener is forwarded.
        popupWindow.setOnDismissListener(this);
        // Measuring with unspecified specs gives showAtAnchorView a size before the popup is first
        // shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        showDim();
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * 相对锚点显示，x/y 为额外偏移（px）。
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int xOff;
        // xOff is measured from the anchor's left edge: 1 places the popup's right edge at the
        // anchor's left, and 2 places its left edge at the anchor's right. A 60 px popup centred
        // on a 100 px anchor gives 20.
        switch (horizGravity) {
            case 1:
                xOff = -width;
                break;
            case 2:
                xOff = anchor.getWidth();
                break;
            default:
                xOff = (anchor.getWidth() - width) / 2;
                break;
        }
        int yOff;
        // showAsDropDown measures yOff from the anchor's bottom, so placing the popup above needs
        // -(popup + anchor): an 80 px popup over a 40 px anchor gives -120, and centred gives -60.
        switch (vertGravity) {
            case 1:
                yOff = -(height + anchor.getHeight());
                break;
            case 2:
                yOff = 0;
                break;
            default:
                yOff = -(height + anchor.getHeight()) / 2;
                break;
        }
        showDim();
        popupWindow.showAsDropDown(anchor, xOff + x, yOff + y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        clearDim();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private void showDim() {
        if (!backgroundDimEnable || !(context instanceof Activity)) {
            return;
        }
        ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        // Without bounds the drawable would draw nothing; the overlay draws above the window
        // content without changing its layout.
        dimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        ViewGroupOverlay overlay = root.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        // Runs on every dismiss; when dimming is off, dimDrawable is null and nothing happens.
        if (dimDrawable != null && context instanceof Activity) {
            ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
            root.getOverlay().remove(dimDrawable);
            dimDrawable = null;
        }
    }
}
