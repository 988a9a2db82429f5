/*
 * Stand-in for one point of the cn.limc.androidcharts line chart (not served by any registry).
 * Written from its only caller, ui/indexrecord/IndexRecordLoadTask: a value and its date
 * (yyyyMMdd as an int).
 */
package cn.limc.androidcharts.b;

public class b {
	public final float value;
	public final int date;

	public b(float value, int date) {
		this.value = value;
		this.date = date;
	}
}
