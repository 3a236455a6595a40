/*
 * Wraps a title-less Dialog, inflated from tips_input_dialog, that shows a title, one text field
 * and two buttons. The left button calls LeftListener and closes. The right button passes
 * non-empty text to RightListener and closes; on empty text it shows a toast and stays open. A
 * TextWatcher trims input to maxInputLength and forwards each change to the optional
 * TextChangedListener. show() opens the dialog and toggles the keyboard 100 ms later; close()
 * hides the keyboard and then dismisses. The context must be an Activity, because the field width
 * is read from its window manager.
 */
package com.synerex.mobile.metting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;

import java.util.Timer;
import java.util.TimerTask;

public class NewEditDialog {
	private Context context;
	private Dialog dialog = null;
	private LinearLayout dialog_view, edit_ll;
	/** 弹出框标题 */
	private TextView title_tv;
	/** 弹出框左 button */
	private TextView leftButton;
	/** 弹出框 右 button */
	private TextView rightButton;
	/**
	 * Toast text for a right-button press with empty input, set by setToastText. When null or
	 * empty, it is replaced with a default prompt at press time.
	 */
	private String tips;
	/** 输入框 */
	private EditText edit;
	/**
	 * 0 turns off the watcher's trimming. This differs from setMaxLength, whose filter refuses
	 * extra characters without a toast.
	 */
	private int maxInputLength = 0;
	/** 左，右按钮监听器 */
	private LeftListener leftListener;
	private RightListener rightListener;
	private TextChangedListener mTextChangedListener;
	private InputMethodManager imm = null;

	public NewEditDialog(Context context) {
		this.context = context;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView must run first, because addListener attaches listeners to the buttons and field
		// that initView looks up.
		initView();
		addListener();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.tips_input_dialog, null);
		dialog_view = (LinearLayout) v.findViewById(R.id.dialog_view);
		edit_ll = (LinearLayout) v.findViewById(R.id.edit_ll);
		title_tv = (TextView) v.findViewById(R.id.dialog_title);
		edit = (EditText) v.findViewById(R.id.dialog_content);
		leftButton = (TextView) v.findViewById(R.id.dialog_cancle);
		rightButton = (TextView) v.findViewById(R.id.dialog_ok);
		// Casts context to Activity; any other Context type throws ClassCastException here.
		setProgressParams();
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addListener() {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.OnLeftClickListener();
				}
				close();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no RightListener set, the right button does nothing, not even close.
				if (rightListener != null) {
					if (TextUtils.isEmpty(edit.getText().toString())) {
						if (TextUtils.isEmpty(tips)) {
							// The default is written back into tips, so later presses reuse it.
							tips = "请输入内容";
						}
						Toast toast = Toast.makeText(context, tips, 1000);
						toast.show();
					} else {
						rightListener
								.OnRightClickListener(edit.getText().toString());
						close();
					}
				}
			}
		});
		// Installs the watcher that enforces maxInputLength even if no text listener is ever set.
		setTextChangedListener(null);
	}

	public void setInputType(int type) {
		edit.setInputType(type);
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter on the field with one LengthFilter.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
	}

	public void setMaxInputLenth(int maxInputLength) {
		this.maxInputLength = maxInputLength;
	}

	/** 设置输入区域宽度 */
	private void setProgressParams() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		ViewGroup.LayoutParams params = edit_ll.getLayoutParams();
		// A 1080 px wide screen gives 720 ≥ 120, so the width is 810 (three quarters). A 150 px
		// screen gives 100 < 120, so the width is clamped to 120.
		if ((width * 2) / 3 < 120) {
			params.width = 120;
		} else {
			params.width = (width * 3) / 4;
		}
		edit_ll.setLayoutParams(params);
	}

	/** 设置输入区域高度，并设为单行 */
	public void setProgressParams(int hight) {
		ViewGroup.LayoutParams params = edit_ll.getLayoutParams();
		params.height = hight;
		edit_ll.setLayoutParams(params);
		edit.setSingleLine();
	}

	public void setLeftListener(LeftListener leftListener) {
		this.leftListener = leftListener;
	}

	public void setSelection(int index) {
		edit.setSelection(index);
	}

	public void setRightListener(RightListener rightListener) {
		this.rightListener = rightListener;
	}

	public void setLeftText(String title) {
		leftButton.setText(title);
	}

	public void setToastText(String title) {
		tips = title;
	}

	public void setRightText(String title) {
		rightButton.setText(title);
	}

	public void setHint(String hint) {
		edit.setHint(hint);
	}

	public String getEditContent() {
		return edit.getText().toString();
	}

	public void setText(String content) {
		edit.setText(content);
		// Moves the cursor to the end of the new text.
		edit.setSelection(edit.length()); // 设置光标位置
	}

	public void setTitle(String title) {
		title_tv.setText(title);
	}

	public interface LeftListener {
		public void OnLeftClickListener();
	}

	public interface TextChangedListener {
		public void onTextChanged(String text);
	}

	public interface RightListener {
		public void OnRightClickListener(String result);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
			showSoftInputFromWindow();
		}
	}

	public void close() {
		if (dialog != null) {
			// The keyboard is hidden through the field's window token before dismiss.
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 隐藏键盘
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
	}

	public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		dialog.setOnShowListener(onShowListener);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputFromWindow() {
		if (imm != null) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * 打开软键盘
	 */
	public void showSoftInputFromWindow() {
		// Runs on a Timer thread 100 ms after show. toggleSoftInput flips the keyboard's current
		// state rather than forcing it open.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void setTextChangedListener(
			TextChangedListener textChangedListener) {
		this.mTextChangedListener = textChangedListener;
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With maxInputLength 10, pasting 14 characters calls setText with the first 10.
				// That moves the cursor to the end, shows the toast and re-enters this method with
				// length 10. The listener is then called by both the nested and the outer call,
				// each time with the trimmed text.
				if (maxInputLength > 0 && s.length() > maxInputLength) {
					setText(s.subSequence(0, maxInputLength).toString());
					Toast.makeText(context, "最大可输入" + maxInputLength + "字",
							Toast.LENGTH_SHORT).show();
				}
				if (mTextChangedListener != null) {
					if (edit.getText() == null) {
						mTextChangedListener.onTextChanged(null);
					} else {
						// Appending "" turns the Editable into a String.
						mTextChangedListener.onTextChanged(edit.getText() + "");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
