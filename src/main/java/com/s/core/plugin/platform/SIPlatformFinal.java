package com.s.core.plugin.platform;

/** The key platform results are registered under. */
public interface SIPlatformFinal {
}
