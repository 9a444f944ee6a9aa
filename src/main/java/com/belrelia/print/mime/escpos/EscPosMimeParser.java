/*
 * Translates a list of PrintInfo jobs into ESC/POS printer command bytes written into a buffer the
 * caller supplies. parse walks each PrintInfo and repeats its document getCount() times. For each
 * Content it emits an alignment command, then the commands chosen by its type. Every write goes
 * through append, which clamps at the end of the buffer, so output is cut short rather than
 * overflowing. Images take a separate path: appendBmp decodes the bytes, parseImageBitSet turns
 * each pixel into one black or white bit, and appendBmp packs those bits into raster bands 24 dots
 * high. The running offset is passed through every call and returned as the end position.
 */
package com.belrelia.print.mime.escpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belrelia.print.mime.linx.Content;
import com.belrelia.print.mime.linx.PrintInfo;

import java.util.BitSet;
import java.util.List;

public class EscPosMimeParser {

    private static final byte[] CMD_LF = "\n".getBytes();
    private static final byte[] CMD_FONT_A = { 0x1b, 0x4d, 0 };
    private static final byte[] CMD_FONT_B = { 0x1b, 0x4d, 1 };
    private static final byte[] CMD_FONT_C = { 0x1b, 0x4d, 2 };
    private static final byte[] CMD_FONT_D = { 0x1b, 0x4d, 3 };
    private static final byte[] CMD_FONT_E = { 0x1b, 0x4d, 4 };
    private static final byte[] CMD_FONT_SIZE_0 = { 0x1d, 0x21, 0 };
    private static final byte[] CMD_PAPER_CUT_FULL = { 0x1d, 0x56, 65, 0 };
    private static final byte[] CMD_PAPER_CUT_PARTIAL = { 0x1d, 0x56, 66, 0 };
    private static final byte[] CMD_ALIGN_LEFT = { 0x1b, 0x61, 0 };
    private static final byte[] CMD_ALIGN_CENTER = { 0x1b, 0x61, 1 };
    private static final byte[] CMD_ALIGN_RIGHT = { 0x1b, 0x61, 2 };
    private static final byte[] CMD_QR_MODEL_2 = { 0x1d, 0x28, 0x6b, 4, 0, 0x31, 0x41, 0x32, 0 };
    private static final byte[] CMD_QR_CORRECTION_H = { 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x45, 0x33 };
    private static final byte[] CMD_QR_SIZE_3 = { 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x43, 0x03 };
    /**
     * Only the command prefix; it must be followed by the two length bytes from plph before
     * CMD_QR_DATA.
     */
    private static final byte[] CMD_QR_PL_PH = { 0x1d, 0x28, 0x6b }; /* QRCODE_PL_PH */
    private static final byte[] CMD_QR_DATA = { 0x31, 0x50, 0x30 }; /* QRCODE_DATA */
    /* QRCODE_PRINT */
    private static final byte[] CMD_QR_PRINT = { 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x51, 0x30 };
    private static final byte[] CMD_BCODE_HEIGHT_48 = { 0x1d, 0x68, 0x48 };
    private static final byte[] CMD_BCODE_WIDTH_02 = { 0x1d, 0x77, 2 };
    private static final byte[] CMD_BCODE_HRI_OFF = { 0x1d, 0x48, 0 };
    /**
     * Followed by a single length byte computed in parse, then CMD_BCODE_G128_DATA and the data
     * itself.
     */
    private static final byte[] CMD_BCODE_G128_LEN = { 0x1d, 0x6b, 0x49 };
    private static final byte[] CMD_BCODE_G128_DATA = { 0x7b, 0x42 };

