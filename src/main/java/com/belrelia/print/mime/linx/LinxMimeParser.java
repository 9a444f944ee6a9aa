/*
 * Parses a text stream of dollar-terminated fields into PrintInfo jobs. Each '$' is classed by the
 * character just before it: 'C' ends a content-type name, 'V' ends a copy count, and 'L' ends
 * content data. The data becomes one or more Content items using the most recent type name.
 * Content builds up in a list until a cortaCupom field closes it into PrintInfo entries. The type
 * name and copy count persist across fields until they are overwritten. The result is meant for
 * EscPosMimeParser.parse.
 */
package com.belrelia.print.mime.linx;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LinxMimeParser {

    private static final String CENTER_PRINT = "imprimeTextoCentralizado";
    private static final String CENTER_PRINT_BOLD = "imprimeTextoCentralizadoNegrito";
    private static final String CENTER_PRINT_SIMPLE = "imprimeTextoCentralizadoSimples";
    private static final String LEFT_PRINT = "imprimeTexto";
    private static final String LEFT_PRINT_BOLD = "imprimeTextoNegrito";
    private static final String LEFT_PRINT_SIMPLE = "imprimeTextoSimples";
    private static final String LEFT_PRINT_BIG_FONT = "imprimeTextoFonteAlta";
    private static final String QR_CODE_PRINT = "imprimeQRCode";
    private static final String QR_CODE_SAT = "imprimeQRCodeSAT";
    private static final String QR_CODE_NFCE4_ONLINE = "imprimeQRCodeNfce4OnLine";
    private static final String QR_CODE_NFCE4_OFFLINE = "imprimeQRCodeNfce4OffLine";
    private static final String IMAGE_PRINT = "imprimeImagem";
    private static final String BARCODE_PRINT = "imprimeCodBarra";
    private static final String EOF = "cortaCupom";
    private static final String CUSTOMER_STORE_TEXT_PRINT = "imprimeTextoViaConsumEstab";
    private static final String SAT_TEST_PRINT = "imprimeTextoSatTeste";
    private static final String SEPARATOR_LINE_PRINT = "imprimeTextoLinha";

    /**
     * The first line is emitted centered and the rest left-aligned, each followed by LF.
     */
    private static final String[] SAT_TEST = new String[] {
        "= TESTE =",
        "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
        "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
        "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
        "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"
    };

    /**
     * Replaces whatever text the separator field carried.
     */
    private static final byte[] SEPARATOR_LINE = (
        "------------------------------------------".getBytes()
    );

    private static final Content CUSTOMER_HEADER = new Content (
        "Via Consumidor".getBytes(),
        Content.Type.TEXT,
        Content.Alignment.CENTER,
        Content.Size.SMALL,
        Content.Font.NORMAL
    );

    private static final Content STORE_HEADER = new Content (
        "Via Estabelecimento".getBytes(),
        Content.Type.TEXT,
        Content.Alignment.CENTER,
        Content.Size.SMALL,
        Content.Font.NORMAL
    );

    /**
     * One shared instance appended after every emitted item; its data is null, so it prints only a
     * line feed.
     */
    private static final Content LF = new Content(
        null,
        Content.Type.LF,
        Content.Alignment.NONE,
        Content.Size.NONE,
        Content.Font.NORMAL
    );

    /**
     * new String(byte[]) decodes with the platform default charset.
     */
    public static List<PrintInfo> parsePrintInfo(byte[] bytes) {
        return parsePrintInfo(new String(bytes));
    }

    /**
     * Example: "imprimeTextoC$1V$HelloL$cortaCupomC$L$" sets the type, sets copies to 1, adds left
     * TEXT "Hello" plus LF, sets the type to cortaCupom, and then the empty L field adds EOF plus
     * LF and yields one PrintInfo with count 1.
     */
    public static List<PrintInfo> parsePrintInfo(String input) {
        List<PrintInfo> printInfos = new ArrayList<>();
        int length = input.length();
        StringBuilder sbField = new StringBuilder();
        List<Content> contents = new ArrayList<>();
        String contentType = null;
        boolean eof = false;
        boolean skipLf = false;
        // Stays 0 until a V field arrives, so a document closed before any V gets count 0 and
        // prints nothing.
        int copies = 0;
        boolean viaEstab = false;

        for(int i = 0; i < length; ++i) {
            char c = input.charAt(i);

            // The marker letter is kept here too and removed only once the following '$'
            // identifies it.
            if (c != '$') {
                sbField.append(c);
                continue;
            }

            // A '$' at index 0 has no preceding character and is kept as literal text through the
            // default branch.
            char markType = i > 0 ? input.charAt(i - 1) : '\0';
            // O caractere anterior ao '$' indica o tipo do marcador [C, L, V].
            switch(markType) {
                case 'L':
                    // Dados do conteúdo.
                    sbField.deleteCharAt(sbField.length() - 1);
                    byte[] data = sbField.toString().getBytes();
                    int type = 0;
                    int alignment = 0;
                    int size = 0;

                    Log.d("LINX_MIME_PARSER", contentType);

                    // The bold and simple variants map exactly like the plain one; the font is
                    // always NORMAL.
                    if (CENTER_PRINT.equals(contentType) ||
                        CENTER_PRINT_BOLD.equals(contentType) ||
                        CENTER_PRINT_SIMPLE.equals(contentType)) {
                        type = Content.Type.TEXT;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (LEFT_PRINT.equals(contentType) ||
                        LEFT_PRINT_BOLD.equals(contentType) ||
                        LEFT_PRINT_SIMPLE.equals(contentType)) {
                        type = Content.Type.TEXT;
                        alignment = Content.Alignment.LEFT;
                        size = Content.Size.SMALL;
                    } else if (LEFT_PRINT_BIG_FONT.equals(contentType)) {
                        type = Content.Type.TEXT;
                        alignment = Content.Alignment.LEFT;
                        size = Content.Size.MEDIUM;
                    } else if (QR_CODE_PRINT.equals(contentType)) {
                        type = Content.Type.QR_CODE;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (QR_CODE_NFCE4_ONLINE.equals(contentType)) {
                        type = Content.Type.QR_CODE_NFCE4_ONLINE;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (QR_CODE_NFCE4_OFFLINE.equals(contentType)) {
                        type = Content.Type.QR_CODE_NFCE4_OFFLINE;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (QR_CODE_SAT.equals(contentType)) {
                        type = Content.Type.QR_CODE_SAT;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (IMAGE_PRINT.equals(contentType)) {
                        // Image fields carry Base64 text; Base64.decode throws
                        // IllegalArgumentException on malformed input.
                        data = Base64.decode(data, Base64.DEFAULT);
                        type = Content.Type.IMAGE;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (BARCODE_PRINT.equals(contentType)) {
                        type = Content.Type.BARCODE;
                        alignment = Content.Alignment.CENTER;
                        size = Content.Size.SMALL;
                    } else if (EOF.equals(contentType)) {
                        type = Content.Type.EOF;
                        alignment = Content.Alignment.NONE;
                        size = Content.Size.SMALL;
                        eof = true;
                    } else if (SAT_TEST_PRINT.equals(contentType)) {
                        // The field's own text is discarded: skipLf stops the generic add below,
                        // and only the fixed SAT_TEST lines are added.
                        skipLf = true;
                        type = Content.Type.TEXT;
                        alignment = Content.Alignment.LEFT;
                        size = Content.Size.SMALL;
                        contents.add(new Content(
                                SAT_TEST[0].getBytes(),
                                type,
                                Content.Alignment.CENTER,
                                Content.Size.SMALL,
                                Content.Font.NORMAL
                        ));
                        contents.add(LF);

                        for (int j = 1, len = SAT_TEST.length; j < len; ++j) {
                            contents.add(new Content(
                                    SAT_TEST[j].getBytes(),
                                    type,
                                    Content.Alignment.LEFT,
                                    Content.Size.SMALL,
                                    Content.Font.NORMAL
                            ));
                            contents.add(LF);
                        }
                    } else if (CUSTOMER_STORE_TEXT_PRINT.equals(contentType)) {
                        // Adds nothing now; the flag makes the next cortaCupom split the document
                        // into separate customer and store copies.
                        skipLf = true;
                        viaEstab = true;
                    } else if (SEPARATOR_LINE_PRINT.equals(contentType)) {
                        type = Content.Type.TEXT;
                        alignment = Content.Alignment.LEFT;
                        size = Content.Size.SMALL;
                        data = SEPARATOR_LINE;
                    } else {
                        // Unrecognised names still add a Content of Type.NONE plus LF, which
                        // EscPosMimeParser skips apart from its alignment and the line feed.
                        type = Content.Type.NONE;
                        alignment = Content.Alignment.NONE;
                        size = Content.Size.SMALL;
                    }

                    // skipLf is cleared as it is consumed, so it suppresses the generic add for
                    // the current L field only.
                    if (skipLf) {
                        skipLf = false;
                    } else {
                        contents.add(new Content(data, type, alignment, size, Content.Font.NORMAL));
                        contents.add(LF);
                    }

                    sbField.setLength(0);

                    // The EOF content and its LF are already in the list, so each document ends
                    // with a cut followed by a line feed.
                    if (eof) {
                        eof = false;

                        if (viaEstab) {
                            viaEstab = false;
                            // The copy count becomes separate single-count PrintInfos: copies = 3
                            // yields a customer header, then two store headers. All of them
                            // reference the same Content objects.
                            for (int j = 0; j < copies; ++j) {
                                List<Content> withHeader = new ArrayList<>();
                                withHeader.add(j == 0 ? CUSTOMER_HEADER : STORE_HEADER);
                                withHeader.add(LF);
                                withHeader.addAll(contents);
                                printInfos.add(new PrintInfo(new Document(withHeader), 1));
                            }
                        } else {
                            printInfos.add(new PrintInfo(new Document(contents), copies));
                        }

                        // A fresh list keeps the next document apart; any fields after the last
                        // cortaCupom are never returned.
                        contents = new ArrayList<>();
                    }
                    break;
                case 'C':
                    // Tipo de conteúdo para ser impresso.
                    sbField.deleteCharAt(sbField.length() - 1);
                    contentType = sbField.toString();
                    sbField.setLength(0);
                    break;
                case 'V':
                    // Quantidade de cópias de contentType...
                    sbField.deleteCharAt(sbField.length() - 1);
                    // A non-numeric count throws NumberFormatException.
                    copies = Integer.valueOf(sbField.toString());
                    sbField.setLength(0);
                    break;
                default:
                    // A '$' after any other character is kept as ordinary text.
                    sbField.append(c);
                    break;
            }
        }

        return printInfos;
    }
    
}
