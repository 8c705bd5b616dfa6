/*
 * Formats dates as yyyy-MM-dd strings through one shared formatter.
 */
package com.belrebex.txl.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

  /**
   * SimpleDateFormat is not thread-safe, so each format call below locks this shared instance.
   */
  private static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat dateTimeFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final Calendar calendar = Calendar.getInstance();

  /**
   * @return Format today to yyyy-MM-dd.
   */
  public static String formatToday() {
    synchronized (dateFormat) {
      return dateFormat.format(new Date());
    }
  }

  /**
   * Format date
   */
  public static String formatDate(long time) {
	  // time is milliseconds since the epoch in the default time zone; 0 gives 1970-01-01 when
	  // that zone is UTC.
	  synchronized (dateFormat) {
	      return dateFormat.format(new Date(time));
	    }
  }



}
