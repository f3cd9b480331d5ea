package com.alnolia.magreader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to perform date formatting and parsing.<br/>
 */
public class DateManager {
	private static final SimpleDateFormat dateTimeFormat;
	private static final SimpleDateFormat dateFormat;
	private static final SimpleDateFormat slashDateTimeFormat;
	private static final SimpleDateFormat slashDateFormat;

	static {
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK );
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK );
		slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK );
		slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.UK );
	}

	public static Date getNow(){
		return new Date( System.currentTimeMillis() );
	}

	/**
	 * @return current time in milliseconds, or 0 if it cannot be read.
	 */
	public static long getNowAsTimestamp(){
		long now = 0;
		try {
			now = System.currentTimeMillis();
		} catch (Exception e){
			Logger.logError( "DateManager", "getNowAsTimestamp failed", e );
			now = 0;
		}
		return now;
	}

	/**
	 * Parses a string into a date.
	 * @param dateString a string to be parsed as UK formatted date.
	 * @return Date or null if string is null or does not match the date formats supported by this parser.
	 */
	public static Date parseDateString( String dateString ){
		Date result = null;
		if ( dateString != null ){
			try {
				result = dateTimeFormat.parse( dateString );
			} catch( Exception e ){
			}
			if ( result == null ){
				try {
					result = dateFormat.parse( dateString );
				} catch( Exception e ){
				}
			}
			if ( result == null ){
				try {
					result = slashDateTimeFormat.parse( dateString );
				} catch( Exception e ){
				}
			}
			if ( result == null ){
				try {
					result = slashDateFormat.parse( dateString );
				} catch( Exception e ){
				}
			}
		}
		return result;
	}
}
