/*
 * Adds one white panel to the bottom strip with a name field, a description field, a hidden red
 * prompt under each field, and Cancel and Done buttons. build reads the type, name and
 * description, so their setters must run before it. Type 1 shows the name field; any other value
 * hides it and uses the recommendation hint. Done hands the text to the listener, which can then
 * show the server's reason through the two prompt getters.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The owner's edit window of a book list. Type 1 edits the list's name (15 characters at most)
 * and description, type 2 one book's recommendation. The server's reason for refusing a title or
 * a text shows in the window under the field.
 */
public class WindowBookListEdit extends WindowBase {
    public interface IBookListClickListener {
        void onClickComplete(Content content);

        void onClickCancel();
    }

    /** What was written: a description (type 2), or name and description (type 1, BookListContent). */
    public static class Content {
        public String description;
    }

    public static class BookListContent extends Content {
        public String name;
    }

    /**
     * These defaults give a type-1 window with both fields empty when the setters are skipped.
     */
    private int mType = 1;
    private String mName = "";
    private String mIntroduce = "";
    private IBookListClickListener mListener;
    private EditText mNameEdit;
    private EditText mDescEdit;
    private TextView mTitlePrompt;
    private TextView mContentPrompt;

    public WindowBookListEdit(Context context) {
        super(context);
    }

    public void setCurrentType(int type) {
        mType = type;
    }

    public int getCurrentType() {
        return mType;
    }

    public void setBookListName(String name) {
        mName = name;
    }

    public void setIntruduce(String introduce) {
        // A null description becomes empty; the name has no such guard.
        mIntroduce = introduce == null ? "" : introduce;
    }

    public void setIBookListClickListener(IBookListClickListener listener) {
        mListener = listener;
    }

    public TextView getTitlefilterPromptTv() {
        return mTitlePrompt;
    }

    public TextView getContentfilterPromptTv() {
        return mContentPrompt;
    }

    @Override
    public void build(int id) {
        super.build(id);
        Context context = getContext();
        int pad = Util.dipToPixel(context, 16f);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.WHITE);
        mNameEdit = edit(panel, R.id.edit_window_name, mName, R.string.bl_name_hint);
        // The filter is set after the starting text, so it limits what is typed or pasted later
        // but does not cut a preset name that is longer than 15 characters.
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mTitlePrompt = prompt(panel);
        mDescEdit = edit(panel, R.id.edit_window_desc, mIntroduce, mType == 1 ? R.string.bl_desc_hint : R.string.bl_recommend_hint);
        mContentPrompt = prompt(panel);
        // The hidden name field and its prompt still exist, so the getters and the prompt handling
        // in Done work the same for every type.
        if (mType != 1) mNameEdit.setVisibility(GONE);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.edit_window_cancel);
        cancel.setText(R.string.bl_cancel);
        Button done = new Button(context);
        done.setId(R.id.edit_window_done);
        done.setText(R.string.bl_done);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(done, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(buttons);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only tells the listener; closing the window is left to it.
                if (mListener != null) mListener.onClickCancel();
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each submit first hides both prompts, so an earlier refusal disappears until the
                // listener shows a new one.
                mTitlePrompt.setVisibility(GONE);
                mContentPrompt.setVisibility(GONE);
                Content content;
                // Only type 1 produces a BookListContent, so a listener that needs the name has to
                // cast. The text is passed exactly as typed, untrimmed and possibly empty.
                if (mType == 1) {
                    BookListContent list = new BookListContent();
                    list.name = mNameEdit.getText().toString();
                    content = list;
                } else {
                    content = new Content();
                }
                content.description = mDescEdit.getText().toString();
                if (mListener != null) mListener.onClickComplete(content);
            }
        });
        // The whole panel becomes one child of the bottom strip, placed after whatever the strip
        // already holds.
        addButtom(panel);
    }

    private static EditText edit(LinearLayout panel, int id, String text, int hint) {
        EditText edit = new EditText(panel.getContext());
        edit.setId(id);
        edit.setText(text);
        edit.setHint(hint);
        edit.setTextColor(Color.BLACK);
        panel.addView(edit);
        return edit;
    }

    private static TextView prompt(LinearLayout panel) {
        TextView prompt = new TextView(panel.getContext());
        prompt.setTextColor(Color.rgb(214, 48, 49));
        prompt.setVisibility(GONE);
        panel.addView(prompt);
        return prompt;
    }
}
