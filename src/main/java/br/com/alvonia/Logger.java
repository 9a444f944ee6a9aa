/*
 * Sends log calls to SLF4J when its classes can be loaded, and to android.util.Log otherwise.
 * Instances made by getLogger pick their SLF4J delegate once, when they are built. The static log
 * methods look one up on every call. Both paths share the static slf4jAvailable flag, so the first
 * NoClassDefFoundError turns SLF4J lookups off for everything that follows.
 */
package br.com.alvonia;

import android.util.Log;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;

public class Logger {
	/**
	 * Starts true and is only ever set to false, in a catch of NoClassDefFoundError from
	 * LoggerFactory.
	 */
	private static boolean slf4jAvailable = true;
	
	private String tag;
	/**
	 * Stays null when SLF4J is unavailable, and each instance method checks it to choose SLF4J or
	 * logcat; a Logger built before the flag flips keeps its delegate.
	 */
	private org.slf4j.Logger delegate;
	
	private Logger(String tag) {
		this.tag = tag;
		this.delegate = null;
		
		if (!slf4jAvailable) {
			return;
		}
		
		try {
			this.delegate = LoggerFactory.getLogger(tag);
		}
		catch (NoClassDefFoundError e) {
			slf4jAvailable = false;
		}
	}
	
	/**
	 * Replaces each "{}" with the next argument's toString, searching from the start of the text
	 * each time. Once no placeholder is left, the remaining arguments are dropped, and unused
	 * placeholders stay as written: "a {} b {}" with (1) gives "a 1 b {}". A null argument throws
	 * NullPointerException.
	 */
	private String formatMessage(String msg, Object... argArray) {
		StringBuffer sb = new StringBuffer(msg);
		int i = 0;
		
		for (Object arg : argArray) { 
			String placeholder = "{}";
			int stringIndex = sb.indexOf(placeholder);
			
			if (stringIndex < 0) {
				return sb.toString();
			}
			
			sb.replace(stringIndex, stringIndex + placeholder.length(), argArray[i++].toString());
		}
		
		return sb.toString();
	}
	
	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}
	
	/**
	 * Decodes both arrays as UTF-8 before logging.
	 */
	public static void log(int priority, byte[] tag, byte[] message) {
		String tagText = new String(tag, Charset.forName("UTF-8"));
		String messageText = new String(message, Charset.forName("UTF-8"));
		
		log(priority, tagText, messageText);
	}
	
	/**
	 * Resolves the SLF4J logger by tag on each call; priorities other than DEBUG, INFO, WARN and
	 * ERROR, such as Log.VERBOSE, are logged at debug level on either path.
	 */
	public static void log(int priority, String tag, String message) {
		org.slf4j.Logger logger = null;
		
		if (slf4jAvailable) {
			try {
				logger = LoggerFactory.getLogger(tag);
			}
			catch (NoClassDefFoundError e) {
				slf4jAvailable = false;
			}
		}
		
		if (logger == null) {
			switch (priority) {
			case Log.DEBUG:
				Log.d(tag, message);
				break;
			case Log.INFO:
				Log.i(tag, message);
				break;
			case Log.WARN:
				Log.w(tag, message);
				break;
			case Log.ERROR:
				Log.e(tag, message);
				break;
			default:
				Log.d(tag, message);
				break;
			}
		}
		else {
			switch (priority) {
			case Log.DEBUG:
				logger.debug(message);
				break;
			case Log.INFO:
				logger.info(message);
				break;
			case Log.WARN:
				logger.warn(message);
				break;
			case Log.ERROR:
				logger.error(message);
				break;
			default:
				logger.debug(message);
				break;
			}
		}
	}
	
	public void debug(String message) {
		if (this.delegate != null) {
			this.delegate.debug(message);
		}
		else {
			Log.d(this.tag, message);
		}
	}
	
	/**
	 * SLF4J receives the format and arguments as they are and does its own substitution; only the
	 * logcat path goes through formatMessage, and the same holds for the other varargs methods.
	 */
	public void debug(String format, Object... args) {
		if (this.delegate != null) {
			this.delegate.debug(format, args);
		}
		else {
			Log.d(this.tag, this.formatMessage(format, args));
		}
	}
	
	public void error(String message) {
		if (this.delegate != null) {
			this.delegate.error(message);
		}
		else {
			Log.e(this.tag, message);
		}
	}
	
	/**
	 * On the logcat path the throwable is not given to Log.e, and its stack trace goes to standard
	 * error instead.
	 */
	public void error(String message, Throwable t) {
		if (this.delegate != null) {
			this.delegate.error(message, t);
		}
		else {
			Log.e(this.tag, message);
			t.printStackTrace();
		}
	}
	
	public void error(String format, Object... args) {
		if (this.delegate != null) {
			this.delegate.error(format, args);
		}
		else {
			Log.e(this.tag, this.formatMessage(format, args));
		}
	}
	
	public void info(String message) {
		if (this.delegate != null) {
			this.delegate.info(message);
		}
		else {
			Log.i(this.tag, message);
		}
	}
	
	public void info(String format, Object... args) {
		if (this.delegate != null) {
			this.delegate.info(format, args);
		}
		else {
			Log.i(this.tag, this.formatMessage(format, args));
		}
	}
	
	public void warn(String message) {
		if (this.delegate != null) {
			this.delegate.warn(message);
		}
		else {
			Log.w(this.tag, message);
		}
	}
	
	public void warn(String format, Object... args) {
		if (this.delegate != null) {
			this.delegate.warn(format, args);
		}
		else {
			Log.w(this.tag, this.formatMessage(format, args));
		}
	}
}
