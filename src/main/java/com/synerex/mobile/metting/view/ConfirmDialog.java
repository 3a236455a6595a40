package com.synerex.mobile.metting.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * Confirmation dialog with a title, a message and a confirm and a cancel button. The buttons only
 * report to the ClickListenerInterface; the caller dismisses the dialog. An empty cancel text
 * leaves just the confirm button.
 */
public class ConfirmDialog extends Dialog {

	/** 按钮点击回调 */
	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	private ClickListenerInterface clickListenerInterface;

	public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText) {
		super(context);
		// This must come before setContentView; feature requests are rejected once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);
		((TextView) findViewById(R.id.confirm_dialog_title)).setText(title);
		((TextView) findViewById(R.id.confirm_dialog_content)).setText(content);
		TextView confirm = (TextView) findViewById(R.id.confirm_dialog_confirm);
		TextView cancel = (TextView) findViewById(R.id.confirm_dialog_cancel);
		confirm.setText(confirmText);
		cancel.setText(cancelText);
		// TextUtils.isEmpty is also true for null, so a null cancelText hides the button as well.
		if (TextUtils.isEmpty(cancelText)) {
			cancel.setVisibility(View.GONE);
		}
		// The listener is read at click time: callers set it after show().
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
