package com.torvanix.core.entity;

/**
 * What a network hands on with a loaded ad (nothing, so far).
 */
public class AdExtraInfo {
}
