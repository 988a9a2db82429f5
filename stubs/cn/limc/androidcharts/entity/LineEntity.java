/*
 * Stand-in for cn.limc.androidcharts.entity.LineEntity, one line of the cn.limc.androidcharts line
 * chart (not served by any registry). Written from its only caller,
 * ui/indexrecord/IndexRecordLoadTask: a title, a colour and the points
 * (cn.limc.androidcharts.entity.DateValueEntity) in drawing order.
 */
package cn.limc.androidcharts.entity;

import java.util.List;

public class LineEntity {
	public String title;
	public int color;
	public List points;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLineColor(int color) {
		this.color = color;
	}

	public void setLineData(List points) {
		this.points = points;
	}
}
