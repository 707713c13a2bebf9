/*
 * Shows a frameless comment box pinned to the bottom of the screen, with an optional forward
 * toggle. newInstance stores the hint and forward visibility as arguments, and onViewCreated reads
 * them, wires the views and opens the soft keyboard. The send button gets a click listener only
 * while the text is non-empty. Sending passes the text and forward flag to OnCommentListener and
 * then dismisses, and dismissing hides the keyboard. clearEditText only sets a flag, and onResume
 * empties the field the next time the fragment resumes.
 */
package com.mg.aldwebsite.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;

/**
 * @Description: 评论输入弹窗
 */

public class CommentInputDialog extends DialogFragment {
  private EditText mEditCommentInput;
  private TextView mTextCommentAction;
  private ImageView mImageForwardChecked;
  private View mLayoutForward;

  private OnCommentListener onCommentListener;
  private OnCommentDialogListener onCommentDialogListener;
  /**
   * Used to hide the keyboard later from onDismiss. onDestroy sets it to null, so every use checks
   * for null first.
   */
  private Handler mHandler = new Handler();
  private String hint = "";
  private boolean isForwardChecked = false;
  private boolean isForwardVisible = true;

  /**
   * The values go into the arguments Bundle rather than fields, so they are still there if the
   * fragment is recreated. onViewCreated reads them back.
   */
  public static CommentInputDialog newInstance(String hint, boolean isForwardVisible) {
    CommentInputDialog instance = new CommentInputDialog();
    Bundle args = new Bundle();
    args.putString("hint", hint);
    args.putBoolean("isForwardVisible", isForwardVisible);
    instance.setArguments(args);
    return instance;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    if (manager == null) {
      throw new NullPointerException("must set dialog fragmentManager!");
    }
    // Skipping the add when the fragment is already attached stops one instance from being added
    // twice. commitAllowingStateLoss lets the dialog show even after the host has saved its state,
    // but then this transaction may not be restored.
    if (!isAdded()) {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_comment_input, container);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set here, before the dialog is built, so the window has no frame and uses
    // the translucent theme.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentDialog);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mEditCommentInput = view.findViewById(R.id.mEditCommentInput);
    mTextCommentAction = view.findViewById(R.id.mTextCommentAction);
    mImageForwardChecked = view.findViewById(R.id.mImageForwardChecked);
    mLayoutForward = view.findViewById(R.id.mLayoutForward);
    if (getArguments() != null) {
      // The default covers a missing key or a null value. An empty string is not covered, so the
      // next check also maps it to the default: newInstance("", true) shows the default tip.
      hint = getArguments().getString("hint", getString(R.string.square_input_consult_tips));
      isForwardVisible = getArguments().getBoolean("isForwardVisible", true);
      if (hint.isEmpty()) {
        hint = getString(R.string.square_input_consult_tips);
      }
    }
    if (isForwardVisible) {
      mLayoutForward.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE hides the forward area but keeps its space, so the layout does not shift.
      mLayoutForward.setVisibility(View.INVISIBLE);
    }
    refreshForwardCheckView();
    mImageForwardChecked.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isForwardChecked = !isForwardChecked;
        refreshForwardCheckView();
      }
    });
    mEditCommentInput.setHint(hint);
    mEditCommentInput.addTextChangedListener(mTextWatcher);
    // Posting waits until the view is attached, so focus and showSoftInput can take effect.
    mEditCommentInput.post(new Runnable() {
      @Override
      public void run() {
        openSoftInput(mEditCommentInput);
      }
    });
  }

  private void refreshForwardCheckView() {
    if (isForwardChecked) {
      mImageForwardChecked.setImageResource(R.drawable.ic_square_forward_checked);
    } else {
      mImageForwardChecked.setImageResource(R.drawable.ic_square_forward_unchecked);
    }
  }

  /**
   * 文本变化监听器
   */
  private TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      if (mTextCommentAction == null) {
        return;
      }
      // With no listener, tapping send on empty text does nothing. Each non-empty change sets a
      // new listener in place of the old one.
      if (editable == null || editable.toString().isEmpty()) {
        mTextCommentAction.setOnClickListener(null);
      } else {
        mTextCommentAction.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String comment = mEditCommentInput.getText().toString();
            if (comment.isEmpty()) {
              ToastUtils.showShort("内容不可以为空");
              return;
            } else if (comment.length() > 2000) {
              ToastUtils.showShort(getActivity().getString(R.string.square_comment_size_over));
              mEditCommentInput.setText(comment.substring(0, 1999));
              mEditCommentInput.setSelection(1999);
              return;
            }
            // dismiss() comes after the callback, so the listener sees onSendComment before
            // onDismiss.
            if (onCommentListener != null) {
              onCommentListener.onSendComment(comment, isForwardChecked);
            }
            dismiss();
          }
        });
      }
    }
  };
  private boolean isClearEditText = false;

  @Override
  public void onResume() {
    super.onResume();
    // The flag is reset before the text is cleared, so one clearEditText call empties the field
    // only once. If the view does not exist yet, the request waits for a later resume.
    if (this.isClearEditText && mEditCommentInput != null) {
      this.isClearEditText = false;
      mEditCommentInput.setText("");
    }
    if (onCommentDialogListener != null) {
      onCommentDialogListener.onResume();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (onCommentListener != null) {
      onCommentListener.onDismiss();
    }
    if (mHandler != null) {
      // Hiding is posted to run after the dismiss has been handled. It uses the window token the
      // edit text still holds.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          hideSoftKeyboard(mEditCommentInput);
        }
      });
    }
  }

  /**
   * Uses the application-wide InputMethodManager with SHOW_IMPLICIT, so the keyboard opens as a
   * hint rather than forced.
   */
  public void openSoftInput(@NonNull View view) {
    view.requestFocus();
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    InputMethodManager mInputMethodManager = (InputMethodManager) AldApplication.getInstance()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (mInputMethodManager != null) {
      mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * 隐藏输入法
   */
  public void hideSoftKeyboard(View view) {
    if (view == null) {
      return;
    }
    InputMethodManager mInputMethodManager = (InputMethodManager) AldApplication.getInstance()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (mInputMethodManager != null) {
      mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Only marks the request; the text is cleared in onResume.
   */
  public void clearEditText() {
    this.isClearEditText = true;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The dialog window exists by onStart, so layout changes go here. There is no dimming behind
    // it, it sits at the bottom at full width, and a null background removes the default window
    // frame.
    Window dialogWindow = getDialog().getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.dimAmount = 0f;//外部透明度
      lp.gravity = Gravity.BOTTOM;//显示在底部
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      dialogWindow.setAttributes(lp);
      dialogWindow.setBackgroundDrawable(null);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mEditCommentInput != null) {
      // Detaches the watcher so it no longer refers to this fragment after it is destroyed.
      mEditCommentInput.removeTextChangedListener(mTextWatcher);
    }
    if (mHandler != null) {
      // Drops any pending keyboard-hiding task before the handler is cleared.
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
  }

  public void setOnCommentListener(OnCommentListener onCommentListener) {
    this.onCommentListener = onCommentListener;
  }

  /*
   *  拓展监听事件
   */
  public void setOnCommentDialogListener(OnCommentDialogListener onCommentDialogListener) {
    this.onCommentDialogListener = onCommentDialogListener;
  }

  /**
   * onSendComment receives the text and whether forward was checked. onDismiss fires on every
   * dismissal, including after sending.
   */
  public interface OnCommentListener {
    void onSendComment(String input, boolean isForward);

    void onDismiss();
  }

  /*
   *  只提供onResume方法
   */
  public interface OnCommentDialogListener {
    void onResume();
  }

  /**
   * Changes only the visible hint, and only once the view exists. The hint field and arguments
   * stay as they were.
   */
  public void setHint(String hint) {
    if (mEditCommentInput != null && !hint.isEmpty()) {
      mEditCommentInput.setHint(hint);
    }
  }
}
