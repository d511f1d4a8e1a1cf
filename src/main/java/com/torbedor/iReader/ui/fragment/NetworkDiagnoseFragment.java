/*
 * Runs a network diagnosis screen. It shows device, OS, account and network type, then fills three
 * DNS rows and three latency rows as NetworkDiagnosePresenter reports each step. When
 * Device.getNetType() returns -1, the result list is hidden and a lazily inflated error view with
 * a retry button is shown instead. The root view is kept across view recreations, and firstCreate
 * records whether this is the first pass. Only the first pass shows device info and starts a
 * diagnosis automatically, which runs a second after startDiagnose resets every row to its
 * placeholder. The start button stays hidden while a run is in progress and comes back in
 * showDiagnoseFinished.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.AppFlags;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;
import com.torbedor.iReader.ui.view.networkDiagnose.DiagnoseScrollView;
import com.torbedor.iReader.ui.view.networkDiagnose.ShaderRotateView;

public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> implements View.OnClickListener {

    /**
     * Used only as the log tag for the error view inflation failure.
     */
    public static final String TAG = NetworkDiagnoseActivity.class.getSimpleName();
    private TextView netTypeText;

    private TextView localDnsText;
    private TextView linkDnsText;
    private TextView cdnDnsText;

    private TextView localLatencyText;
    private TextView linkLatencyText;
    private TextView cdnLatencyText;

    private TextView modelText;
    private TextView osText;
    private TextView accountText;

    private TextView startButton;
    private DiagnoseScrollView scrollView;
    private TextView diagnoseResult;

    private ViewStub errorStub;
    private View errorView;

    /**
     * Set to false when onCreateView finds the kept root view. That stops onViewCreated and
     * onActivityCreated from repeating their first-time setup on recreation.
     */
    private boolean firstCreate = true;

    /**
     * Starts at 0, so the first restart tap always passes the 3000 ms throttle in onClick.
     */
    private long lastClickTime; // 上次点击的时间
    /**
     * Counts taps on the OS line that each come within a second of the previous one. Once it
     * passes 50, debug mode is switched on.
     */
    private int tapCount = 0; // 当前点击的次数
    /**
     * Zero until the first OS-line tap. onClick reads that zero as "no previous tap" and counts
     * the tap instead of resetting.
     */
    private long lastTapTime = 0;
    private View rootView;

    /**
     * 链接失败
     */
    private TextView linkDnsFailText;
    /**
     * CDN 链接失败
     */
    private TextView cdnDnsFailText;
    /**
     * 等待动画 view
     */
    private ShaderRotateView loadingView;

    /**
     * 创建带 presenter 的实例
     */
    public static NetworkDiagnoseFragment newInstance() {
        // Fragment and presenter each need a reference to the other, so both are created and wired
        // here before the fragment is used.
        NetworkDiagnoseFragment fragment = new NetworkDiagnoseFragment();
        NetworkDiagnosePresenter presenter = new NetworkDiagnosePresenter(fragment);
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call binds every view and the start button listener. Later calls return the
        // kept tree and only clear firstCreate.
        if (rootView == null) {
            rootView = inflater.inflate(com.vellelor.iReaderFree.R.layout.dl, container, false);

            scrollView = (DiagnoseScrollView) rootView.findViewById(com.vellelor.iReaderFree.R.id.ie);
            errorStub = (ViewStub) rootView.findViewById(com.vellelor.iReaderFree.R.id.iu);
            diagnoseResult = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.ir);

            netTypeText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.in);

            localDnsText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iF);
            linkDnsText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iG);
            cdnDnsText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iH);

            localLatencyText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.ij);
            linkLatencyText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.im);
            cdnLatencyText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.ig);

            modelText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.ip);
            osText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iq);
            accountText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.it);

            startButton = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.is);

            linkDnsFailText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iJ);
            cdnDnsFailText = (TextView) rootView.findViewById(com.vellelor.iReaderFree.R.id.iI);
            loadingView = (ShaderRotateView) rootView.findViewById(com.vellelor.iReaderFree.R.id.id);

            startButton.setOnClickListener(this);
        } else {
            firstCreate = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no network the result list is hidden. A ViewStub can be inflated only once, so the
        // inflated error view is kept and just made visible again on later passes.
        if (Device.getNetType() == -1) {
            scrollView.setVisibility(View.GONE);
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                Button netErrorButton = (Button) errorView.findViewById(com.vellelor.iReaderFree.R.id.eQ);
                netErrorButton.setOnClickListener(this);
            } else {
                try {
                    errorView = errorStub.inflate();
                    Button netErrorButton = (Button) errorView.findViewById(com.vellelor.iReaderFree.R.id.eQ);
                    netErrorButton.setOnClickListener(this);
                } catch (Exception e) {
                    // If inflation throws, the stub itself is made visible and the exception is
                    // logged.
                    errorStub.setVisibility(View.VISIBLE);
                    Log.e(TAG, "[ErrorViewStub.inflate()]:: ", e);
                }
            }
        } else if (firstCreate) {
            // On the first pass with a network, any error view from before is hidden, both fail
            // captions are reset to gone, and the loading view is handed to the scroll view.
            if (errorStub != null) {
                errorStub.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.VISIBLE);
            linkDnsFailText.setVisibility(View.GONE);
            cdnDnsFailText.setVisibility(View.GONE);
            scrollView.setShaderRotateView(loadingView);
            showNetworkInfo();
        }

        // Registered on every pass, so the hidden debug tap counter works in both the error and
        // normal layouts.
        osText.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (firstCreate) {
            // Auto-start needs a presenter, no run already in progress, and a visible list,
            // meaning a network was present in onViewCreated. In any other case the start button
            // is shown so the user can start manually.
            if (null != mPresenter && null != scrollView && !mPresenter.isDiagnosing() && scrollView.getVisibility() == View.VISIBLE) {
                startButton.setVisibility(View.INVISIBLE);
                startDiagnose();
            } else if (null != startButton) {
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every DNS row gets string kl and every latency row and the result get string kC. This clears
     * the previous run before the presenter reports new values.
     */
    private void startDiagnose() {
        localDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kl));
        localDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        linkDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kl));
        linkDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        cdnDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kl));
        cdnDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        localLatencyText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kC));
        localLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        linkLatencyText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kC));
        linkLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        cdnLatencyText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kC));
        cdnLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        diagnoseResult.setText(APP.getString(com.vellelor.iReaderFree.R.string.kC));
        diagnoseResult.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cn));
        loadingView.startRotate();
        // 延迟一秒开始诊断
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.runDiagnose();
            }
        }, 1000);
    }

    @SuppressLint("SetTextI18n")
    private void showNetworkInfo() {
        String netType = NetworkUtil.getNetworkTypeName(APP.getAppContext());
        netTypeText.setText(TextUtils.isEmpty(netType) ? APP.getString(com.vellelor.iReaderFree.R.string.kG) : APP.getString(com.vellelor.iReaderFree.R.string.kt) + netType);

        modelText.setText(APP.getString(com.vellelor.iReaderFree.R.string.ky) + DeviceInfor.mModelNumber);
        osText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kz) + Build.VERSION.RELEASE);

        String userName = Account.getInstance().getUserName();
        accountText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kI) + (!TextUtils.isEmpty(userName) ? userName : APP.getString(com.vellelor.iReaderFree.R.string.km)));
    }

    /**
     * The leading numeric operands are added before string concatenation. A latency of 40
     * therefore shows as "373/ms" followed by string kx.
     */
    public void showLocalDnsResult(long latency, String dns) {
        localDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kq) + "（" + dns + "）");

        localLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.kx));
        localDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        localLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.aN));
    }

    public void showLocalDnsFailure(long latency) {
        localDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kn));
        localDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));

        // The time shown comes from the presenter's getLocalDnsTime plus 333, not from the latency
        // argument.
        localLatencyText.setText(mPresenter.getLocalDnsTime() + 333L + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.ki));
        localLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));
    }

    public void showLinkDnsResult(long latency, String dns, boolean linkDnsLookupTaskSuccess) {

        // On success only the DNS row changes, and the link latency row waits for
        // showLinkLatencyResult. On failure the latency row is filled here with the failure label
        // ki.
        if (linkDnsLookupTaskSuccess) {
            linkDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kq) + "（" + dns + "）");
            linkDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        } else {
            linkDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kr));
            linkDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));

            linkLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.ki));
            linkLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));
        }
    }

    public void showCdnLatencyResult(long latency, boolean cdnDnsLookupTaskSuccess, boolean responseValid) {

        if (responseValid) {
            cdnLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.kx));
            cdnLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.aN));
        } else {
            cdnLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.ki));
            cdnLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));
            // The CDN fail caption appears only when DNS lookup succeeded but the response was
            // invalid. When DNS itself failed, the CDN DNS row already shows the failure and the
            // caption stays hidden.
            if (cdnDnsLookupTaskSuccess) {
                cdnDnsFailText.setVisibility(View.VISIBLE);
                cdnDnsFailText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kj));
            } else {
                cdnDnsFailText.setVisibility(View.GONE);
            }
        }
    }

    public void showLinkLatencyResult(long latency, boolean linkDnsLookupTaskSuccess, boolean responseValid) {

        if (responseValid) {
            linkLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.kx));
            linkLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.aN));
        } else {
            linkLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.ki));
            linkLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));

            // Same rule as the CDN case: the caption shows string kr only when link DNS succeeded
            // but the latency response was invalid.
            if (linkDnsLookupTaskSuccess) {
                linkDnsFailText.setVisibility(View.VISIBLE);
                linkDnsFailText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kr));
            } else {
                linkDnsFailText.setVisibility(View.GONE);
            }
        }
    }

    public void showCdnDnsResult(long latency, String dns, boolean cdnDnsLookupTaskSuccess) {

        // A failed lookup also fills the CDN latency row with the failure label, since no latency
        // step result follows it.
        if (cdnDnsLookupTaskSuccess) {
            cdnDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kq) + "（" + dns + "）");
            cdnDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cp));
        } else {
            cdnDnsText.setText(APP.getString(com.vellelor.iReaderFree.R.string.kj));
            cdnDnsText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));

            cdnLatencyText.setText(333 + latency + "/ms " + APP.getString(com.vellelor.iReaderFree.R.string.ki));
            cdnLatencyText.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));
        }
    }

    public void showDiagnoseFinished(boolean success) {
        if (success) {
            diagnoseResult.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cn));
            diagnoseResult.setText(APP.getString(com.vellelor.iReaderFree.R.string.kB));
        } else {
            diagnoseResult.setTextColor(getResources().getColor(com.vellelor.iReaderFree.R.color.cg));
            diagnoseResult.setText(APP.getString(com.vellelor.iReaderFree.R.string.kA));
        }
        // The start button comes back for both outcomes, and the loading view is told whether the
        // run succeeded.
        startButton.setVisibility(View.VISIBLE);
        loadingView.stopRotate(success);
    }

    @Override
    public void onDestroy() {
        if (loadingView != null) {
            loadingView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.vellelor.iReaderFree.R.id.eQ) {
            mPresenter.onNetErrorClick();
        } else if (viewId == com.vellelor.iReaderFree.R.id.is) {
            // Restarts are throttled to one per 3000 ms. Taps within that window are dropped
            // without feedback.
            if (System.currentTimeMillis() - lastClickTime > 3000) {
                lastClickTime = System.currentTimeMillis();
                mPresenter.restartDiagnose(scrollView);
            }
        } else if (viewId == com.vellelor.iReaderFree.R.id.ih) {
            //调用系统拨号界面的代码
            try {
                // The dial screen opens with the number from string aq. If starting it throws, for
                // example because no dialer exists, a toast with string Cj is shown instead.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                String phone = APP.getString(com.vellelor.iReaderFree.R.string.aq);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);

                // The transition is applied only while the fragment is still attached, since
                // getActivity() returns null after detach.
                if (null != getActivity()) {
                    Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.U, com.vellelor.iReaderFree.R.anim.V);
                }
            } catch (Exception e) {
                APP.showToast(com.vellelor.iReaderFree.R.string.Cj);
            }
        } else if (viewId == com.vellelor.iReaderFree.R.id.iq) {
            // A gap over 1000 ms resets the count to 0 without counting that tap. From a fresh
            // start, 51 counted taps, each within a second of the last, turn debug mode on, and
            // every later tap in the streak shows the "ok" toast again.
            if (lastTapTime != 0 && Math.abs(System.currentTimeMillis() - lastTapTime) > 1000) {
                this.tapCount = 0;
            } else {
                tapCount += 1;
            }
            lastTapTime = System.currentTimeMillis();
            if (tapCount > 50) {
                AppFlags.debugMode = true;
                APP.showToast("ok");
            }
        }
    }

}
