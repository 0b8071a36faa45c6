/*
 * Optional platform events: a game update notice and a canceled activation.
 */
package com.s.plugin.platform.task;

import com.s.core.model.GameUpdateInfo;

public interface PlatformExtras {
    void onGameUpdate(GameUpdateInfo gameUpdateInfo);

    void onActivateCanceled();
}
