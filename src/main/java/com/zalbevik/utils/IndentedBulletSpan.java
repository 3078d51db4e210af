package com.zalbevik.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

/**
 * Bullet span with an extra indent before the bullet and an optional color. The bullet is hollow
 * for indents under 10 and filled otherwise.
 */
public class IndentedBulletSpan extends BulletSpan {

    /**
     * The default indent of the bullet
     */
    private static final int DEFAULT_INDENT = 0;
    /**
     * The default width of the gap
     */
    private static final int DEFAULT_GAP_WIDTH = 2;
    /**
     * The default radius of the bullet
     */
    private static final int DEFAULT_BULLET_RADIUS = 3;
    /**
     * The width of the indent
     */
    private int mIndentWidth;
    /**
     * The width of the gap
     */
    private int mGapWidth;
    /**
     * The radius of the bullet
     */
    private int mBulletRadius;
    /**
     * Is color shown
     */
    private boolean mWantColor;
    /**
     * The color of the bullet
     */
    private int mColor;
    public static final Parcelable.Creator<IndentedBulletSpan> CREATOR = new Parcelable.Creator<IndentedBulletSpan>() {
        /**
         * Create a parceled object
         *
         * @param in The parcel
         * @return IndentedBulletSpan
         */
        @Override
        public IndentedBulletSpan createFromParcel(Parcel in) {
            return new IndentedBulletSpan(in);
        }

        /**
         * Create an array of parceled IndentedBulletSpans
         *
         * @param size The size of the array
         * @return IndentedBulletSpan[]
         */
        @Override
        public IndentedBulletSpan[] newArray(int size) {
            return new IndentedBulletSpan[size];
        }
    };

    /**
     * Constructor
     */
    public IndentedBulletSpan() {
        this(DEFAULT_INDENT, DEFAULT_GAP_WIDTH, DEFAULT_BULLET_RADIUS);
    }

    /**
     * Constructor
     *
     * @param gapWidth    The width of the gap
     */
    public IndentedBulletSpan(int gapWidth) {
        this(DEFAULT_INDENT, gapWidth, DEFAULT_BULLET_RADIUS);
    }

    /**
     * Constructor
     *
     * @param gapWidth    The width of the gap
     * @param color       The color
     */
    public IndentedBulletSpan(int gapWidth, int color) {
        this(DEFAULT_INDENT, gapWidth, DEFAULT_BULLET_RADIUS, color);
    }

    /**
     * Constructor
     *
     * @param indentWidth The width of the indent
     * @param gapWidth    The width of the gap
     * @param bulletRadius      The radius of the bullet
     */
    public IndentedBulletSpan(int indentWidth, int gapWidth, int bulletRadius) {
        mIndentWidth = indentWidth;
        mGapWidth = gapWidth;
        mBulletRadius = bulletRadius;
        // Without a color, the bullet is drawn in the paint's current color.
        mWantColor = false;
        mColor = 0;
    }

    /**
     * Constructor
     *
     * @param indentWidth The width of the indent
     * @param gapWidth    The width of the gap
     * @param bulletRadius      The radius of the bullet
     * @param color       The color
     */
    public IndentedBulletSpan(int indentWidth, int gapWidth, int bulletRadius, int color) {
        mIndentWidth = indentWidth;
        mGapWidth = gapWidth;
        mBulletRadius = bulletRadius;
        mWantColor = true;
        mColor = color;
    }

    /**
     * Constructor
     *
     * @param src The source parcel
     */
    public IndentedBulletSpan(Parcel src) {
        // Fields are read in exactly the order writeToParcel writes them. Changing one side
        // requires the same change on the other.
        super(src);
        mIndentWidth = src.readInt();
        mGapWidth = src.readInt();
        mBulletRadius = src.readInt();
        mWantColor = src.readInt() != 0;
        mColor = src.readInt();
    }

    /**
     * Write the IndentedBulletSpan to a parcel
     *
     * @param dest The destination parcel
     * @param flags Write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mIndentWidth);
        dest.writeInt(mGapWidth);
        dest.writeInt(mBulletRadius);
        dest.writeInt(mWantColor ? 1 : 0);
        dest.writeInt(mColor);
    }

    /**
     * How much space is required to display the text.
     *
     * @param first We're the first text in a block?
     * @return The required space
     */
    @Override
    public int getLeadingMargin(boolean first) {
        // Example: radius 3, gap 2, indent 0 gives 2*3 + 2 + 0 = 8 px. The value is the same for
        // every line of the paragraph.
        return 2 * mBulletRadius + mGapWidth + mIndentWidth;
    }

    /**
     * Draws the bullet at the start of the span.
     *
     * @param c Canvas
     * @param p Paint
     * @param x The x coordinate
     * @param dir Layout direction
     * @param top The top text line
     * @param baseline The baseline of the text line
     * @param bottom The bottom text line
     * @param text The text
     * @param start Start of the text
     * @param end End of the text
     * @param first Whether this is the first line of the paragraph
     * @param layout Text layout
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The text must be Spanned. Only the line where the span starts gets a bullet; wrapped
        // lines keep the margin but draw nothing.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldColor = 0;
            if (mWantColor) {
                oldColor = p.getColor();
                p.setColor(mColor);
            }

            if (mIndentWidth < 10) {
                p.setStyle(Paint.Style.STROKE);
            } else {
                p.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            // dir is -1 for right-to-left, so the center moves left of x. Example: x=0, indent 0,
            // radius 3 gives center x 3, midway between top and bottom.
            c.drawCircle(x + dir * (mIndentWidth + mBulletRadius), (top + bottom) / 2.0f, mBulletRadius, p);
            // Color and style are restored because the same Paint is used afterwards to draw the
            // text.
            if (mWantColor) {
                p.setColor(oldColor);
            }

            p.setStyle(style);
        }
    }

    /**
     * Returns the width of the indent
     *
     * @return The width of the indent
     */
    public Integer getIndentWidth() {
        return mIndentWidth;
    }

    /**
     * Set the width of the indent
     *
     * @param indentWidth The new width for the indent
     */
    public void setIndentWidth(Integer indentWidth) {
        this.mIndentWidth = indentWidth;
    }

    /**
     * Return the gap width
     *
     * @return The gap width
     */
    @Override
    public int getGapWidth() {
        return mGapWidth;
    }

    /**
     * Set the gap width
     *
     * @param gapWidth The new gap width
     */
    public void setGapWidth(Integer gapWidth) {
        mGapWidth = gapWidth;
    }

    /**
     * What is the bullet radius?
     *
     * @return The bullet radius
     */
    @Override
    public int getBulletRadius() {
        return mBulletRadius;
    }

    /**
     * Sets the radius of the bullet
     *
     * @param bulletRadius The new bullet radius
     */
    public void setBulletRadius(Integer bulletRadius) {
        this.mBulletRadius = bulletRadius;
    }
}
