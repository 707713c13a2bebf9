/*
 * A confirm dialog with a title, message, yes/no buttons and an optional progress bar. The setters
 * can run before or after show: each stores its text and also updates the view when the view
 * exists. onCreate then applies any stored text over the layout defaults and wires the buttons to
 * the listeners.
 */
package com.mg.aldwebsite.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mg.aldwebsite.R;

/**
 * 通用确认弹窗：标题、内容、确定/取消两个按钮，可显示下载进度。
 */
public class AldMessageDialog extends Dialog {

    private TextView mTextTitle;
    private TextView mTextMessage;
    private TextView mTextYes;
    private TextView mTextNo;
    private ProgressBar mProgressBar;

    /**
     * Held because the setters may run before onCreate, while the views are still null.
     */
    private String title;
    private String message;
    private String yesStr;
    private String noStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public AldMessageDialog(Context context) {
        super(context, R.style.AldMessageDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ald_message);
        mTextTitle = findViewById(R.id.dialog_title);
        mTextMessage = findViewById(R.id.dialog_message);
        mTextYes = findViewById(R.id.dialog_yes);
        mTextNo = findViewById(R.id.dialog_no);
        mProgressBar = findViewById(R.id.dialog_progress);
        // A null text keeps whatever the layout shows by default.
        if (title != null) {
            mTextTitle.setText(title);
        }
        if (message != null) {
            mTextMessage.setText(message);
        }
        if (yesStr != null) {
            mTextYes.setText(yesStr);
        }
        if (noStr != null) {
            mTextNo.setText(noStr);
        }
        // The click does not dismiss the dialog; the listener decides, and with no listener the
        // button does nothing.
        mTextYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        mTextNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        // After onCreate the view is updated directly, so changes show on a dialog already open.
        if (mTextTitle != null) {
            mTextTitle.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (mTextMessage != null) {
            mTextMessage.setText(message);
        }
    }

    /**
     * A null str keeps the layout text if given before onCreate, but clears the button if given
     * after.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
        if (mTextYes != null) {
            mTextYes.setText(str);
        }
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
        if (mTextNo != null) {
            mTextNo.setText(str);
        }
    }

    /**
     * 下载进度，fraction 为 0~1。
     */
    public void setProgressNumber(float fraction) {
        // Before onCreate the bar doesn't exist yet, so the call does nothing and is not replayed
        // later.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The fraction is scaled and truncated: 0.456 becomes 45.
            mProgressBar.setProgress((int) (fraction * 100));
        }
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
