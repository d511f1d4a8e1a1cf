package com.torvanix.core.common;

/**
 * The base of the reward-video adapters: they also carry the user data that the network hands
 * on with the reward.
 */
public abstract class BaseCustomAdapter extends BaseAdAdapter {
    protected String userId;
    protected String customData;

    public void setUserData(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    public String getGroupId() {
        return getUnitGroupInfo().unitGroupId;
    }
}
