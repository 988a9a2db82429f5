/*
 * Stand-in for cn.limc.androidcharts.entity.DateValueEntity, one point of the cn.limc.androidcharts
 * line chart (not served by any registry). Written from its only caller,
 * ui/indexrecord/IndexRecordLoadTask: a value and its date (yyyyMMdd as an int).
 */
package cn.limc.androidcharts.entity;

public class DateValueEntity {
	public final float value;
	public final int date;

	public DateValueEntity(float value, int date) {
		this.value = value;
		this.date = date;
	}
}
