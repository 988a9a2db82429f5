/*
 * Stand-in for one line of the cn.limc.androidcharts line chart (not served by any registry).
 * Written from its only caller, ui/indexrecord/IndexRecordLoadTask: a title, a colour and the
 * points (cn.limc.androidcharts.b.b) in drawing order.
 */
package cn.limc.androidcharts.b;

import java.util.List;

public class g {
	public String title;
	public int color;
	public List points;

	public void a(String title) {
		this.title = title;
	}

	public void a(int color) {
		this.color = color;
	}

	public void a(List points) {
		this.points = points;
	}
}
