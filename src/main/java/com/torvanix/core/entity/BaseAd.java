package com.torvanix.core.entity;

/**
 * The reward-video files' name for {@link AdExtraInfo}.
 */
public class BaseAd extends AdExtraInfo {
}
