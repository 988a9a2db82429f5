/*
 * Pairs an int code with a text string, both set by the constructor and left public and mutable.
 */
package com.calvilor.healthmonitor.database.model;

public class IdLabel{
	public int code;
	public String text;
	public IdLabel(int code, String text){
		this.code = code;
		this.text = text;
	}
}
