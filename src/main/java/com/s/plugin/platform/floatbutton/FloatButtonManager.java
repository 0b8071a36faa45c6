/*
 * Shows a draggable star button in a popup window over an activity and reports taps on it to a
 * listener. One shared manager holds the popup. show does nothing while the popup is already
 * showing. Otherwise it stores the activity and listener, builds the button and attaches a touch
 * listener that moves the popup with the finger, then shows it at (50, 100) from the top-left. The
 * touch listener tells a tap from a drag by how far the button moved between the down and up
 * events.
 */
package com.s.plugin.platform.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

@SuppressLint("RtlHardcoded")
public class FloatButtonManager {
	private static FloatButtonManager instance = null;
	private DashboardClickListener listener;
	private Activity mActivity;
	public PopupWindow popupWindow;

	
	/**
	 * Creates the shared instance on first use; later calls return the same object.
	 */
	public static FloatButtonManager getInstance(){
		if(instance == null){
			instance = new FloatButtonManager();
		}
		return instance;
	}
	public void show(Activity activity,DashboardClickListener listner) {
		
		// A repeat call while the popup is visible keeps the first activity and listener.
		if(popupWindow !=null && popupWindow.isShowing()){
			return;
		}
		
		mActivity = activity;
		listener = listner;

		// Screen size is read once per show, and the drag limits below keep using these values for
		// the life of this listener.
		final DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		RelativeLayout dashboardButton = new RelativeLayout(mActivity);
		dashboardButton.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		dashboardButton
				.setBackgroundResource(android.R.drawable.btn_star_big_on);

		dashboardButton.setOnTouchListener(new OnTouchListener() {
			// These fields belong to the listener, so the last position carries over from one drag
			// to the next.
			// Starts where showAtLocation places the button.
			int posX = 50;
			int posY = 100;
			private float offsetX;
			private float offsetY;
			int downPosX = 0;
			int downPosY = 0;

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean processed = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downPosX = posX;
					downPosY = posY;
					// The offset between the button origin and the finger, in screen coordinates,
					// keeps the same grip point during a drag. For example, button at (50,100) and
					// finger at (70,130) give offset (-20,-30), so moving the finger to (170,230)
					// puts the button at (150,200).
					offsetX = posX - event.getRawX();
					offsetY = posY - event.getRawY();
					processed = true;
					break;
				case MotionEvent.ACTION_MOVE:
					Rect frame = new Rect();
					mActivity.getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					// The branch is chosen from the position left by the previous move event, so a
					// limit applies one event after the edge is crossed. Each edge branch moves
					// only the other axis with the finger and pins this one, and the next event
					// then falls through to the normal branch.
					if (posX < 0) {
						posY = (int) (event.getRawY() + offsetY);
						popupWindow.update(0, posY, LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						posX = 0;
					} else if (posX > screenWidth) {
						posY = (int) (event.getRawY() + offsetY);
						popupWindow.update(screenWidth, posY,
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						posX = screenWidth;
					} else if (posY < 0) {
						posX = (int) (event.getRawX() + offsetX);
						popupWindow.update(posX, 0,
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						posY = 0;
					} else if (posY + event.getY() > screenHeight) {
						posX = (int) (event.getRawX() + offsetX);
						popupWindow.update(posX, screenHeight - v.getBottom(),
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						posY = screenHeight - v.getBottom();
					} else {
						posX = (int) (event.getRawX() + offsetX);
						posY = (int) (event.getRawY() + offsetY);
						popupWindow.update(posX, posY,
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
					}
					processed = true;
					break;
				case MotionEvent.ACTION_UP:
					// A move of under 10 pixels on both axes counts as a tap. For example, down at
					// (50,100) and up at (56,104) fires the listener. Returning false then leaves
					// the event to the view's own handling.
					if (Math.abs(downPosX - posX) < 10
							&& Math.abs(downPosY - posY) < 10) {
						processed = false;
						if (null != listener) {
							listener.onDashboardClick();
						}
					} else {
						processed = true;
					}
					break;
				// Other actions, such as cancel, are consumed without moving the button.
				default:
					processed = true;
					break;
				}
				return processed;
			}
		});

		// A failure here is only printed, and show can be called again later because the popup is
		// not showing.
		try {
			popupWindow = new PopupWindow(dashboardButton,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setContentView(dashboardButton);
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
					Gravity.LEFT | Gravity.TOP, 50, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
