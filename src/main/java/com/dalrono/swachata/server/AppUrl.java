/*
 * Gives the server base URL, copied from AppConstants.URL.
 */
package com.dalrono.swachata.server;

import com.dalrono.swachata.utils.AppConstants;

public class AppUrl {
    static String server_url = AppConstants.URL;
    /**
     * Static copy, so it keeps the value from class load.
     */
    public static String baseUrl = server_url;
}
