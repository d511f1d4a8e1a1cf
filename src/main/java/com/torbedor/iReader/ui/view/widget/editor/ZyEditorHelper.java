package com.torbedor.iReader.ui.view.widget.editor;

import android.text.Html;

/**
 * Turns a remark's stored HTML into what is shown.
 */
public class ZyEditorHelper {

    public static CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html);
    }

    /** The remark as plain text (emoticons come through as their text). */
    public static String fromHtmlOnlyHandleEmot(String html) {
        return fromHtml(html).toString().trim();
    }
}
