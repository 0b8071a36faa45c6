/*
 * Tap hook for the floating button; ChannelPlatform opens the user center from it.
 */
package com.s.plugin.platform.floatbutton;

public interface DashboardClickListener {
	void onDashboardClick();
}
