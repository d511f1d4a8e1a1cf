/*
 * A remark editor. Its text field is capped at maxCount characters (500 when the argument is
 * absent) and starts with the given remark. The save button hands back the text and the public
 * checkbox, then closes the page.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

/**
 * The remark editor (arguments "remark", "maxCount"). Saving returns result code 8455, the code
 * the note list opens it with, and the extras "remark" and "noteType" (true: public).
 */
public class BookCommentFragmentNew extends BaseFragment<Object> {
    public static final int RESULT_SAVED = 8455;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.note_edit, container, false);
        final EditText text = (EditText) root.findViewById(R.id.note_edit_text);
        final CheckBox open = (CheckBox) root.findViewById(R.id.note_edit_public);
        Bundle args = getArguments();
        // getArguments() must not be null here. The filter is set before setText, so a stored
        // remark longer than the cap is cut when it is shown, and also when it is saved back.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(args.getInt("maxCount", 500))});
        text.setText(args.getCharSequence("remark"));
        root.findViewById(R.id.note_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noteType is the checkbox state as a boolean, not a number.
                setResult(RESULT_SAVED, new Intent().putExtra("remark", text.getText().toString()).putExtra("noteType", open.isChecked()));
                // setResult comes before finish() so the opener receives the result when this page
                // closes.
                finish();
            }
        });
        return root;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.note_edit_title);
    }
}
