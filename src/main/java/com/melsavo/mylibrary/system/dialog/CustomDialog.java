/*
 * A Dialog subclass whose nested Builder gathers a title, up to two message texts, a custom
 * content view, four buttons with their listeners, colours, text sizes and divider flags. Setters
 * only store values; views are touched only in create(), which inflates R.layout.custom_dialog,
 * looks up its views, hides parts whose text is empty, applies the stored styling and wires click
 * listeners that pass the dialog back. Some styling fields mark "not set" with a sentinel of 1 or
 * -1 while others use a separate boolean, and only set values override what the layout defines.
 * The looked-up views are kept in Builder fields and overwritten by every create() call.
 */
package com.melsavo.mylibrary.system.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavo.mylibrary.R;

public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * create() uses this constructor, passing R.style.dialog_default_style as the window theme.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Every setter returns the Builder for chaining except setCenterButton2Color and
	 * setCenterButton2Bg, which return void and must be called as separate statements.
	 */
	@SuppressWarnings("ResourceType")
	public static class Builder {
		/**
		 * Colour string for the part of message after index 12; null or empty leaves the whole
		 * message uncoloured.
		 */
		private String colorFont;
		private Context context;
		private String title;
		private String message;
		private String message2;
		/**
		 * 	左按钮的文字
		 */
		private String leftButtonText;
		/**
		 * 	右按钮的文字
		 */
		private String rightButtonText;
		/**
		 * 	中心按钮的文字
		 */
		private String centerButtonText;
		/**
		 * 	中心按钮第二个的文字
		 */
		private String centerButton2Text;

		/**
		 * 1 marks the title colour as not set; create() calls setTextColor only for other values.
		 */
		private int titleColor=1;

		/**
		 * -1 marks the size as not set; other values go to TextView.setTextSize, which reads them
		 * as sp.
		 */
		private int titleSize=-1;

		private int messageSize=-1;

		private int messageSize2=-1;

		/**
		 * 1 marks the centre button's text colour and background as not set, checked the same way
		 * as titleColor.
		 */
		private int centerButtonColor=1;

		private int centerButtonBg=1;

		/**
		 * Controls top_line: shown when true, hidden (GONE) otherwise.
		 */
		private boolean showTopLine=false;
		/**
		 * Controls v_line the same way; it is a boxed Boolean that create() unboxes.
		 */
		private Boolean isShowLine=false;

		/**
		 * 左按钮颜色
		 */
		private int leftButtonColor=-1;

		/**
		 *	左按钮背景颜色
		 */
		private int leftButtonBg=-1;

		/**
		 * 	右按钮颜色
		 */
		private int rightButtonColor=-1;
		/**
		 * 	右按钮背景
		 */
		private int rightButtonBg=-1;

		/**
		 * 	中间按钮第二个颜色
		 */
		private int centerButton2Color=-1;
		/**
		 * 	中间按钮第二个背景
		 */
		private int centerButton2Bg=-1;
		/**
		 * Each flag records that the matching colour or background setter was called; create()
		 * reads those six -1 defaults only behind their flags, so any int, -1 included, can be
		 * applied.
		 */
		private boolean leftButtonColorSet, leftButtonBgSet, rightButtonColorSet, rightButtonBgSet, centerButton2ColorSet, centerButton2BgSet;
		/**
		 * 	左按钮的点击事件
		 */
		private DialogInterface.OnClickListener leftButtonClickListener;
		/**
		 * 	右按钮的点击事件
		 */
		private DialogInterface.OnClickListener rightButtonClickListener;
		/**
		 * 	中间按钮的点击事件
		 */
		private DialogInterface.OnClickListener centerButtonClickListener;
		/**
		 * 	中间按钮第二个的点击事件
		 */
		private DialogInterface.OnClickListener centerButton2ClickListener;
		/**
		 * Placed into contentLlyt only when message is empty.
		 */
		private View contentView;

		/**
		 * View references filled in by create() from the inflated layout and replaced on every
		 * create() call.
		 */
		private TextView titleTv;
		private TextView messageTv;
		private TextView messageTv2;
		private Button leftButton;
		private Button rightButton;
		private Button centerButton;
		private Button centerButton2;
		private LinearLayout confirm_cance_llyt;
		private LinearLayout contentLlyt;
		private View top_line;

		/**
		 * The context is used by the resource setters to read strings and by create() to inflate
		 * the layout and read display metrics.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * colorFont is given to Color.parseColor in create(). The coloured span starts at
		 * character 12; a message of 12 characters or fewer is shown uncoloured.
		 */
		public Builder setMessage(String message,String colorFont){
			this.message=message;
			this.colorFont=colorFont;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource must be plain text: getText returns a CharSequence, and the cast needs
			// it to be a String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessage2(String message2) {
			this.message2 = message2;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage2(int message2) {
			this.message2 = (String) context.getText(message2);
			return this;
		}

		/**
		 * Only stored; create() turns it into the visibility of v_line.
		 */
		public Builder setLineShow(boolean showLine){
			this.isShowLine=showLine;
			return this;
		}

		public Builder setTopLineShow(boolean showTopLine){

			this.showTopLine=showTopLine;
			return this;
		}

		/**
		 * create() passes this straight to setTextColor, so it must be a colour int, not a
		 * resource id.
		 */
		public Builder setTitleTvColor(int titleColor){
			this.titleColor=titleColor;
			return this;
		}

		public Builder setTitleTvSize(int titleSp){
			this.titleSize=titleSp;
			return this;
		}
		public Builder setMessageTvSize(int messageSp){
			this.messageSize=messageSp;
			return this;
		}

		public Builder setMessage2TvSize(int messageSp){
			this.messageSize2=messageSp;
			return this;
		}

		/**
		 * Also passed directly to setTextColor, so it must be a colour value even though the
		 * parameter is called colorId.
		 */
		public Builder setCenterButtonColor(int colorId){
			this.centerButtonColor=colorId;
			return this;
		}

		/**
		 * Given to setBackgroundColor in create(), so a colour int is expected; 1 leaves the
		 * layout's background.
		 */
		public Builder setCenterButtonBg(int bgId){
			this.centerButtonBg=bgId;
			return this;
		}

		/**
		 * Set the Dialog centerButton text from String
		 */
		public Builder setCenterButtonText(String centerButtonText) {
			this.centerButtonText = centerButtonText;
			return this;
		}

		/**
		 * Set the Dialog centerButton text from resource
		 */
		public Builder setCenterButtonText(int centerButtonText) {
			this.centerButtonText = (String) context.getText(centerButtonText);
			return this;
		}

		/**
		 * Setting the flag lets create() apply this colour whatever its value.
		 */
		public void setCenterButton2Color(int centerButton2Color){
			this.centerButton2Color=centerButton2Color;
			this.centerButton2ColorSet=true;
		}

		public void setCenterButton2Bg(int centerButton2Bg) {
			this.centerButton2Bg = centerButton2Bg;
			this.centerButton2BgSet = true;
		}

		/**
		 * Set the Dialog centerButton2 text from String
		 */
		public Builder setCenterButton2Text(String centerButtonText) {
			this.centerButton2Text = centerButtonText;
			return this;
		}
		/**
		 * Set the Dialog centerButton2 text from resource
		 */
		public Builder setCenterButton2Text(int centerButton2Text) {
			this.centerButton2Text = (String) context.getText(centerButton2Text);
			return this;
		}





		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}



		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public View getContentView(){
			return contentView;
		}

		/**
		 * The flag makes create() apply the colour even if it equals the -1 default.
		 */
		public Builder setLeftButtonColor(int leftButtonColor){
			this.leftButtonColor=leftButtonColor;
			this.leftButtonColorSet=true;
			return this;
		}

		public Builder setLeftButtonBg(int leftButtonBg) {
			this.leftButtonBg = leftButtonBg;
			this.leftButtonBgSet = true;
			return this;
		}

		public Builder setRightButtonColor(int rightButtonColor){
			this.rightButtonColor=rightButtonColor;
			this.rightButtonColorSet=true;
			return this;
		}

		public Builder setRightButtonBg(int rightButtonBg) {
			this.rightButtonBg = rightButtonBg;
			this.rightButtonBgSet = true;
			return this;
		}
		/**
		 * Set the Dialog leftButton  and set the left button listener
		 * from resource
		 */
		public Builder setLeftButton(int leftButtonText,
									 DialogInterface.OnClickListener listener) {
			this.leftButtonText = (String) context.getText(leftButtonText);
			this.leftButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog leftButton  and set the left button listener
		 * from String
		 */
		public Builder setLeftButton(String leftButtonText,
									 DialogInterface.OnClickListener listener) {
			// Text and listener are replaced together; a null listener leaves a non-empty button
			// visible but with no click handler.
			this.leftButtonText = leftButtonText;
			this.leftButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog rightButton and set the right button listener
		 * from resource
		 */
		public Builder setRightButton(int rightButtonText,
									  DialogInterface.OnClickListener listener) {
			this.rightButtonText = (String) context.getText(rightButtonText);
			this.rightButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog rightButton  and set the right button listener
		 * from String
		 */
		public Builder setRightButton(String rightButtonText,
									  DialogInterface.OnClickListener listener) {
			this.rightButtonText = rightButtonText;
			this.rightButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog centerButton and set the center button listener
		 * from resource
		 */
		public Builder setCenterButton(int centerButtonText,
									   DialogInterface.OnClickListener listener) {
			this.centerButtonText = (String) context.getText(centerButtonText);
			this.centerButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog centerButton  and set the center button listener
		 * from String
		 */
		public Builder setCenterButton(String centerButtonText,
									   DialogInterface.OnClickListener listener) {
			// Setting text here hides the confirm_cance_llyt row in create(), since any non-empty
			// centre text does.
			this.centerButtonText = centerButtonText;
			this.centerButtonClickListener = listener;
			return this;
		}



		/**
		 * Set the Dialog centerButton2 and set the center button listener
		 * from resource
		 */
		public Builder setCenterButton2(int centerButton2Text,
										DialogInterface.OnClickListener listener) {
			this.centerButton2Text = (String) context.getText(centerButton2Text);
			this.centerButton2ClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog centerButton2 and set the center button listener
		 * from String
		 */
		public Builder setCenterButton2(String centerButton2Text,
										DialogInterface.OnClickListener listener) {
			this.centerButton2Text = centerButton2Text;
			this.centerButton2ClickListener = listener;
			return this;
		}



		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// The inflater comes from the Builder's context, which also supplies resources,
			// density and orientation for the rest of create().
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,R.style.dialog_default_style);
			View layout = inflater.inflate(R.layout.custom_dialog, null);
			Window win = dialog.getWindow();
			// Removing the decor view's padding lets the layout reach the width set on lp.
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			int orientation = context.getResources().getConfiguration().orientation;
			// In landscape the width is two thirds of the screen, e.g. 1920 px wide gives 1920 / 3
			// * 2 = 1280 px; otherwise it fills the width.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.width = (int) (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3f * 2);
			} else {
				lp.width =  WindowManager.LayoutParams.FILL_PARENT;
			}

			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The edited attributes take effect only once they are written back with
			// setAttributes.
			win.setAttributes(lp);
			win.setGravity(Gravity.CENTER);

			dialog.setContentView(layout);
			// Back presses and touches outside do not close the dialog; buttons do not dismiss it
			// either, so a listener has to call dismiss.
			dialog.setCancelable(false);
			// Each id must exist in custom_dialog; a missing one leaves a null field that fails on
			// first use below.
			titleTv = (TextView) layout.findViewById(R.id.title);
			top_line = layout.findViewById(R.id.top_line);
			messageTv = (TextView) layout.findViewById(R.id.message);
			messageTv2 = (TextView) layout.findViewById(R.id.message2);
			leftButton = (Button) layout.findViewById(R.id.leftBt);
			rightButton = (Button) layout.findViewById(R.id.rightTv);
			centerButton = (Button) layout.findViewById(R.id.centerBt);
			confirm_cance_llyt = (LinearLayout) layout.findViewById(R.id.confirm_cance_llyt);
			contentLlyt = (LinearLayout) layout.findViewById(R.id.content);
			v_line = (View) layout.findViewById(R.id.v_line);
			line_vertical2 = (View) layout.findViewById(R.id.line_vertical2);
			ll_centerBt2 = (LinearLayout) layout.findViewById(R.id.ll_centerBt2);
			centerButton2 = (Button) layout.findViewById(R.id.centerBt2);

			if (showTopLine){
				top_line.setVisibility(View.VISIBLE);
			}else {
				top_line.setVisibility(View.GONE);
			}

			if(isShowLine){
				v_line.setVisibility(View.VISIBLE);
			}else {
				v_line.setVisibility(View.GONE);
			}
			// set the title
			if (TextUtils.isEmpty(title)) {
				titleTv.setVisibility(View.GONE);
			} else {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(title);
				if(titleColor!=1){
					titleTv.setTextColor(titleColor);
				}
				if(titleSize!=-1){
					titleTv.setTextSize(titleSize);
				}
			}

			// set the left button
			if (TextUtils.isEmpty(leftButtonText)) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setText(leftButtonText);
				//左按钮的颜色
				if (leftButtonColorSet){
					leftButton.setTextColor(leftButtonColor);
				}
				//左按钮背景
				if (leftButtonBgSet){
					leftButton.setBackgroundColor(leftButtonBg);
				}
			}
			// set the right button
			if (TextUtils.isEmpty(rightButtonText)) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setText(rightButtonText);
				//右按钮的颜色
				if (rightButtonColorSet){
					rightButton.setTextColor(rightButtonColor);
				}
				//右按钮背景
				if (rightButtonBgSet){
					rightButton.setBackgroundColor(rightButtonBg);
				}
			}

			// set the centerButton2 button
			if (TextUtils.isEmpty(centerButton2Text)) {
				ll_centerBt2.setVisibility(View.GONE);
				centerButton2.setVisibility(View.GONE);
				line_vertical2.setVisibility(View.GONE);
			} else {
				ll_centerBt2.setVisibility(View.VISIBLE);
				centerButton2.setVisibility(View.VISIBLE);
				line_vertical2.setVisibility(View.VISIBLE);
				centerButton2.setText(centerButton2Text);
				//中间按钮2的颜色
				if (centerButton2ColorSet){
					centerButton2.setTextColor(centerButton2Color);
				}
				//中间按钮2背景
				if (centerButton2BgSet){
					centerButton2.setBackgroundColor(centerButton2Bg);
				}
			}

			if (TextUtils.isEmpty(centerButtonText)){
				centerButton.setVisibility(View.GONE);
			}else {
				centerButton.setVisibility(View.VISIBLE);
				// Any non-empty centre text hides the confirm_cance_llyt row.
				confirm_cance_llyt.setVisibility(View.GONE);
				centerButton.setText(centerButtonText);
				if(centerButtonBg!=1){
					centerButton.setBackgroundColor(centerButtonBg);
				}

				if (centerButtonColor!=1) {
					centerButton.setTextColor(centerButtonColor);
				}
			}


			// set the confirm left button
			if (leftButtonClickListener != null) {
				// Each listener receives the dialog itself; the left button reports
				// BUTTON_POSITIVE, while the right and both centre buttons report BUTTON_NEGATIVE,
				// so the which argument alone cannot tell those three apart.
				leftButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						leftButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}


			// set the cancel right button
			if (rightButtonClickListener != null) {
				rightButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rightButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			}

			// set the center button
			if (centerButtonClickListener != null) {
				centerButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						centerButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			}

			// set the center two button
			if (centerButton2ClickListener != null) {
				centerButton2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						centerButton2ClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			}

			// set the content message
			if (!TextUtils.isEmpty(message)) {
				// A 20-character message with colorFont set gets its last 8 characters coloured;
				// Color.parseColor throws IllegalArgumentException for a string it cannot read.
				if (!TextUtils.isEmpty(colorFont) && message.length() > 12){
					SpannableStringBuilder style=new SpannableStringBuilder(message);
					style.setSpan(new ForegroundColorSpan(Color.parseColor(colorFont)), 12,message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					messageTv.setText(style);
				}else {
					messageTv.setText(message);
				}
				if(messageSize!=-1){
					messageTv.setTextSize(messageSize);
				}
			} else if (null != contentView) {
				// Reached only when message is empty; existing children of contentLlyt are removed
				// before contentView is added filling it.
				contentLlyt.removeAllViews();
				contentLlyt.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

			// Runs after the title step so the title's visibility is final: the message gets a
			// minimum of 70 dp without a title and 60 dp with one.
			if(titleTv.getVisibility()==View.GONE){
				messageTv.setMinimumHeight(dip2px(context, 70));
			}else{
				messageTv.setMinimumHeight(dip2px(context, 60));
			}

			// The second message is shown only when its text is non-empty, with its own size
			// sentinel of -1.
			if (!TextUtils.isEmpty(message2)) {
				messageTv2.setVisibility(View.VISIBLE);
				messageTv2.setText(message2);
				if(messageSize2!=-1){
					messageTv2.setTextSize(messageSize2);
				}
			}else{
				messageTv2.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * Rounds to the nearest pixel: 70 dp at density 2.75 is 192.5, plus 0.5 gives 193 px.
		 */
		private int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}


		/**
		 * Same rounding with scaledDensity, so 14 sp at 3.0 is 42 + 0.5 = 42.5, truncated to 42
		 * px.
		 */
		private int sp2px(Context context, float spValue) {
			final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
			return (int) (spValue * fontScale + 0.5f);
		}
		/**
		 * Filled in by create() like the view fields above, and replaced on each call.
		 */
		private LinearLayout ll_centerBt2;
		private View line_vertical2;
		private View v_line;
	}




}
