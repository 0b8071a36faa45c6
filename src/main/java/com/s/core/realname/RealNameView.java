/*
 * Shows a modal, non-cancelable real-name form that asks for a name and an identity number, checks
 * them locally, and submits them to the server. The constructor builds the view tree through
 * initViews; show2 wraps it in a dialog on first use and reuses it afterwards. Clicking the button
 * validates the fields and posts them as the "idcardadd" request. A successful response hands the
 * returned status to the AntiAddictionCallback and closes the dialog. The back key is swallowed,
 * so the shown code closes the form only after a successful response or a call to dismiss.
 */
package com.s.core.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.config.LogUtil;
import com.s.core.config.ProgressHandler;
import com.s.core.config.SdkConfig;
import com.s.core.entity.ApiResponse;
import com.s.core.locale.LocaleStrings;
import com.s.core.network.NetworkClient;
import com.s.core.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameView extends FrameLayout {
	/**
	 * Must be an Activity when show2 runs, since show2 casts it to set the theme.
	 */
	Context context;
	Dialog dialog;
	String uid;
	AntiAddictionCallback listener;

	/**
	 * Instance initializers run before this body, so clickListener is already assigned when
	 * initViews attaches it to the button.
	 */
	public RealNameView(Context context, String uid, AntiAddictionCallback listener) {
		super(context);
		this.context = context;
		this.uid = uid;
		this.listener = listener;

		initViews();
	}

	/**
	 * The first call builds the dialog and attaches this view; later calls reshow the same dialog,
	 * keeping whatever the user has typed.
	 */
	public void show2() {
		if (dialog == null) {
			((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			// show() comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace a view set earlier.
			dialog.show();
			dialog.setContentView(this, new ViewGroup.LayoutParams(dpToPx(340), dpToPx(240)));
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialog.getWindow().setAttributes(lp);
			// AlertDialog sets this flag when its own content has no text field, which keeps the
			// soft keyboard away from the EditTexts; clearing it and requesting a visible input
			// state lets typing start at once.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			dialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		// A stored colour of 0 counts as unset and falls back to the built-in pink; the chosen
		// colour tints the title and the button.
		int color;
		if (SdkConfig.getInstance().getCertificationColor() != 0) {
			color = SdkConfig.getInstance().getCertificationColor();
		} else {
			color = Color.rgb(253, 56, 112);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(340), dpToPx(240));
		layoutParams.gravity = Gravity.CENTER;

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		applyBackground(rootLayout, Color.WHITE, 10);

		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40));
		tvLayoutParams.bottomMargin = dpToPx(5);
		tvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		TextView titleTv = new TextView(context);
		titleTv.setLayoutParams(tvLayoutParams);
		titleTv.setGravity(Gravity.BOTTOM);
		titleTv.setTextSize(20);
		titleTv.setTextColor(color);
		titleTv.setText(LocaleStrings.getInstance().getString("real_name_certificate"));

		rootLayout.addView(titleTv);

		int textColor = Color.rgb(185, 185, 185);
		RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView tipTv1 = new TextView(context);
		tipTv1.setLayoutParams(tipLayoutParams);
		tipTv1.setGravity(Gravity.CENTER);
		tipTv1.setTextSize(12);
		tipTv1.setTextColor(textColor);
		tipTv1.setText(LocaleStrings.getInstance().getString("certification_tip1"));

		rootLayout.addView(tipTv1);

		TextView tipTv2 = new TextView(context);
		tipTv2.setLayoutParams(tipLayoutParams);
		tipTv2.setGravity(Gravity.CENTER);
		tipTv2.setTextSize(12);
		tipTv2.setTextColor(textColor);
		tipTv2.setText(LocaleStrings.getInstance().getString("certification_tip2"));

		rootLayout.addView(tipTv2);

		LinearLayout.LayoutParams contLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contLayoutParams.leftMargin = dpToPx(35);
		contLayoutParams.rightMargin = dpToPx(35);
		LinearLayout contLayout = new LinearLayout(context);
		contLayout.setLayoutParams(contLayoutParams);
		contLayout.setOrientation(LinearLayout.VERTICAL);

		rootLayout.addView(contLayout);

		int etBgColor = Color.rgb(242, 242, 242);
		// This one LayoutParams object is shared by both fields and the button, so each gets full
		// width, a 38 dp height and a 10 dp top margin.
		LinearLayout.LayoutParams etLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dpToPx(38));
		etLayoutParams.topMargin = dpToPx(10);
		nameField = new EditText(context);
		nameField.setLayoutParams(etLayoutParams);
		nameField.setHint(LocaleStrings.getInstance().getString("real_name"));
		nameField.setHintTextColor(textColor);
		nameField.setSingleLine();
		nameField.setTextSize(16);
		nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		nameField.setPadding(20, 10, 10, 10);
		applyBackground(nameField, etBgColor, 5);

		contLayout.addView(nameField);

		idField = new EditText(context);
		idField.setLayoutParams(etLayoutParams);
		idField.setHint(LocaleStrings.getInstance().getString("id_number"));
		idField.setHintTextColor(textColor);
		idField.setSingleLine();
		idField.setTextSize(16);
		idField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		idField.setPadding(20, 10, 10, 10);
		// Only digits and X can be typed, up to 18 characters, the longest length isValidIdNumber
		// accepts.
		idField.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
		idField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		applyBackground(idField, etBgColor, 5);

		contLayout.addView(idField);

		certifyButton = new Button(context);
		certifyButton.setLayoutParams(etLayoutParams);
		certifyButton.setBackgroundColor(color);
		certifyButton.setText(LocaleStrings.getInstance().getString("certificate_now"));
		certifyButton.setTextSize(16);
		certifyButton.setTextColor(Color.WHITE);
		applyBackground(certifyButton, color, 10);
		certifyButton.setOnClickListener(clickListener);

		contLayout.addView(certifyButton);

		addView(rootLayout);
	}

	/**
	 * cornerRadius goes straight to GradientDrawable, so it is in pixels, not dp, and looks
	 * smaller on denser screens.
	 */
	private void applyBackground(View view, int color, int cornerRadius) {
		GradientDrawable gdDrawable = new GradientDrawable();
		gdDrawable.setColor(color);
		gdDrawable.setCornerRadius(cornerRadius);
		view.setBackground(gdDrawable);
	}

	/**
	 * Checks run in order: empty name, empty number, invalid number. The first failure shows a
	 * toast and returns before any request is made.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = nameField.getText().toString();
			String idNum = idField.getText().toString();
			LogUtil.debug("uid=" + uid);
			if (name.isEmpty()) {
				Toast.makeText(context, LocaleStrings.getInstance().getString("empty_real_name"), Toast.LENGTH_SHORT).show();
				return;
			} else if (idNum.isEmpty()) {
				Toast.makeText(context, LocaleStrings.getInstance().getString("empty_id_number"), Toast.LENGTH_SHORT).show();
				return;
			} else if (!isValidIdNumber(idNum)) {
				Toast.makeText(context, LocaleStrings.getInstance().getString("invalid_id_number"), Toast.LENGTH_SHORT).show();
				return;
			}

			// Both callbacks dismiss this progress dialog first, so it does not stay up after the
			// request ends.
			final ProgressHandler handler = new ProgressHandler(context);
			handler.showProgressDialog(LocaleStrings.getInstance().getString("loading"));

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("name", name);
			params.put("idcard", idNum);

			NetworkClient.request(context, 2, "idcardadd", params, new ResponseCallback() {

				@Override
				public void onSuccess(String response) {
					handler.dismissProgressDialog();
					ApiResponse base = new ApiResponse(response);
					// A rejected response shows the server's message and leaves the filled fields
					// in place for another try.
					if (base.success) {
						String realNameStatus = base.data.optString("real_name_status", "1");
						listener.onCertified(realNameStatus);
						dismiss();
					} else {
						Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int code, String message) {
					handler.dismissProgressDialog();
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}

	};

	// Accepts 15 or 18 characters; 18-character numbers also get digit, month and day checks.
	private boolean isValidIdNumber(String cardNo) {
		boolean result = false;
		// A 15-character entry passes on length alone; an 18-character one needs digits in its
		// first 17 places, while the last place may be X.
		if (15 == cardNo.length() || 18 == cardNo.length()) {
			if (18 == cardNo.length()) {
				if (!isDigits(cardNo.substring(0, 17))) {
					return result;
				}
				// Positions 10 to 11 hold the month and 12 to 13 the day. Both lie inside the
				// checked 17-digit prefix, so parseInt never sees X. Month "00" or "13" fails and
				// "07" passes; day "00" or "32" fails and "31" passes.
				String monthString = cardNo.substring(10, 12);
				String firstMLetter = monthString.substring(0, 1);
				if (Integer.parseInt(monthString) == 0 || Integer.parseInt(firstMLetter) != 0 && Integer.parseInt(monthString) > 12) {
					return result;
				}
				String dayString = cardNo.substring(12, 14);
				String firstDLetter = dayString.substring(0, 1);
				if (Integer.parseInt(dayString) == 0 || Integer.parseInt(firstDLetter) != 0 && Integer.parseInt(dayString) > 31) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	public static boolean isDigits(String str) {
		// The star lets an empty string match too, so "" returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static int dpToPx(float dpValue) {
		// Uses the system display metrics and truncates the result; at density 2.75, 35 dp gives
		// 96.25 and becomes 96 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
		return (int) px;
	}

	// Swallows the back key so the dialog cannot be closed without certifying.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : super.dispatchKeyEvent(event);
	}

	/**
	 * Created in initViews and read by clickListener when the button is tapped.
	 */
	EditText nameField;
	EditText idField;
	Button certifyButton;
}
