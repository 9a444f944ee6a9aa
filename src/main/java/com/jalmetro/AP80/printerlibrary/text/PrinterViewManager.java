/*
 * Renders receipt content into monochrome-style bitmaps and turns each bitmap into printer bytes
 * through HPRTPrinterHelper.PrintBitmap, while barcodes and QR codes are handed straight to
 * HPRTPrinterHelper or HPRTUtils. Text goes through a TextPaint and StaticLayout drawn on a
 * Canvas, images are scaled or placed on a white canvas, and every builder returns null on bad
 * input or on any caught exception. The static setters store a global align, font size and pending
 * style that builders read only when the caller passes no PrinterAttributes, so they must be
 * called before the builder they should affect. Values from PrinterUtils (text size, line height,
 * underline) override attribute values whenever enabled.
 */
package com.jalmetro.AP80.printerlibrary.text;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jalmetro.AP80.printerlibrary.format.FormatTypefaceHelper;
import com.jalmetro.AP80.printerlibrary.format.PrinterAttributes;
import com.jalmetro.AP80.printerlibrary.utils.HPRTUtils;
import com.jalmetro.AP80.printerlibrary.utils.PrinterUtils;
import com.jalmetro.AP80.printerlibrary.utils.StringUtils;

/**
 * 打印文字转打印格式工具
 */
@SuppressLint({"WrongConstant"})
public class PrinterViewManager {
    private static final String TAG = "PrinterViewManager";
    private static final int DEFAULT_MARGIN = 96;
    // Pixel widths of the two paper sizes; createPrinterBitmapBytes maps 80 and 58 from
    // getPaperwidth() onto 576 and 384.
    private static final int DEFAULT_PAPER_WIDTH = 576;
    private static final int DEFAULT_PAPER_WIDTH2 = 384;
    private static final int DEFAULT_INCHES_THREE = 80;
    private static final int DEFAULT_INCHES_TWO = 58;
    // Static flag rewritten at the start of each single-text and bitmap builder: true when that
    // call received null attributes, which is the only case where mAlign, mFontsize and
    // mPrinterAttributes are applied. Being static, it is shared by every caller.
    private static boolean mIsAttributesNull = false;
    // Global alignment, -1 (the same value as ATTRIBUTES_NULL) meaning unset; 0, 1 and 2 map to
    // left, center and right in the switches below. It stays in effect until setAlign is called
    // again.
    private static int mAlign = -1;
    public static final int ATTRIBUTES_NULL = -1;
    // Global text size, -1 meaning unset; used by the null-attributes text path and by the
    // weights/aligns table builder.
    private static int mFontsize = -1;
    // Pending style; the single-text builders copy from it and then set it back to null, so it
    // affects only the next such call.
    private static PrinterAttributes mPrinterAttributes = null;

    // No range check: values other than 0, 1 and 2 leave text at ALIGN_NORMAL and barcodes at
    // wAlign 0.
    public static void setAlign(int align) {
        mAlign = align;
    }

    public static void setFontSize(int fontsize) {
        mFontsize = fontsize;
    }

    // A fresh PrinterAttributes replaces any pending style on every call, so only the key from the
    // last call survives; for example, setting linespace and then typeface leaves linespace at the
    // PrinterAttributes default. An unknown key still replaces the pending style with a default
    // object.
    public static void setPrinterStyle(String name, int style) {
        mPrinterAttributes = new PrinterAttributes();
        switch (name) {
            case "key_attributes_linespace":
                mPrinterAttributes.setLinespace(style);
                break;
            case "key_attributes_typeface":
                mPrinterAttributes.setTypeface(style);
                break;
            default:
                break;
        }
    }

    // Because attributes are passed explicitly, the global align and font size are not applied
    // downstream; only the pending linespace is copied, and the pending style is then cleared.
    public static byte[] createPrinterTextWithFont(Context context, int typeface, int fontsize, String content) {
        PrinterAttributes attributes = new PrinterAttributes();
        attributes.setTypeface(typeface);
        attributes.setTextSize(fontsize);
        if (mPrinterAttributes != null) {
            attributes.setLinespace(mPrinterAttributes.getLinespace());
            mPrinterAttributes = null;
        }

        return createPrinterTextBytes(context, attributes, content);
    }

