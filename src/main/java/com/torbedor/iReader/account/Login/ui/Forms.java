package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * The login forms' fields and buttons, and the checks their input must pass.
 */
final class Forms {
    static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /** A mainland mobile number: 11 digits, the first a 1. */
    static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** An SMS code: 4 to 6 digits. */
    static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /** A password: 6 to 16 characters, no spaces. */
    static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,16}");
    }

    /** A vertical form with the pages' side margins. */
    static void setUp(LinearLayout form) {
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(form.getContext(), 24f);
        form.setPadding(pad, pad / 2, pad, 0);
    }

    static EditText edit(LinearLayout form, int id, int hint, int inputType) {
        EditText edit = new EditText(form.getContext());
        edit.setId(id);
        edit.setHint(hint);
        edit.setSingleLine(true);
        edit.setInputType(inputType);
        form.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    static Button button(LinearLayout form, int id, int text, android.view.View.OnClickListener listener) {
        Button button = new Button(form.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        form.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** A tappable line of text in the accent colour. */
    static TextView link(Context context, int id, int text) {
        TextView link = new TextView(context);
        link.setId(id);
        link.setText(text);
        link.setTextColor(APP.getResources().getColor(com.vellelor.iReaderFree.R.color.login_accent));
        int pad = Util.dipToPixel(context, 8f);
        link.setPadding(pad, pad, pad, pad);
        return link;
    }

    static String text(TextView view) {
        return view.getText().toString().trim();
    }
}
