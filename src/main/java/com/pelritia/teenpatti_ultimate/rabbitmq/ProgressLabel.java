/*
 * Progress dialog texts shown by the request tasks; they are public and non-final, so any code can
 * change them.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

public class ProgressLabel {
	public static String PROCESSING = "Processing...";
	public static String LOADING_DATA = "Loading data...";
	public static String UPDATING = "Updating...";
	public static String SELECTING_TABLE = "Preparing your table...";
	public static String SWITCHING_TABLE = "Switching your table...";
}
