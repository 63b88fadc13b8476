/*
 * Texts for the blocking progress dialog that AsyncRequest shows while a request runs.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

public class ProgressLabel {
    public static String PROCESSING = "Processing...";
    public static String LOADING_DATA = "Loading data...";
    public static String UPDATING = "Updating...";
    public static String LOGIN = "Logging you to ultimate teen patti plus...";
}
