/*
 * Renders a receipt bitmap the size of the given layout, with a header strip holding the scaled
 * logo at the top and one text row per ReceiptLine. Each row shows the key on the left and the
 * value right-aligned, or only a centered value when the key contains "#center#". Values with too
 * many words are split on whitespace and wrapped into groups, one group per row. Only the layout's
 * width and height carry into the result.
 */
package com.elrobex.supra.mb.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.LinearLayout;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.ReceiptLine;

import java.util.ArrayList;
import java.util.List;

public final class ReceiptImageBuilder {

    /**
     * Returns a new bitmap of the given size filled with filledColor; createBitmap throws if width
     * or height is not positive.
     */
    private static Bitmap createFilledBitmap(int filledColor, int width, int height, Bitmap.Config config) {
        Bitmap solidColorBitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(solidColorBitmap);
        canvas.drawColor(filledColor);
        return solidColorBitmap;
    }

    public static Bitmap renderReceipt(LinearLayout linearLayout, Resources resources, List<ReceiptLine> receiptLines) {
        // The size is 0 until the layout has been measured and laid out, and createBitmap rejects
        // 0, so call this only after layout.
        int receiptHeight = linearLayout.getHeight();
        int receiptWidth = linearLayout.getWidth();
        Bitmap receiptBitmap = Bitmap.createBitmap(receiptWidth, receiptHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(receiptBitmap);
        Drawable background = linearLayout.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        linearLayout.draw(canvas);

        /* Rasterize the receipt logo */
        Drawable logoDrawable = resources.getDrawable(R.drawable.logo_supra3);
        Bitmap logoBitmap;
        // A BitmapDrawable's bitmap is used directly. Any other drawable is drawn into a bitmap of
        // its intrinsic size, or into a 1x1 bitmap when it reports no size.
        if (logoDrawable instanceof BitmapDrawable && ((BitmapDrawable) logoDrawable).getBitmap() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) logoDrawable;
            logoBitmap = bitmapDrawable.getBitmap();
        } else {
            int width = logoDrawable.getIntrinsicWidth();
            int height = logoDrawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                logoBitmap = Bitmap.createBitmap(logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                logoBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas logoCanvas = new Canvas(logoBitmap);
            logoDrawable.setBounds(0, 0, logoCanvas.getWidth(), logoCanvas.getHeight());
            logoDrawable.draw(logoCanvas);
        }

        /* Prepare the header */
        int white = resources.getColor(R.color.white);
        int red = resources.getColor(R.color.red);
        int blue = resources.getColor(R.color.blue_selected);
        // logoSkeleton is a white box with the logo dimensions, and headerWrapper is a full-width
        // white strip of the same height.
        Bitmap logoSkeleton = createFilledBitmap(white, resources.getDimensionPixelSize(R.dimen.imageReceiptLogoWidth), resources
                .getDimensionPixelSize(R.dimen.imageReceiptLogoHeight), Bitmap.Config.ARGB_8888);
        Bitmap headerWrapper = createFilledBitmap(white, receiptBitmap.getWidth(), logoSkeleton.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap resultWrapper = createFilledBitmap(white, receiptBitmap.getWidth(), receiptBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mainCanvas = new Canvas(logoSkeleton);

        /* Measure the header title */
        int headerPadding = 100;
        int headerCenterSpacing = 50;
        String headerTitle = resources.getString(R.string.header_buktiTransaksi);
        TextPaint headerTextPaint = new TextPaint();
        headerTextPaint.setColor(Color.BLACK);
        headerTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.imageReceiptKeyValueSize));
        headerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        headerTextPaint.setAntiAlias(true);
        Rect headerTextBounds = new Rect();
        headerTextPaint.getTextBounds(headerTitle, 0, headerTitle.length(), headerTextBounds);
        float headerX = headerPadding;
        float headerStartY = headerTextBounds.height() + (2 * headerCenterSpacing);

        /* Draw the header logo */
        headerStartY = headerTextBounds.height() - headerTextBounds.bottom;
        float logoSetStart = (headerStartY + headerTextBounds.height() + headerTextBounds.width() / 2) - (logoSkeleton.getWidth() / 2);
        // The whole logo is scaled into the top-left quarter of the skeleton, so with a 200x100
        // skeleton it fills 100x50 and the rest stays white.
        mainCanvas.drawBitmap(logoBitmap,
                new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
                new Rect(0, 0, logoSkeleton.getWidth() / 2, logoSkeleton.getHeight() / 2),
                null);
        // Centers the drawn logo half, using integer division: with a 1080-pixel-wide strip and a
        // 200-pixel skeleton, headerX = (1080 - 100) / 2 = 490.
        headerX = (headerWrapper.getWidth() - (logoSkeleton.getWidth() / 2)) / 2;
        headerStartY = 70;
        mainCanvas = new Canvas(headerWrapper);
        mainCanvas.drawBitmap(logoSkeleton, headerX, headerStartY, null);

        /* Draw each line detail */
        mainCanvas = new Canvas(resultWrapper);
        int lineSpacing1 = resources.getDimensionPixelSize(R.dimen.imageReceiptTextSpacing1);
        int lineSpacing2 = resources.getDimensionPixelSize(R.dimen.imageReceiptTextSpacing2);
        int lineSpacing3 = resources.getDimensionPixelSize(R.dimen.imageReceiptTextSpacing3);
        int lineSpacing4 = resources.getDimensionPixelSize(R.dimen.imageReceiptTextSpacing4);
        int lineSpacing;
        float lineLocX;
        float lineLocY;
        int count;
        mainCanvas.drawBitmap(headerWrapper, 0, 0, null);
        // drawText takes y as the baseline, so the first row sits lineSpacing1 below the top and
        // each row then advances lineLocY by one of the spacing dimensions.
        lineLocY = lineSpacing1;
        int leftSpaceLevel1 = 100;
        int rightSpaceLevel1 = 100;
        int count2;
        for (ReceiptLine receiptLine : receiptLines) {
            // Width of the whole value, used only when it fits on one row; getValue must not be
            // null.
            float beneficiaryNameTextWidth = headerTextPaint.measureText(receiptLine.getValue());
            StringBuilder strLine = new StringBuilder();
            // A value with leading whitespace yields an empty first element, which counts as a
            // word.
            String[] arrString = receiptLine.getValue().split("\\s+");
            List<String> listString = new ArrayList<String>();
            // Words per row: 5 for centered rows, 1 when a value longer than 15 characters has
            // fewer than 4 words under a key longer than 11 characters, else 4. A value is wrapped
            // only when its word count exceeds this, so 2 words with a limit of 1 give two rows.
            int count_per_line = 4;
            if (receiptLine.getKey().contains("#center#")) {
                count_per_line = 5;
            } else if (receiptLine.getValue().length() > 15 && arrString.length < 4 && receiptLine.getKey().length() > 11) {
                count_per_line = 1;
            }

            /* Values with more words than fit on one line are wrapped */
            if (arrString.length > count_per_line) {
                if (!receiptLine.getKey().contains("#center#")) {
                    // Centered rows draw no key; otherwise the key shares its baseline with the
                    // first wrapped piece.
                    mainCanvas.drawText(receiptLine.getKey(), leftSpaceLevel1, lineLocY, headerTextPaint);
                }
                count = 0;
                count2 = 0;

                // Flushes a piece every count_per_line words or at the last word, so 10 words at 4
                // per row give pieces of 4, 4 and 2. Each word keeps a trailing space, which
                // counts in the measured width.
                for (String strTmp : arrString) {
                    strLine.append(strTmp + " ");
                    count2++;
                    count++;
                    if (count2 == count_per_line || count == arrString.length) {
                        listString.add(strLine.toString());
                        strLine.setLength(0);
                        if (count == arrString.length) {
                            count2 = 0;
                            count = 0;
                        } else {
                            count2 = 0;
                        }
                    }
                }

                // count runs from 1 to the number of pieces. Right-aligned pieces are therefore
                // spaced by lineSpacing3, with lineSpacing2 after the last one, while centered
                // pieces always advance by lineSpacing2.
                count = 1;
                count2 = listString.size();
                for (String strTmp : listString) {
                    beneficiaryNameTextWidth = headerTextPaint.measureText(strTmp);
                    if (receiptLine.getKey().contains("#center#")) {
                        lineLocX = (mainCanvas.getWidth() - beneficiaryNameTextWidth) / 2;
                        lineSpacing = lineSpacing2;
                        mainCanvas.drawText(strTmp, lineLocX, lineLocY, headerTextPaint);
                    } else {
                        // The text ends 100 pixels from the right edge; a piece wider than the
                        // canvas minus 100 gets a negative x and is cut at the left.
                        lineLocX = mainCanvas.getWidth() - beneficiaryNameTextWidth - rightSpaceLevel1;
                        mainCanvas.drawText(strTmp, lineLocX, lineLocY, headerTextPaint);
                        if (count++ != count2) {
                            lineSpacing = lineSpacing3;
                        } else {
                            lineSpacing = lineSpacing2;
                        }
                    }
                    lineLocY += lineSpacing;
                }
            } else {
                // Single rows advance by lineSpacing3 when centered and by lineSpacing4 otherwise.
                // resultWrapper has the layout's height, so rows whose baseline passes it are not
                // visible.
                if (receiptLine.getKey().contains("#center#")) {
                    lineLocX = (mainCanvas.getWidth() - beneficiaryNameTextWidth) / 2;
                    mainCanvas.drawText(receiptLine.getValue(), lineLocX, lineLocY, headerTextPaint);
                    lineSpacing = lineSpacing3;
                } else {
                    mainCanvas.drawText(receiptLine.getKey(), leftSpaceLevel1, lineLocY, headerTextPaint);
                    lineLocX = mainCanvas.getWidth() - beneficiaryNameTextWidth - rightSpaceLevel1;
                    mainCanvas.drawText(receiptLine.getValue(), lineLocX, lineLocY, headerTextPaint);
                    lineSpacing = lineSpacing4;
                }
                lineLocY += lineSpacing;
            }
        }


        return resultWrapper;
    }
}
