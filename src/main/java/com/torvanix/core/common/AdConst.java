package com.torvanix.core.common;

/**
 * The interstitial files' names for the report names in {@link Const}.
 */
public class AdConst {

    /** {@link Const.LogKey} under the interstitial files' name. */
    public static class EventType extends Const.LogKey {
    }
}
