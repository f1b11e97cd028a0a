/*
 * Holds two server address strings as shared static constants.
 */
package com.drararia.traveltoxinjiang;

public class Constant {

	public static final String API_URL = "http://api.example";
	public static final String SPECIAL_API_URL = "http://203.0.113.6:10280/indexn.html";

}
