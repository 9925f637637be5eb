package com.melsavo.mylibrary.utils;

import android.text.TextUtils;

/**
 * Builds the HTML fragments handed to the article editor page.
 */
public class HtmlFormat {

    /**
     * type 2 makes an image tag for the url in content, filling the page width at most; any other
     * type makes a paragraph of the text in content.
     */
    public static String getHtmlText(int type, String content) {
        if (type == 2) {
            // The url is HTML-escaped, so a quote in it cannot end the src attribute.
            return "<img src=\"" + TextUtils.htmlEncode(content) + "\" style=\"max-width:100%;\"/>";
        }
        return "<p>" + TextUtils.htmlEncode(content) + "</p>";
    }
}
