/*
 * Builds and shows a simple dialog made in code, with a title, a message and up to two buttons.
 * The Builder collects strings and listeners, and show() builds the layout, makes the dialog
 * non-cancelable and displays it, so the buttons are the only way out. Each button dismisses the
 * dialog before calling its listener with the matching button constant.
 */
package com.eltevan.qqxmshop.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 通用提示对话框：标题、内容、确定/取消按钮
public class DialogBasic extends Dialog {

	public DialogBasic(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private boolean oneButton;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this(context, false);
		}

		// oneButton 为 true 时只显示确定按钮
		public Builder(Context context, boolean oneButton) {
			this.context = context;
			this.oneButton = oneButton;
		}

		public Builder setTitle(int title) {
			// Title and button texts are resource ids resolved at once against the builder's
			// context, while the message is a plain string.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = context.getString(text);
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = context.getString(text);
			negativeListener = listener;
			return this;
		}

		public DialogBasic show() {
			final DialogBasic dialog = new DialogBasic(context);
			dialog.setCancelable(false);
			// 16 dp in pixels: at density 2.0 this is 32 px, with half of that, 16 px, below the
			// buttons.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad / 2);
			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setTextSize(18);
			layout.addView(tvTitle);
			TextView tvMessage = new TextView(context);
			tvMessage.setText(message);
			tvMessage.setPadding(0, pad, 0, pad);
			layout.addView(tvMessage);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// The negative button needs both a set text and oneButton false; a button whose text
			// was never set is left out.
			if (!oneButton && negativeText != null) {
				buttons.addView(button(dialog, negativeText, negativeListener,
						DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveText != null) {
				buttons.addView(button(dialog, positiveText, positiveListener,
						DialogInterface.BUTTON_POSITIVE));
			}
			layout.addView(buttons);
			dialog.setContentView(layout);
			dialog.show();
			return dialog;
		}

		private Button button(final DialogBasic dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button btn = new Button(context);
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The listener is called without a null check, so every button that is shown
					// needs one.
					listener.onClick(dialog, which);
				}
			});
			return btn;
		}
	}
}
