/*
 * Adds an appending log4j file appender to the root logger, so every logger's output also goes to
 * the given file.
 */
package br.com.minonia.libctfclient.util;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/** Grava o log do CTFClient (log4j) no arquivo indicado. */
public final class CtfClientFileLogger {

    public static void setLogFile(String arquivo) {
        try {
            // Each call adds a new appender, so two calls with the same path write every line
            // twice.
            Logger.getRootLogger().addAppender(new FileAppender(
                    new PatternLayout("%d{dd/MM/yyyy HH:mm:ss,SSS} %-5p [%c{1}] %m%n"), arquivo, true));
        } catch (IOException e) {
            // When the file cannot be opened, logging goes on without it and only a warning is
            // logged.
            Logger.getRootLogger().warn("log do CTFClient sem arquivo: " + arquivo, e);
        }
    }
}
