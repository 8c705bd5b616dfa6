package com.belrebex.txl.utils;

import android.util.Log;

/**
 * Provide an wrapper around the android logging facility.
 */
public class AddressBookLogger {

	/** If logging output is enabled. */

	private static boolean enabled = true;

	/** The tag to use for the android logging facility. */

	private String tag = "AddressBook";

	/** Singleton instance of this class. */

	private static AddressBookLogger instance = new AddressBookLogger();

	/**
	 * Default constructor.
	 */

	private AddressBookLogger() {
	}

	/**
	 * Get the singleton instance of this class.
	 * 
	 * @return The singleton instance of this class.
	 */

	public static AddressBookLogger getInstance() {

		return instance;
	}

	/***************************************************************************
	 * Describe the calling thread and source position.
	 * 
	 * @return The location prefix, or null if none was found.
	 **************************************************************************/

	private String getCallerLocation() {

		String location = null;
		String className = "";
		int lineNumber = 0;

		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();

		if (stackTrace != null) {

			int index = 0;

			for (index = 0; index < stackTrace.length; index++) {
				StackTraceElement element = stackTrace[index];

				// Skip native frames and frames of Thread and of this class
				if (!element.isNativeMethod()
						&& !element.getClassName().equals(Thread.class.getName())
						&& !element.getClassName().equals(getClass().getName())) {

					// This holds the source file name, e.g. "Foo.java", not the class name.
					className = element.getFileName();
					lineNumber = element.getLineNumber();

					StringBuffer sb = new StringBuffer();
					sb.append("[").append(Thread.currentThread().getName())
							.append("(").append(Thread.currentThread().getId())
							.append("):").append(className).append(":")
							.append(lineNumber).append("]");
					// The format is [threadName(threadId):File.java:line].
					location = sb.toString();
					break;
				}
			}
		}

		return location;
	}

	/***************************************************************************
	 * Prepend the caller location to the message.
	 * 
	 * @param aMessage
	 *            The message to prepend the location to.
	 **************************************************************************/

	private String formatMessage(String aMessage) {

		String location = getCallerLocation();
		String message = aMessage;
		if (location != null) {
			message = location + " - " + aMessage;

		}

		return message;
	}

	/***************************************************************************
	 * Log an exception to the android logging facility.
	 * 
	 * @param exc
	 *            The exception to be logged .
	 **************************************************************************/

	public void logException(Exception exc) {

		if (enabled) {
			StringBuffer message = new StringBuffer();
			String location = getCallerLocation();

			StackTraceElement[] stackTrace = exc.getStackTrace();

			if (location != null) {
				message.append(location + " - " + exc + "\r\n");
			} else {
				message.append(exc + "\r\n");
			}

			// Each frame is logged as "[ File.java:line ]" on its own CRLF-terminated line,
			// without method names.
			if (stackTrace != null && stackTrace.length > 0) {
				for (StackTraceElement element : stackTrace) {
					if (element != null) {
						message.append("[ " + element.getFileName() + ":"
								+ element.getLineNumber() + " ]\r\n");
					}
				}
			}

			Log.e(tag, message.toString());
		}
	}

	/***************************************************************************
	 * Log an informational message to the android logging facility.
	 * 
	 * @param aMessage
	 *            The message to be logged.
	 **************************************************************************/

	public void logInfo(String aMessage) {

		if (enabled) {
			String message = formatMessage(aMessage);
			Log.i(tag, message);
		}
	}

	/***************************************************************************
	 * Log an verbose message to the android logging facility.
	 * 
	 * @param aMessage
	 *            The message to be logged.
	 **************************************************************************/

	public void logVerbose(String aMessage) {

		if (enabled) {
			String message = formatMessage(aMessage);
			Log.v(tag, message);
		}
	}

	/***************************************************************************
	 * Log an debug message to the android logging facility.
	 * 
	 * @param aMessage
	 *            The message to be logged.
	 **************************************************************************/

	public void logDebug(String aMessage) {

		if (enabled) {
			String message = formatMessage(aMessage);
			Log.d(tag, message);
		}
	}

	/***************************************************************************
	 * Used to log error messages to the android logging facility.
	 * 
	 * @param aMessage
	 *            The message to be logged.
	 **************************************************************************/

	public void logError(String aMessage) {

		if (enabled) {
			String message = formatMessage(aMessage);
			Log.e(tag, message);
		}
	}

	/***************************************************************************
	 * Used to log warning messages to the android logging facility.
	 * 
	 * @param aMessage
	 *            The message to be logged.
	 **************************************************************************/

	public void logWarn(String aMessage) {

		if (enabled) {
			String message = formatMessage(aMessage);
			Log.w(tag, message);
		}
	}
}
