package com.torvanix.api;

/**
 * A network's own settings for its ads, handed to that network's adapter when it loads.
 */
public interface TorvaNixMediationSetting {
}
