/*
 * Shows plugin manifest entries as a vertical list of text views, each followed by a thin divider
 * line. Long-pressing an entry copies its text to the clipboard, vibrates briefly and shows a
 * toast. Pixel sizes are computed in onCreate. onViewCreated then adds the text from
 * AdThirdHelper.getManifest() and asks the presenter to loadManifest. The two public add methods
 * append to the same container, so entries appear in the order they are added.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.adThird.AdThirdHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DgViewPresenter;

public class DgViewFragment extends BaseFragment<DgViewPresenter> implements View.OnLongClickListener {

    private LinearLayout container;
    /**
     * Padding and divider height are in pixels, converted from 5 dp and 0.5 dp by initDimens.
     */
    int padding;
    int lineHeight;

    public DgViewFragment() {
        DgViewPresenter presenter = new DgViewPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("PluginInfo");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, before onViewCreated, so padding and lineHeight are set before
        // the first entry is added.
        initDimens();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (LinearLayout) findViewById(R.id.ic);
        // The helper's manifest text is added before the presenter loads anything, so it is always
        // the first entry.
        addManifestText(AdThirdHelper.getManifest());
        mPresenter.loadManifest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDimens() {
        padding = Util.dipToPixel(getActivity(), 5);
        lineHeight = Util.dipToPixel(getActivity(), 0.5f);
    }

    public void addManifestText(String text) {
        // Null or empty text adds nothing, not even a divider.
        if(!TextUtils.isEmpty(text)){
            TextView textView = new TextView(getActivity());
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(text);
            textView.setOnLongClickListener(this);
            container.addView(textView);

            View line = new View(getActivity());
            line.setBackgroundResource(R.drawable.iv);
            container.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
        }
    }

    /**
     * This method has no emptiness check. Each call adds a row with manifest.toString() and a
     * divider.
     */
    public void addManifest(Plug_Manifest manifest) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(manifest.toString());
        textView.setOnLongClickListener(this);
        container.addView(textView);

        View line = new View(getActivity());
        line.setBackgroundResource(R.drawable.iv);
        container.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
    }

    @Override
    public boolean onLongClick(View view){
        // The cast holds because this listener is set only on the TextViews created by the two add
        // methods.
        String data = ((TextView)view).getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(data);
        Vibrator vibrator=(Vibrator)APP.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasts 30 ms.
        vibrator.vibrate(30);
        APP.showToast("文本已复制到粘贴板");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
