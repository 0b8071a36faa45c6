package com.s.core.plugin.share;

/** The key share results are registered under. */
public interface SIShareFinal {
}
