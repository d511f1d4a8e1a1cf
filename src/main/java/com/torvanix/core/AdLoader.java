package com.torvanix.core;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.core.common.BaseCustomAdapter;
import com.torvanix.core.entity.BaseAd;
import com.torvanix.strategy.PlaceStrategy;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * {@link BaseAdHolder} under the reward-video files' names; its adapters also get the user data.
 */
public abstract class AdLoader extends BaseAdHolder {
    public WeakReference<Context> contextRef;
    public String userId;
    public String customData;

    protected AdLoader(Context context) {
        super(context);
        contextRef = contextReference;
    }

    public void startLoad(String placementId, String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups) {
        init(placementId, requestId, strategy, unitGroups);
    }

    public void onAdapterLoaded(BaseCustomAdapter adapter, BaseAd ad) {
        handleAdapterLoaded(adapter, ad);
    }

    public void onAdapterFailed(BaseCustomAdapter adapter, AdError error) {
        handleAdapterLoadFailed(adapter, error);
    }

    @Override
    public void requestAdapter(BaseAdAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup) {
        if (!(adapter instanceof BaseCustomAdapter)) {
            handleAdapterLoadFailed(adapter, ErrorCode.getErrorCode(ErrorCode.NO_ADAPTER, "", unitGroup.adapterClassName));
            return;
        }
        ((BaseCustomAdapter) adapter).setUserData(userId, customData);
        startAdapterLoad((BaseCustomAdapter) adapter, unitGroup);
    }

    public abstract void startAdapterLoad(BaseCustomAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup);
}