    // Passing null attributes makes the global align, font size and pending style apply.
    public static byte[] createPrinterTextBytes(Context context, String content) {
        return createPrinterTextBytes(context, null, content);
    }

    // Lays out the text in a box of 576 minus the left and right margins, draws it at the left
    // margin on a 576px wide bitmap and returns PrintBitmap's bytes. It returns null for a null
    // context, empty content or any exception, including NumberFormatException when the text size
    // or line height settings are not integers.
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes attributes, String content) {
        try {
            if (context != null && !TextUtils.isEmpty(content)) {
                if (attributes == null) {
                    mIsAttributesNull = true;
                    attributes = new PrinterAttributes();
                } else {
                    mIsAttributesNull = false;
                }

                // Paper width only decides the margins here; the canvas is 576px wide for every
                // paper width.
                int printerWidth = attributes.getPaperwidth();
                int printerLeftSpace = attributes.getMarginLeft();
                int printerRightSpace = attributes.getMarginRight();
                // 58mm paper keeps a fixed margin on both sides of the 576px canvas
                switch(printerWidth) {
                    case 58:
                        printerLeftSpace = 96;
                        printerRightSpace = 96;
                        break;
                    default:
                        break;
                }

                int printerTopSpace = attributes.getMarginTop();
                boolean printerColorWhite = attributes.getPrinterReverse();
                boolean textSetEnable = PrinterUtils.isTextSetEnable();
                // Both settings are parsed even when their enable flags are off, so a non-numeric
                // value makes the method return null.
                int textSettingSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
                boolean lineHeightSetEnable = PrinterUtils.isLineHeightSetEnable();
                int lineHeight = Integer.parseInt(PrinterUtils.getLineHeight());
                PrinterUtils.isFontBoldSetEnable();
                boolean underLineEnable = PrinterUtils.isUnderLineEnable();
                // For example, 58mm paper gives 576 - 96 - 96 = 384px of text width, while default
                // zero margins give 576.
                int textBoxWidth = 576 - printerLeftSpace - printerRightSpace;
                // without explicit attributes the global style settings apply
                if (mIsAttributesNull) {
                    if (mAlign != -1) {
                        attributes.setAlign(mAlign);
                    }

                    if (mFontsize != -1) {
                        attributes.setTextSize(mFontsize);
                    }

                    if (mPrinterAttributes != null) {
                        attributes.setLinespace(mPrinterAttributes.getLinespace());
                        attributes.setTypeface(mPrinterAttributes.getTypeface());
                        mPrinterAttributes = null;
                    }
                }

                TextPaint tp = new TextPaint();
                // The reverse flag swaps paint and background: with it set, text is drawn in -1 on
                // a -16777216 background, otherwise the other way round.
                tp.setColor(printerColorWhite ? -1 : -16777216);
                // An enabled text size setting wins over both the attribute size and the global
                // mFontsize applied above.
                tp.setTextSize(textSetEnable ? (float)textSettingSize : attributes.getTextSize());
                tp.setTypeface(FormatTypefaceHelper.getTypeface(context, attributes.getTypeface(), attributes.getPrinterFontType()));
                tp.setAntiAlias(true);
                // Underline is forced on by the global setting, otherwise it follows the
                // attribute's underline value 1.
                tp.setUnderlineText(underLineEnable ? true : attributes.getUnderline() == 1);
                tp.setTextScaleX(attributes.getTextScaleX());
                tp.setLetterSpacing(attributes.getLetterSpacing());
                // The spacing is passed to StaticLayout as spacingAdd, so it adds that many pixels
                // to every line.
                float lineSpacing = lineHeightSetEnable ? (float)lineHeight : attributes.getLinespace();
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
                // Any align outside 0 to 2 keeps ALIGN_NORMAL.
                switch(attributes.getAlign()) {
                    case 0:
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case 1:
                        alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 2:
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                }

                // Centered text that contains a space is passed through StringUtils.doRemoveBlank
                // before layout; other alignments keep the text unchanged.
                if (content.contains(" ") && alignment == Layout.Alignment.ALIGN_CENTER) {
                    content = StringUtils.doRemoveBlank(content);
                }

                // Wraps at textBoxWidth with a line multiplier of 1.0, the chosen extra spacing
                // and font padding included.
                StaticLayout si = new StaticLayout(content, tp, textBoxWidth, alignment, 1.0F, lineSpacing, true);
                // One more line spacing is added below the layout; for example, a 60px layout with
                // spacing 8 gives a height of 68.
                int height = si.getHeight() + (!lineHeightSetEnable ? attributes.getLinespace() : lineHeight);
                int linecount = si.getLineCount();
                // The bitmap is as tall as the layout plus one linespace, plus the top margin
                // when that margin is applied.
                Bitmap bitmap = Bitmap.createBitmap(576, height + (linecount >= 2 ? printerTopSpace : 0), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(printerColorWhite ? -16777216 : -1);
                canvas.save();
                // Single-line text starts at the top edge; only wrapped text is shifted down by
                // the top margin.
                float y = linecount >= 2 ? (float)printerTopSpace : 0.0F;
                // Only the left margin moves the drawing; the right margin acts solely through the
                // narrower layout width.
                canvas.translate((float)printerLeftSpace, y);
                si.draw(canvas);
                canvas.save();
                canvas.restore();
                // The bitmap goes to the HPRT helper with two zero byte arguments, and its byte
                // array is the method result.
                return HPRTPrinterHelper.PrintBitmap(bitmap, (byte)0, (byte)0);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Same steps, sizes and null rules as the overload above, except that the paint uses the given
    // Typeface instead of resolving one through FormatTypefaceHelper.
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes attributes, String content, Typeface typeface) {
        try {
            if (context != null && !TextUtils.isEmpty(content)) {
                if (attributes == null) {
                    mIsAttributesNull = true;
                    attributes = new PrinterAttributes();
                } else {
                    mIsAttributesNull = false;
                }

                int printerWidth = attributes.getPaperwidth();
                int printerLeftSpace = attributes.getMarginLeft();
                int printerRightSpace = attributes.getMarginRight();
                // 58mm paper keeps a fixed margin on both sides of the 576px canvas
                switch(printerWidth) {
                    case 58:
                        printerLeftSpace = 96;
                        printerRightSpace = 96;
                        break;
                    default:
                        break;
                }

                int printerTopSpace = attributes.getMarginTop();
                boolean printerColorWhite = attributes.getPrinterReverse();
                boolean textSetEnable = PrinterUtils.isTextSetEnable();
                int textSettingSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
                boolean lineHeightSetEnable = PrinterUtils.isLineHeightSetEnable();
                int lineHeight = Integer.parseInt(PrinterUtils.getLineHeight());
                PrinterUtils.isFontBoldSetEnable();
                boolean underLineEnable = PrinterUtils.isUnderLineEnable();
                int textBoxWidth = 576 - printerLeftSpace - printerRightSpace;
                // without explicit attributes the global style settings apply
                if (mIsAttributesNull) {
                    if (mAlign != -1) {
                        attributes.setAlign(mAlign);
                    }

                    if (mFontsize != -1) {
                        attributes.setTextSize(mFontsize);
                    }

                    if (mPrinterAttributes != null) {
                        attributes.setLinespace(mPrinterAttributes.getLinespace());
                        attributes.setTypeface(mPrinterAttributes.getTypeface());
                        mPrinterAttributes = null;
                    }
                }

                TextPaint tp = new TextPaint();
                tp.setColor(printerColorWhite ? -1 : -16777216);
                tp.setTextSize(textSetEnable ? (float)textSettingSize : attributes.getTextSize());
                // The attributes' typeface and font type, including one copied from the pending
                // style, do not affect the paint here; a null Typeface leaves the paint on the
                // default face.
                tp.setTypeface(typeface);
                tp.setAntiAlias(true);
                tp.setUnderlineText(underLineEnable ? true : attributes.getUnderline() == 1);
                tp.setTextScaleX(attributes.getTextScaleX());
                tp.setLetterSpacing(attributes.getLetterSpacing());
                float lineSpacing = lineHeightSetEnable ? (float)lineHeight : attributes.getLinespace();
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
                switch(attributes.getAlign()) {
                    case 0:
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case 1:
                        alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 2:
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                }

                if (content.contains(" ") && alignment == Layout.Alignment.ALIGN_CENTER) {
                    content = StringUtils.doRemoveBlank(content);
                }

                StaticLayout si = new StaticLayout(content, tp, textBoxWidth, alignment, 1.0F, lineSpacing, true);
                int height = si.getHeight() + (!lineHeightSetEnable ? attributes.getLinespace() : lineHeight);
                int linecount = si.getLineCount();
                // Height and top offset follow the same rule as the first text overload: layout
                // height plus one line spacing, plus the top margin only for two or more lines.
                Bitmap bitmap = Bitmap.createBitmap(576, height + (linecount >= 2 ? printerTopSpace : 0), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(printerColorWhite ? -16777216 : -1);
                canvas.save();
                float y = linecount >= 2 ? (float)printerTopSpace : 0.0F;
                canvas.translate((float)printerLeftSpace, y);
                si.draw(canvas);
                canvas.save();
                canvas.restore();
                return HPRTPrinterHelper.PrintBitmap(bitmap, (byte)0, (byte)0);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Builds one PrinterAttributes per text from the global font size and pending style, then lays
    // the texts out as wrapped weighted columns. weights and aligns are read at every index of
    // texts, so they must be at least as long; there is no try here, so a shorter array throws.
    // The pending style is read but not cleared, and mAlign is not used; each cell takes its align
    // from aligns.
    public static byte[] createPrinterTextBytes(Context context, String[] texts, int[] weights, int[] aligns) {
        if (context != null && texts != null) {
            PrinterAttributes[] listAttributes = new PrinterAttributes[texts.length];

            for(int i = 0; i < listAttributes.length; ++i) {
                listAttributes[i] = new PrinterAttributes();
                if (mFontsize != -1) {
                    listAttributes[i].setTextSize(mFontsize);
                }

                if (mPrinterAttributes != null) {
                    listAttributes[i].setLinespace(mPrinterAttributes.getLinespace());
                    listAttributes[i].setTypeface(mPrinterAttributes.getTypeface());
                }

                listAttributes[i].setWeight(weights[i]);
                listAttributes[i].setAlign(aligns[i]);
            }

            return createPrinterTextBytes(context, listAttributes, texts, true);
        } else {
            return null;
        }
    }

    // Draws several texts as columns, or as stacked full-width blocks, on one bitmap of 384 or
    // 576px. content and the attribute array must have equal lengths: a longer attribute array
    // returns null at the size check, and a shorter one throws inside the try and yields null.
    // Null entries in a supplied array are replaced with defaults in the caller's own array.
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes[] attributesList, String[] content, boolean wrap) {
        if (context != null && content != null) {
            byte[] result = null;

            try {
                int size = content.length;
                if (size > 0) {
                    PrinterAttributes[] printerAttributeList = null;
                    if (attributesList == null) {
                        printerAttributeList = new PrinterAttributes[size];

                        for(int i = 0; i < size; ++i) {
                            printerAttributeList[i] = new PrinterAttributes();
                        }
                    } else {
                        for(int i = 0; i < size; ++i) {
                            if (attributesList[i] == null) {
                                attributesList[i] = new PrinterAttributes();
                            }
                        }

                        printerAttributeList = attributesList;
                    }

                    int attributesListSize = printerAttributeList.length;
                    boolean textSetEnable = PrinterUtils.isTextSetEnable();
                    int textSettingSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
                    boolean lineHeightSetEnable = PrinterUtils.isLineHeightSetEnable();
                    int lineHeight = Integer.parseInt(PrinterUtils.getLineHeight());
                    PrinterUtils.isFontBoldSetEnable();
                    boolean underLineEnable = PrinterUtils.isUnderLineEnable();
                    if (size == attributesListSize) {
                        // Only the first entry's paper width picks the page width; 58 gives 384
                        // and every other value gives 576.
                        int printerWidth = printerAttributeList[0].getPaperwidth();
                        int pageWidth;
                        switch(printerWidth) {
                            case 58:
                                pageWidth = 384;
                                break;
                            case 80:
                            default:
                                pageWidth = 576;
                        }

                        int paperWeightTotal = 0;

                        int pages;
                        for(pages = 0; pages < attributesListSize; ++pages) {
                            paperWeightTotal += printerAttributeList[pages].getWeight();
                        }

                        // A zero or negative weight total returns null before it can be used as a
                        // divisor.
                        if (paperWeightTotal <= 0) {
                            return null;
                        }

                        int[] textAreaWidth = new int[attributesListSize];
                        float[] textWidth = new float[attributesListSize];
                        TextPaint[] tps = new TextPaint[attributesListSize];
                        StaticLayout[] laylist = new StaticLayout[attributesListSize];
                        int width = 0;
                        int height = 0;

                        int index;
                        for(index = 0; index < attributesListSize; ++index) {
                            // each column gets a share of the page width by its weight
                            textWidth[index] = (float)(printerAttributeList[index].getWeight() * pageWidth / paperWeightTotal);
                            textAreaWidth[index] = (int)textWidth[index];
                            // A negative weight can give a negative width, which is clamped to
                            // zero.
                            if (textAreaWidth[index] < 0) {
                                textAreaWidth[index] = 0;
                            }

                            tps[index] = new TextPaint();
                            // Columns are always drawn in -16777216 on a -1 background; the
                            // reverse attribute is not read in this path.
                            tps[index].setColor(-16777216);
                            tps[index].setTextSize(textSetEnable ? (float)textSettingSize : printerAttributeList[index].getTextSize());
                            tps[index].setTypeface(FormatTypefaceHelper.getTypeface(context, printerAttributeList[index].getTypeface(), printerAttributeList[index].getPrinterFontType()));
                            tps[index].setAntiAlias(true);
                            tps[index].setUnderlineText(underLineEnable ? true : printerAttributeList[index].getUnderline() == 1);
                            tps[index].setTextScaleX(printerAttributeList[index].getTextScaleX());
                            tps[index].setLetterSpacing(printerAttributeList[index].getLetterSpacing());
                            float linespace = lineHeightSetEnable ? (float)lineHeight : printerAttributeList[index].getLinespace();
                            // Layouts stay ALIGN_NORMAL; horizontal alignment of single-line cells
                            // is applied later through their x offset.
                            Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
                            // without wrapping, the column is as wide as its text
                            if (!wrap) {
                                // The measured width is truncated to whole pixels, and a lone
                                // column or one wider than the page is widened or cut to the page
                                // width.
                                textWidth[index] = (float)((int)tps[index].measureText(content[index]));
                                textAreaWidth[index] = (int)tps[index].measureText(content[index]);
                                if (textAreaWidth[index] > pageWidth || attributesListSize == 1) {
                                    textAreaWidth[index] = pageWidth;
                                }
                            }

                            laylist[index] = new StaticLayout(content[index], tps[index], textAreaWidth[index], align, 1.0F, linespace, true);
                            // StaticLayout reports the width it was given, so a value equal to
                            // pageWidth marks a full-width block; with wrapping on, a single
                            // column always gets the whole page.
                            width = laylist[index].getWidth();
                            int h = laylist[index].getHeight() + (lineHeightSetEnable ? lineHeight : printerAttributeList[index].getLinespace());
                            // full-width blocks stack vertically, others share one row
                            if (width == pageWidth) {
                                height += h;
                            } else if (height <= h) {
                                height = h;
                            }
                        }

                        Bitmap bitmap = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(-1);
                        canvas.save();
                        float[] temp_textWidth = new float[attributesListSize];
                        float[] xlist = new float[attributesListSize];
                        float[] temp_ylist = new float[attributesListSize];
                        float[] ylist = new float[attributesListSize];

                        // Each x offset is the running sum of earlier column widths; with weights
                        // 1,2,1 on 576 the columns start at 0, 144 and 432.
                        for(index = 0; index < attributesListSize; ++index) {
                            if (index == 0) {
                                temp_textWidth[0] = 0.0F;
                            } else if (laylist[index].getWidth() == pageWidth) {
                                temp_textWidth[index] = 0.0F;
                            } else {
                                temp_textWidth[index] = temp_textWidth[index - 1] + textWidth[index - 1];
                            }

                            temp_ylist[index] = 0.0F;
                            // Wrapped cells ignore align and are placed at their left and top
                            // margins.
                            if (laylist[index].getLineCount() >= 2) {
                                xlist[index] = temp_textWidth[index] + (float)printerAttributeList[index].getMarginLeft();
                                temp_ylist[index] = (float)printerAttributeList[index].getMarginTop();
                            } else {
                                // Single-line cells are positioned from the measured text width;
                                // for example, centering 100px of text in the 288px column
                                // starting at 144 with zero margins gives x = 144 + (288 - 100) /
                                // 2 = 238.
                                float width_shadow = ContentHelper.getTextPaintWidth(tps[index], content[index]);
                                switch(printerAttributeList[index].getAlign()) {
                                    case 0:
                                        xlist[index] = temp_textWidth[index] + (float)printerAttributeList[index].getMarginLeft();
                                        break;
                                    case 1:
                                        xlist[index] = temp_textWidth[index] + (textWidth[index] - (printerAttributeList[index].getMarginLeft() + printerAttributeList[index].getMarginRight()) - width_shadow) / 2.0F;
                                        break;
                                    case 2:
                                        xlist[index] = temp_textWidth[index] + (textWidth[index] - width_shadow - (float)printerAttributeList[index].getMarginRight());
                                }
                            }

                            // Full-width blocks are forced to x 0 and placed below the previous
                            // block, at its y plus its layout height; the line spacing counted in
                            // the bitmap height is not added to that offset.
                            if (laylist[index].getWidth() == pageWidth) {
                                xlist[index] = temp_textWidth[index];
                                if (index > 0) {
                                    temp_ylist[index] = temp_ylist[index] + (ylist[index - 1] + (float)laylist[index - 1].getHeight());
                                }
                            } else if (!wrap) {
                                // vertically center the column in the row
                                temp_ylist[index] += (float)((height - laylist[index].getHeight()) / 2);
                            }

                            ylist[index] = temp_ylist[index];
                            // Each layout is drawn in page coordinates by translating there and
                            // back, so offsets never accumulate on the canvas.
                            canvas.translate(xlist[index], ylist[index]);
                            laylist[index].draw(canvas);
                            canvas.translate(-xlist[index], -ylist[index]);
                        }

                        canvas.save();
                        canvas.restore();
                        return HPRTPrinterHelper.PrintBitmap(bitmap, (byte)0, (byte)0);
                    }
                }

                // Reached for an empty content array or unequal array lengths.
                return null;
            } catch (Exception e) {
                // Any exception ends the call with null, since result is never assigned.
                return result;
            }
        } else {
            return null;
        }
    }

    // Null attributes let the global align position the image.
    public static byte[] createPrinterBitmapBytes(Context context, Bitmap bitmap) {
        return createPrinterBitmapBytes(context, null, bitmap);
    }

    // Null attributes let the global align position the image.
    public static byte[] createPrinterBitmapBytesWidth(Context context, Bitmap bitmap) {
        return createPrinterBitmapBytesWidth(context, null, bitmap);
    }

    // Images wider than 384px are scaled by 576 / width to exactly 576px wide, with margins and
    // align ignored; for example, 768x200 becomes 576x150 and a 480px image is enlarged by 1.2.
    // The attributes' paper width is not read here. Exceptions leave result null.
    public static byte[] createPrinterBitmapBytesWidth(Context context, PrinterAttributes attributes, Bitmap bitmap) {
        byte[] result = null;
        if (context != null && bitmap != null) {
            try {
                if (attributes == null) {
                    mIsAttributesNull = true;
                    attributes = new PrinterAttributes();
                } else {
                    mIsAttributesNull = false;
                }

                int realImageWidth = bitmap.getWidth();
                int realImageHeight = bitmap.getHeight();
                if (realImageWidth > 384) {
                    float scale = 576.0F / (float)realImageWidth;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, realImageWidth, realImageHeight, matrix, true);
                    result = HPRTPrinterHelper.PrintBitmap(resizeBmp, (byte)0, (byte)0);
                } else {
                    // Narrower images are drawn unscaled onto a white 576px canvas as tall as the
                    // image plus the top margin. The align setting only moves them sideways within
                    // the middle 384px, with a fixed 96px offset in each case.
                    int printerWidth = 384;
                    // Only the top margin is read on this path; left and right margins have no
                    // effect.
                    int printerTopSpace = attributes.getMarginTop();
                    Bitmap bm = Bitmap.createBitmap(DEFAULT_PAPER_WIDTH, realImageHeight + printerTopSpace, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    canvas.drawColor(-1);
                    canvas.save();
                    Paint paint = new Paint();
                    Rect src = new Rect(0, 0, realImageWidth, realImageHeight);
                    float start = 96.0F;
                    float y = (float)printerTopSpace;
                    // The global align is used only when the caller passed null attributes;
                    // explicit attributes keep their own align.
                    if (mIsAttributesNull && mAlign != -1) {
                        attributes.setAlign(mAlign);
                    }

                    switch(attributes.getAlign()) {
                        case 0:
                            start = 96.0F;
                            break;
                        case 1:
                            // For a 200px image, centering gives (384 - 200) / 2 + 96 = 188, and
                            // right alignment gives 184 + 96 = 280, so the image spans 280 to 480.
                            start = (float)((printerWidth - realImageWidth) / 2) + 96.0F;
                            break;
                        case 2:
                            start = (float)(printerWidth - realImageWidth) + 96.0F;
                    }

                    RectF dst = new RectF(start, y, start + (float)realImageWidth, y + (float)realImageHeight);
                    canvas.drawBitmap(bitmap, src, dst, paint);
                    canvas.save();
                    canvas.restore();
                    result = HPRTPrinterHelper.PrintBitmap(bm, (byte)0, (byte)0);
                }
            } catch (Exception e) {
            }

            return result;
        } else {
            return null;
        }
    }

    // getPaperwidth() gives the pixel width of both the scale target and the canvas, with 58 and 80
    // read as 384 and 576.
    // Wider images are scaled down to that width without margins or alignment.
    public static byte[] createPrinterBitmapBytes(Context context, PrinterAttributes attributes, Bitmap bitmap) {
        byte[] result = null;
        if (context != null && bitmap != null) {
            try {
                if (attributes == null) {
                    mIsAttributesNull = true;
                    attributes = new PrinterAttributes();
                } else {
                    mIsAttributesNull = false;
                }

                int printerWidth = attributes.getPaperwidth();
                // Paper width values other than 58 and 80 are used unchanged as the pixel width.
                if (printerWidth == DEFAULT_INCHES_TWO) {
                    printerWidth = DEFAULT_PAPER_WIDTH2;
                } else if (printerWidth == DEFAULT_INCHES_THREE) {
                    printerWidth = DEFAULT_PAPER_WIDTH;
                }
                int realImageWidth = bitmap.getWidth();
                int realImageHeight = bitmap.getHeight();
                // An image exactly as wide as the paper is not scaled; it is drawn on the canvas
                // with margins and align.
                if (realImageWidth > printerWidth) {
                    float scale = (float)printerWidth / (float)realImageWidth;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, realImageWidth, realImageHeight, matrix, true);
                    result = HPRTPrinterHelper.PrintBitmap(resizeBmp, (byte)0, (byte)0);
                } else {
                    int printerLeftSpace = attributes.getMarginLeft();
                    int printerRightSpace = attributes.getMarginRight();
                    int printerTopSpace = attributes.getMarginTop();
                    // The canvas is the paper width wide and as tall as the image plus the top
                    // margin.
                    Bitmap bm = Bitmap.createBitmap(printerWidth, realImageHeight + printerTopSpace, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    canvas.drawColor(-1);
                    canvas.save();
                    Paint paint = new Paint();
                    Rect src = new Rect(0, 0, realImageWidth, realImageHeight);
                    float start = (float)printerLeftSpace;
                    float y = (float)printerTopSpace;
                    if (mIsAttributesNull && mAlign != -1) {
                        attributes.setAlign(mAlign);
                    }

                    switch(attributes.getAlign()) {
                        case 0:
                            start = (float)printerLeftSpace;
                            break;
                        case 1:
                            // Centering subtracts both margins from the width before halving and
                            // does not add the left margin back; on 576px with 20px margins a
                            // 200px image starts at (576 - 40 - 200) / 2 = 168. Right alignment
                            // puts it at 576 - 200 - marginRight.
                            start = (float)((printerWidth - printerLeftSpace - printerRightSpace - realImageWidth) / 2);
                            break;
                        case 2:
                            start = (float)(printerWidth - realImageWidth - printerRightSpace);
                    }

                    RectF dst = new RectF(start, y, start + (float)realImageWidth, y + (float)realImageHeight);
                    canvas.drawBitmap(bitmap, src, dst, paint);
                    canvas.save();
                    canvas.restore();
                    result = HPRTPrinterHelper.PrintBitmap(bm, (byte)0, (byte)0);
                }
            } catch (Exception e) {
            }

            return result;
        } else {
            return null;
        }
    }

    // An align of -1 takes the global align when one is set; an explicit align always wins. Values
    // outside 0 to 2 become 0, and any exception from the HPRT helper gives null.
    public static byte[] createPrinterBarCodeBytes(Context context, String barcodeValue, int align, int position, int width, boolean center) {
        byte[] result = null;

        try {
            if (mAlign != -1 && align == -1) {
                align = mAlign;
            }

            int wAlign = 0;
            switch(align) {
                case 0:
                    wAlign = 0;
                    break;
                case 1:
                    wAlign = 1;
                    break;
                case 2:
                    wAlign = 2;
            }

            result = HPRTPrinterHelper.creatBarcode(context, barcodeValue, wAlign, position, width, center);
        } catch (Exception e) {
        }

        return result;
    }

    // Same align rules as the overload above, but the bytes come from HPRTUtils with an explicit
    // height and the clright value.
    public static byte[] createPrinterBarCodeBytes(Context context, String barcodeValue, int align, int position, int width, int height, int clright) {
        byte[] result = null;

        try {
            if (mAlign != -1 && align == -1) {
                align = mAlign;
            }

            int wAlign = 0;
            switch(align) {
                case 0:
                    wAlign = 0;
                    break;
                case 1:
                    wAlign = 1;
                    break;
                case 2:
                    wAlign = 2;
            }

            result = HPRTUtils.creatBarcode(context, barcodeValue, wAlign, position, width, height, clright);
        } catch (Exception e) {
        }

        return result;
    }

    // Unlike the barcode builders, a set global align replaces any align argument here, even an
    // explicit one. Values outside 0 to 2 become 0, and an exception yields null.
    public static byte[] createPrinterQRCodeBytes(String barcodeValue, int align, int width) {
        byte[] result = null;

        try {
            if (mAlign != -1) {
                align = mAlign;
            }

            int wAlign = 0;
            switch(align) {
                case 0:
                    wAlign = 0;
                    break;
                case 1:
                    wAlign = 1;
                    break;
                case 2:
                    wAlign = 2;
            }

            result = HPRTPrinterHelper.createQRImage(barcodeValue, wAlign, width);
        } catch (Exception e) {
        }

        return result;
    }

    // Same align rules as the QR overload above, with an explicit height passed to HPRTUtils.
    public static byte[] createPrinterQRCodeBytes(String barcodeValue, int align, int width, int height) {
        byte[] result = null;

        try {
            if (mAlign != -1) {
                align = mAlign;
            }

            int wAlign = 0;
            switch(align) {
                case 0:
                    wAlign = 0;
                    break;
                case 1:
                    wAlign = 1;
                    break;
                case 2:
                    wAlign = 2;
            }

            result = HPRTUtils.createQRImage(barcodeValue, wAlign, width, height);
        } catch (Exception e) {
        }

        return result;
    }
}
