/*
 * Turns a print job into HTML: parametersHead supplies a head with the charset and tag styles, the
 * string constants give the doctype and html tags, and formatBody converts the job's bytes into a
 * bold body with one line per job line. formatBody also reports how many lines it produced through
 * an array argument.
 */
package com.belrelia.dtefmobile.printer;

import com.belrelia.dtefmobile.util.StringUtils;

import java.nio.charset.StandardCharsets;

public class SmartPrintHTML {


    /** @return HTML head with charset and styles */
    public static String parametersHead(){
        String head =
                "   <head>" +
                "      <meta charset='UTF-8'>" +
                "      <style type='text/css'>" +
                "         h6 { font-size: 50%; }" +
                "         h5 { font-size: 80%; }" +
                "         h4 { font-size: 100%; }" +
                "         h3 { font-size: 150%; }" +
                "         h2 { font-size: 200%; }" +
                "         h1 { font-size: 250%; }" +
                "         right { float:right; }" +
                "         left { float:left; }" +
                "         hr { border-top: 2px solid black; }" +
                "         table { width: 384px; }" +
                "         body { font-size: 10px; font-family: monospace}" +
                "      </style>" +
                "   </head>";
        return head;
    }
    public static final String sDocType = "<!DOCTYPE html>";
    public static final String sBeginHtml = "<html>";
    public static final String sEndHtml = "</html>";


    /**
     * nLine is an output slot: it must have at least one element, and on return nLine[0] holds the
     * number of lines written.
     */
    public static String formatBody(final byte[] printJob, int[] nLine){

        /** split the print job into lines */
        String [] sLinhas = (new String(printJob, StandardCharsets.UTF_8)).split("\n");

        // One builder is reused for every line and emptied after each append, so no text carries
        // over into the next line.
        StringBuilder  sLinhaHtml = new StringBuilder( "");
        StringBuilder sBody	 = new StringBuilder( "");

        // The body starts with a line break and opens bold, so every line of the job is shown in
        // bold.
        sBody.append("<body>").append("<br>").append("<b>");

        for(String line : sLinhas){
            // trim() drops the leading spaces; this run of &nbsp; restores the indentation, which
            // plain spaces would lose because HTML collapses them.
            sLinhaHtml.append( StringUtils.repeat("&nbsp;", StringUtils.countCharBeforeString(' ', line)));
            sLinhaHtml.append(line.trim());
            sBody.append(sLinhaHtml);
            sBody.append("</br>");
            sLinhaHtml.setLength(0);
        }
        sBody.append("</b>").append("</body>");
        String sTextHTML = sBody.toString();
        sBody.setLength(0);
        // String.split drops trailing empty strings, so a job "a\nb\n" counts 2 lines, while
        // "a\n\nb" counts 3 because its empty middle line is kept.
        nLine[0] = sLinhas.length;
        return sTextHTML;
    }
}