    /**
     * Writes commands starting at offset and returns the offset just past the last byte written,
     * so the bytes added equal the result minus the input offset. A null list throws
     * IllegalArgumentException; an empty list still writes the font and size setup. Once offset
     * reaches buffer.length, no new PrintInfo or copy is started. A copy already under way still
     * runs through all its contents, with each append then copying nothing.
     */
    public static int parse(byte[] buffer, int offset, List<PrintInfo> printInfos) {
        if (printInfos == null) {
            throw new IllegalArgumentException("printInfos cannot be null");
        }

        int printInfosSize = printInfos.size();
        // Font and size are set once for the whole buffer; nothing in the loop changes them
        // afterwards.
        offset += append(buffer, offset, CMD_FONT_B);
        offset += append(buffer, offset, CMD_FONT_SIZE_0);

        for (int i = 0; i < printInfosSize && offset < buffer.length; ++i) {
            PrintInfo printInfo = printInfos.get(i);

            int copies = printInfo.getCount();
            List<Content> contents = printInfo.getDocument().getContents();

            // A count of zero or less emits nothing for that PrintInfo, not even its cut.
            for (int copy = 0; copy < copies && offset < buffer.length; ++copy) {
                for (Content content : contents) {
                    int contentType = content.getType();
                    int contentAlignment = content.getAlignment();
                    byte[] contentData = content.getData();

                    // Every content gets an alignment command first; Alignment.NONE and any
                    // unlisted value reach the default branch and select left alignment.
                    switch (contentAlignment) {
                        case Content.Alignment.LEFT:
                        default:
                            offset += append(buffer, offset, CMD_ALIGN_LEFT);
                            break;
                        case Content.Alignment.CENTER:
                            offset += append(buffer, offset, CMD_ALIGN_CENTER);
                            break;
                        case Content.Alignment.RIGHT:
                            offset += append(buffer, offset, CMD_ALIGN_RIGHT);
                            break;
                    }

                    switch (contentType) {
                        case Content.Type.BARCODE:
                            offset += append(buffer, offset, CMD_BCODE_HEIGHT_48);
                            offset += append(buffer, offset, CMD_BCODE_WIDTH_02);
                            offset += append(buffer, offset, CMD_BCODE_HRI_OFF);
                            offset += append(buffer, offset, CMD_BCODE_G128_LEN);

                            byte[] barcodeData = new byte[1];
                            // The length byte counts the two-byte CMD_BCODE_G128_DATA prefix plus
                            // the data, so 12 data bytes give 14; the cast keeps only the low 8
                            // bits, so a total above 255 wraps.
                            barcodeData[0] = (byte)(CMD_BCODE_G128_DATA.length + contentData.length);

                            offset += append(buffer, offset, barcodeData);
                            offset += append(buffer, offset, CMD_BCODE_G128_DATA);
                            offset += append(buffer, offset, contentData);
                            break;
                        case Content.Type.EOF:
                            // A full cut is sent only after the last copy of the last PrintInfo;
                            // every earlier EOF gets a partial cut. With two PrintInfos where the
                            // second has count 3, only i == 1 and copy == 2 selects
                            // CMD_PAPER_CUT_FULL.
                            offset += append(
                                buffer, offset,
                                i == printInfosSize - 1 && copy == copies - 1 ?
                                    CMD_PAPER_CUT_FULL :
                                    CMD_PAPER_CUT_PARTIAL
                            );
                            break;
                        case Content.Type.LF:
                            offset += append(buffer, offset, CMD_LF);
                            break;
                        case Content.Type.TEXT:
                            // Null or empty text data makes append return 0, so only the line feed
                            // is written.
                            offset += append(buffer, offset, content.getData());
                            offset += append(buffer, offset, CMD_LF);
                            break;
                        case Content.Type.IMAGE:
                            offset += appendBmp(buffer, offset, contentData);
                            break;
                        case Content.Type.QR_CODE:
                        case Content.Type.QR_CODE_NFCE4_ONLINE:
                        case Content.Type.QR_CODE_NFCE4_OFFLINE:
                        case Content.Type.QR_CODE_SAT:

                            // All four QR types share this path: a line feed, then model,
                            // error-correction and module-size setup, then the stored data, then
                            // the print command.
                            offset += append(buffer, offset, CMD_LF);

                            offset += append(buffer, offset, CMD_QR_MODEL_2);
                            offset += append(buffer, offset, CMD_QR_CORRECTION_H);
                            offset += append(buffer, offset, CMD_QR_SIZE_3);

                            /* QRCODE_PL_PH */
                            offset += append(buffer, offset, CMD_QR_PL_PH);
                            // Two bytes, low then high, of the data length plus the three
                            // CMD_QR_DATA bytes that precede the data.
                            offset += append(buffer, offset, plph(contentData));

                            /* QRCODE_DATA */
                            offset += append(buffer, offset, CMD_QR_DATA);
                            offset += append(buffer, offset, contentData);

                            /* QRCODE_PRINT */
                            offset += append(buffer, offset, CMD_QR_PRINT);
                            break;
                        default:
                            // Type.NONE and any unlisted type write nothing beyond their alignment
                            // command.
                            Log.w("LinxPrint", "ContentType ignorado = " + contentType);
                            break;
                    }
                }
            }
        }

        return offset;
    }

    /**
     * Copia a sequência de comandos ou de dados para um end. de memória
     */
    private static int append(byte[] buffer, int offset, byte[] input) {
        return append(buffer, offset, input, 0);
    }

