/*
 * A plain holder for one folder's name, its image count and the path of the image used as its
 * cover.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

public class PathItem {
	private String name;
	private int count;
	private String coverPath;
	
	public String getCoverPath() {
		return coverPath;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	
}
