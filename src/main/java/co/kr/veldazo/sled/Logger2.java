/*
 * Static logging helper used throughout the package. A message is written only when toConsole is
 * true, going to logcat at the given level. If fileLogging is also set, it is appended as a
 * "[tag][E] msg" style line to SledLog.txt under /BB/SLED on external storage.
 */
package co.kr.veldazo.sled;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

class Logger2 {

	private static final String TAG = "j";

	private static boolean fileLogging;
	private static String logDir = "/BB/SLED";
	private static String logFileName = "/SledLog.txt";

	public static final int ERROR = 0x00;
	public static final int WARN = 0x01;
	public static final int INFO = 0x02;
	public static final int DEBUG = 0x03;
	public static final int VERBOSE = 0x04;

	/**
	 * An unknown priority logs nothing to logcat, but the file line still gets an empty level,
	 * e.g. "[t][] msg".
	 */
	public static void log(int priority, boolean toConsole, String tag, String msg) {
		if (toConsole) {
			switch (priority) {
				case VERBOSE:
					Log.v(tag, msg);
					break;
				case DEBUG:
					Log.d(tag, msg);
					break;
				case INFO:
					Log.i(tag, msg);
					break;
				case WARN:
					Log.w(tag, msg);
					break;
				case ERROR:
					Log.e(tag, msg);
					break;
			}

			if (fileLogging) {
				String log = "[" + tag + "][";

				switch (priority) {
					case ERROR:
						log += "E";
						break;
					case WARN:
						log += "W";
						break;
					case INFO:
						log += "I";
						break;
					case DEBUG:
						log += "D";
						break;
					case VERBOSE:
						log += "V";
						break;
					default:
						log += "";
						break;
				}

				log += "] " + msg;

				writeLogFile(log);
			}
		}
	}

	/**
	 * Opens, appends to and closes the file on every call, creating the directory when needed.
	 * Each line is prefixed with Date.toString(), and any exception is reported back through log.
	 */
	private static void writeLogFile(String msg) {
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			String sdCardPath = sdCard.getPath();

			sdCard = new File(sdCardPath + logDir);
			if (!sdCard.exists()) {
				sdCard.mkdirs();
			}

			sdCard = new File(sdCard, logFileName);
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(sdCard, true), 8192));
			Date now = new Date();
			pw.println(now.toString() + " : " + msg);
			pw.flush();
			pw.close();
		} catch (Exception e) {
			log(Logger2.ERROR, true, TAG, "Exception = " + e.toString());
		}
	}
}
