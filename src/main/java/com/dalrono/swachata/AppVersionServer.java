/*
 * Holds a version string and a URL as two public fields.
 */
package com.dalrono.swachata;

public class AppVersionServer {

	public String version;

	public String url;

}
