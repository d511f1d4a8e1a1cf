/*
 * Shows a loading screen for a plugin: an animated ball progress bar and a status text while the
 * presenter works. When showRetry is called, the progress bar is swapped for a retry view.
 * Clicking that view restores the progress animation and hands the stored action back to
 * mPresenter.retry. The factories put the url, or a caller's Bundle, into the fragment arguments.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoadPluginPresenter;

public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter> {

    private BallProgressBar progressBar;
    private TextView progressText;
    private View retryView;

    public static LoadPluginFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // The url goes into the arguments under the key "url".
        return newInstanceWithArgs(args);
    }

    public static LoadPluginFragment newInstanceWithArgs(Bundle args) {
        LoadPluginFragment fragment = new LoadPluginFragment();
        Bundle copy = new Bundle();
        // The arguments are copied into a fresh Bundle, so later puts on the caller's Bundle do
        // not reach this fragment.
        copy.putAll(args);
        fragment.setArguments(copy);
        return fragment;
    }

    public LoadPluginFragment() {
        LoadPluginPresenter presenter = new LoadPluginPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eJ, null);
        progressBar = (BallProgressBar) view.findViewById(R.id.pK);
        // The animation starts as soon as the view exists, before the presenter reports any
        // progress.
        progressBar.startBallAnimation();
        progressText = (TextView) view.findViewById(R.id.tc);
        retryView = view.findViewById(R.id.jm);
        return view;
    }

    public void setProgressText(String text) {
        // Calls made before onCreateView are ignored instead of failing.
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    /**
     * There is no null check here, so this needs onCreateView to have run.
     */
    public void showRetry(final String action) {
        progressBar.setVisibility(View.GONE);
        progressBar.stopBallAnimation();
        retryView.setVisibility(View.VISIBLE);
        // Each call replaces the listener. The click retries with the action passed to the latest
        // call.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startBallAnimation();
                mPresenter.retry(action);
            }
        });
    }
}
