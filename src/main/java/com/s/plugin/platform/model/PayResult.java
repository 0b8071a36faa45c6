/*
 * Builds payment SdkErrors, all with the single code 20001.
 */
package com.s.plugin.platform.model;

import com.s.core.model.SdkError;

public final class PayResult {
    public static final int PAY_ERROR = 20001;

    public static SdkError createError(String message) {
        return new SdkError(PAY_ERROR, message);
    }
}
