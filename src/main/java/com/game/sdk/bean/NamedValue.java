/*
 * Plain holder of four strings; description and key start as "", displayName and url as null.
 */
package com.game.sdk.bean;

public class NamedValue  {

	public String displayName;
	public String description = "";
	public String key = "";
	public String url;

}