    /**
     * Copia a sequência de comandos ou de dados para um end. de memória
     */
    private static int append(byte[] buffer, int offset, byte[] input, int cmdOffset) {
        // Nothing is copied for null or empty input, or when cmdOffset lies past the end of input.
        if (input == null || input.length == 0 || cmdOffset >= input.length) {
            return 0;
        }
        // This value only decides whether clamping is needed; the count actually copied is
        // offlimit.
        int length = cmdOffset != 0
                ? input.length - cmdOffset + 1
                : input.length;
        length = length + (offset + 1);
        int offlimit = input.length - cmdOffset;
        if (length > buffer.length) {
            // Limita a cópia ao espaço restante no buffer
            offlimit = Math.max(0, Math.min(offlimit, buffer.length - offset));
        }
        for (int i = 0; i < offlimit; i++) {
            buffer[offset++] = input[i + cmdOffset];
        }
        // Returns the number of bytes copied, which every caller adds to its own offset.
        return offlimit;
    }

    private static byte[] plph(byte[] data) {
        return new byte[] { pl(data), ph(data) };
    }

    /**
     * Low byte of the length plus 3: 300 data bytes give 303 % 256 = 47.
     */
    private static byte pl(byte[] data) {
        /* QRCODE_PL_PH */
        return (byte)((data.length + 3) % 256);
    }

    private static byte ph(byte[] data) {
        // High byte of the same value: 303 / 256 = 1.
        return (byte)((data.length + 3) / 256);
    }

    /**
     * Returns the number of bytes written, not the new offset, so parse adds the result to its
     * offset.
     */
    private static int appendBmp(byte[] buffer, int offset, byte[] input) {
        // decodeByteArray returns null for bytes it cannot decode, and the first getWidth or
        // getHeight call then throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        BitSet bitset = parseImageBitSet(bitmap);

        // ESC * with mode 33 and the width in dots as little-endian nL and nH; a width of 384
        // gives nL 0x80 and nH 1.
        byte[] CMD_IMG_HEADER = new byte[] {
            /* ESC   '*'  m    nL   nH       */
            0x1b, 0x2a, 33, (byte)(bitmap.getWidth() & 0xff), (byte)((bitmap.getWidth() >> 8) & 0xff)
        };

        int startOffset = offset;

        // One band per 24 rows: a height of 50 gives bands at y = 0, 24 and 48, and the rows of
        // the last band below the image read as white.
        for (int y = 0; y < bitmap.getHeight(); y += 24) {
            offset += append(buffer, offset, CMD_IMG_HEADER);

            // Three bytes per column, one for each group of 8 rows in the band.
            byte[] b = new byte[(3 * bitmap.getWidth())];

            for (int x = 0, k = 0; x < bitmap.getWidth(); ++x, k += 3) {
                for (int m = 0; m < 3; ++m) {
                    byte element = 0;

                    for (int n = 0; n < 8; ++n) {
                        // Because y is a multiple of 24, ((y / 8) + m) * 8 + n equals the pixel
                        // row y + 8m + n, and the index is that row times the width plus x. Row n
                        // of each group lands in bit 7 - n, so the top dot is the most significant
                        // bit.
                        int linearIndex = (((y / 8) + m) * 8 + n) * bitmap.getWidth() + x;
                        boolean bitValue = false;

                        // BitSet.length() is one past the highest set bit, so any index at or
                        // beyond it reads as white; this also covers rows past the bottom of the
                        // image.
                        if (linearIndex < bitset.length()) {
                            bitValue = bitset.get(linearIndex);
                        }

                        element |= (byte)((bitValue ? 1 : 0) << (7 - n));
                    }

                    b[k + m] = element;
                }
            }
            // Each band is written as header, 3 × width data bytes and a line feed; a width of 384
            // gives 5 + 1152 + 1 = 1158 bytes per band.
            offset += append(buffer, offset, b);
            offset += append(buffer, offset, CMD_LF);
        }

        return offset - startOffset;
    }

    /**
     * Returns one bit per pixel in row-major order (index y × width + x), set where the pixel is
     * dark enough to print.
     */
    private static BitSet parseImageBitSet(Bitmap bitmap) {
        int bitsetSize = bitmap.getWidth() * bitmap.getHeight();
        BitSet bitset = new BitSet(bitsetSize);

        int intensity = 127;
        for (int y = 0, i = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x, ++i) {
                int pixel = bitmap.getPixel(x, y);
                int red = (pixel & 0x00ff0000) >> 16;
                int green = (pixel & 0x0000ff00) >> 8;
                int blue = pixel & 0x000000ff;
                // Weighted gray from the RGB channels only; the alpha byte is masked off, so a
                // fully transparent pixel counts by its RGB values alone.
                double grayVal = (red * 0.3) + (green * 0.59) + (blue * 0.11);
                // A gray of 0xFF7E7E7E gives 126 and is set (black); 0xFF808080 gives 128 and
                // stays clear (white).
                bitset.set(i, (int) grayVal < intensity);
            }
        }

        return bitset;
    }

}
