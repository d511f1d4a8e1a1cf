/*
 * Shows a debug configuration screen whose values live in DgConfigPresenter, and writes the user's
 * choices back into that presenter. onViewCreated first binds views and listeners in initViews,
 * then fillData reads the presenter's notice, channel, version, type and urls and checks the
 * matching radio buttons. Checking a radio button sets mPresenter.type (1 to 3) or
 * mPresenter.topicType (1 or 3) and shows or hides the port and footer rows. The expand button
 * reveals the advanced rows. Submit hands the four text inputs to mPresenter.submit, cancel calls
 * mPresenter.cancel, and both then finish the screen.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.AppFlags;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DgConfigPresenter;

/**
 * One instance handles clicks from three buttons and checks from two radio groups. Clicks are told
 * apart by view reference and checks by view id.
 */
public class DgConfigFragment extends BaseFragment<DgConfigPresenter> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView urlText;
    private TextView noticeText;
    private TextView channelText;
    private View submitButton;
    private View cancelButton;
    private View expandButton;
    private View portLayout;
    private RadioButton radioFirst;
    private RadioButton radioSecond;
    private RadioButton radioThird;
    private EditText portInput;
    private View advancedPanel;
    private EditText advancedInput;
    private View secondaryRow;
    private EditText secondaryInput;
    private View footerRow;
    private EditText footerInput;
    private View footerPanel;
    private RadioButton radioTypeOne;
    private RadioButton radioTypeThree;

    public DgConfigFragment() {
        // The presenter is set in the constructor, so mPresenter already exists when fillData
        // reads it right after the views are bound.
        DgConfigPresenter presenter = new DgConfigPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout_* attributes on the layout's root are not applied.
        return inflater.inflate(R.layout.O, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: fillData's setChecked calls go through the group listeners
        // registered there, so they also fire onCheckedChanged.
        initViews();
        fillData();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("DG环境配置");
    }

    private void initViews(){
        urlText = (TextView) findViewById(R.id.hx);
        noticeText = (TextView) findViewById(R.id.hw);
        // This replaces all of the paint's flags with DITHER_FLAG alone; it does not underline.
        noticeText.getPaint().setFlags(Paint.DITHER_FLAG);
        channelText = (TextView) findViewById(R.id.hv);
        expandButton = findViewById(R.id.rI);

        cancelButton = findViewById(R.id.uP);
        submitButton = findViewById(R.id.ib);
        submitButton.setOnClickListener(this);

        expandButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The ids of this group's buttons are the ones handled in onCheckedChanged as types 1, 2
        // and 3.
        RadioGroup switchGroup = (RadioGroup) findViewById(R.id.xQ);
        radioFirst = (RadioButton) findViewById(R.id.xR);
        radioSecond = (RadioButton) findViewById(R.id.xU);
        radioThird = (RadioButton) findViewById(R.id.xP);
        switchGroup.setOnCheckedChangeListener(this);

        portLayout = findViewById(R.id.wZ);
        portInput = (EditText) findViewById(R.id.wY);

        advancedPanel = findViewById(R.id.fJ);
        advancedInput = (EditText) findViewById(R.id.fN);
        secondaryRow = findViewById(R.id.na);
        secondaryInput = (EditText) findViewById(R.id.nb);

        footerRow = findViewById(R.id.hC);
        footerInput = (EditText) findViewById(R.id.hD);

        footerPanel = findViewById(R.id.fY);

        radioTypeOne = (RadioButton) findViewById(R.id.fV);
        radioTypeThree = (RadioButton) findViewById(R.id.fW);
        RadioGroup topicGroup = (RadioGroup) findViewById(R.id.fX);
        topicGroup.setOnCheckedChangeListener(this);
    }

   private void fillData(){
        // A null or empty notice hides the text view instead of showing blank text.
        if(TextUtils.isEmpty(mPresenter.notice)){
            noticeText.setVisibility(View.GONE);
        }else{
            noticeText.setText(mPresenter.notice);
        }

        channelText.setText("渠道：" + mPresenter.channel + "，内部版本号：" + mPresenter.innerVersion);
        String urlType = mPresenter.urls.get(mPresenter.type);
        // Checking a button here also runs onCheckedChanged, which writes the same type back and
        // sets the port row. For type 2 the port row ends up visible. A type outside 1 to 3 checks
        // nothing and leaves the rows as inflated.
        switch (mPresenter.type) {
            case 1:
                radioFirst.setChecked(true);
                break;
            case 2:
                radioSecond.setChecked(true);
                // Only type 2 adds the channel number to the shown url text.
                urlType = urlType + "，通道号：" + mPresenter.channelNumber;
                break;
            case 3:
                radioThird.setChecked(true);
                break;
        }
        urlText.setText(urlType);

        // Because setChecked fires onCheckedChanged, this also copies AppFlags.topicType into
        // mPresenter.topicType when it is 1 or 3. For example, topicType 3 checks fW, and that
        // sets mPresenter.topicType = 3. Any other value checks nothing and leaves the presenter
        // field untouched.
        switch (AppFlags.topicType) {
            case 1:
                radioTypeOne.setChecked(true);
                break;
            case 3:
                radioTypeThree.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        // Both radio groups share this switch. An id not listed here changes nothing.
        switch (checkedId){
            case R.id.xR:
                mPresenter.type = 1;
                portLayout.setVisibility(View.GONE);
                // expandButton is GONE only after it has been pressed, so the footer row appears
                // only once the advanced section is open.
                if(expandButton.getVisibility() == View.GONE){
                    footerRow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.xU:
                mPresenter.type = 2;
                portLayout.setVisibility(View.VISIBLE);
                if(expandButton.getVisibility() == View.GONE){
                    footerRow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.xP:
                // Type 3 always hides both the port row and the footer row, whether or not the
                // advanced section is open.
                mPresenter.type = 3;
                portLayout.setVisibility(View.GONE);
                footerRow.setVisibility(View.GONE);
                break;
            case R.id.fV:
                mPresenter.topicType = 1;
                break;
            case R.id.fW:
                mPresenter.topicType = 3;
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            // All four inputs are read whatever their visibility, so hidden rows pass whatever
            // text they hold, which may be empty.
            mPresenter.submit(portInput.getText().toString(),
                    advancedInput.getText().toString(),
                    secondaryInput.getText().toString(),
                    footerInput.getText().toString());
            finish();
        }else if(v == cancelButton){
            mPresenter.cancel();
            finish();
        }else if(v == expandButton){
            // Expanding works one way only: nothing in this class shows the button again. The
            // footer row follows the same type 3 rule as onCheckedChanged.
            expandButton.setVisibility(View.GONE);
            advancedPanel.setVisibility(View.VISIBLE);
            secondaryRow.setVisibility(View.VISIBLE);
            footerRow.setVisibility(mPresenter.type == 3 ? View.GONE : View.VISIBLE);
            footerPanel.setVisibility(View.VISIBLE);
        }

    }

}
