package com.zalbevik.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Turns each li of an article into an indented bulleted paragraph.
 */
public class BulletListTagHandler implements Html.TagHandler {

    private static final int INDENT_WIDTH = 20;
    private static final int GAP_WIDTH = 20;
    private static final int BULLET_RADIUS = 5;

    private int mItemStart;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("li")) {
            return;
        }
        if (opening) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            mItemStart = output.length();
        } else {
            output.append('\n');
            output.setSpan(new IndentedBulletSpan(INDENT_WIDTH, GAP_WIDTH, BULLET_RADIUS), mItemStart,
                    output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
