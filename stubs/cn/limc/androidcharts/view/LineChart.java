/*
 * Stand-in for the line chart View of cn.limc.androidcharts (not served by any registry).
 * Written from its callers (ui/indexrecord/IndexStatListFragment, IndexRecordLoadTask) with only
 * the members they call: it draws the given lines of points (cn.limc.androidcharts.entity.LineEntity
 * holding cn.limc.androidcharts.entity.DateValueEntity), the latitude/longitude grid and the axis
 * labels (values on the Y axis, scientific when asked; the points' yyyyMMdd dates on the X axis).
 */
package cn.limc.androidcharts.view;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

public class LineChart extends View {
	private boolean displayBorder = true;
	private int borderColor = Color.GRAY;
	private int axisXColor = Color.GRAY;
	private int axisYColor = Color.GRAY;
	private int axisWidth = 1;
	private int axisXPosition = 1;
	private int latitudeColor = Color.GRAY;
	private int longitudeColor = Color.GRAY;
	private int latitudeFontColor = Color.GRAY;
	private int longitudeFontColor = Color.GRAY;
	private int latitudeFontSize = 12;
	private int longitudeFontSize = 12;
	private boolean displayLatitude = true;
	private boolean displayLongitude = true;
	private boolean displayLatitudeTitle = true;
	private boolean displayLongitudeTitle = true;
	private int paddingTop;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	private int axisYTitleQuadrantWidth = 50;
	private int axisXTitleQuadrantHeight = 20;
	private int strokeWidth = 1;
	private int circleRadius = 3;
	private int latitudeNum = 1;
	private int longitudeNum = 1;
	private boolean scientificNumber;
	private int maxPointNum;
	private List linesData;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDisplayBorder(boolean displayBorder) { this.displayBorder = displayBorder; }
	public void setBorderColor(int color) { this.borderColor = color; }
	public void setAxisXColor(int color) { this.axisXColor = color; }
	public void setAxisYColor(int color) { this.axisYColor = color; }
	public void setAxisWidth(int width) { this.axisWidth = width; }
	/** 1 puts the X axis at the bottom of the data area, any other value at its top. */
	public void setAxisXPosition(int position) { this.axisXPosition = position; }
	public void setLatitudeColor(int color) { this.latitudeColor = color; }
	public void setLongitudeColor(int color) { this.longitudeColor = color; }
	public void setLatitudeFontColor(int color) { this.latitudeFontColor = color; }
	public void setLongitudeFontColor(int color) { this.longitudeFontColor = color; }
	public void setLatitudeFontSize(int size) { this.latitudeFontSize = size; }
	public void setLongitudeFontSize(int size) { this.longitudeFontSize = size; }
	public void setDisplayLatitude(boolean display) { this.displayLatitude = display; }
	public void setDisplayLongitude(boolean display) { this.displayLongitude = display; }
	public void setDisplayLatitudeTitle(boolean display) { this.displayLatitudeTitle = display; }
	public void setDisplayLongitudeTitle(boolean display) { this.displayLongitudeTitle = display; }
	public void setDataQuadrantPaddingTop(int padding) { this.paddingTop = padding; }
	public void setDataQuadrantPaddingBottom(int padding) { this.paddingBottom = padding; }
	public void setDataQuadrantPaddingLeft(int padding) { this.paddingLeft = padding; }
	public void setDataQuadrantPaddingRight(int padding) { this.paddingRight = padding; }
	public void setAxisYTitleQuadrantWidth(int width) { this.axisYTitleQuadrantWidth = width; }
	public void setAxisXTitleQuadrantHeight(int height) { this.axisXTitleQuadrantHeight = height; }
	public void setStrokeWidth(int width) { this.strokeWidth = width; }
	public void setCircleRadius(int radius) { this.circleRadius = radius; }
	public void setLatitudeNum(int num) { this.latitudeNum = Math.max(1, num); }
	public void setLongitudeNum(int num) { this.longitudeNum = Math.max(1, num); }
	/** Y labels in E notation ("1.50E+03"). */
	public void setScientificNumber(boolean scientific) { this.scientificNumber = scientific; }
	/** The X axis holds this many point slots; the points of a line take them from the left. */
	public void setMaxPointNum(int num) { this.maxPointNum = num; }
	/** A list of cn.limc.androidcharts.entity.LineEntity; null draws the empty grid. */
	public void setLinesData(List lines) { this.linesData = lines; }

	/** The caller turns the touch cross off; this stand-in never draws one. */
	public void setDisplayCrossXOnTouch(boolean display) { }
	/**
	 * This setter is empty as well, whereas the library's chart draws the horizontal line of the
	 * touch cross when it is on.
	 */
	public void setDisplayCrossYOnTouch(boolean display) { }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float quadrantLeft = axisYTitleQuadrantWidth;
		float quadrantBottom = height - axisXTitleQuadrantHeight;
		float left = quadrantLeft + paddingLeft;
		float right = width - paddingRight;
		float top = paddingTop;
		float bottom = quadrantBottom - paddingBottom;

		// value range of all points
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		int pointCount = 0;
		if (linesData != null) {
			for (int i = 0; i < linesData.size(); i++) {
				List points = ((LineEntity) linesData.get(i)).points;
				for (int j = 0; points != null && j < points.size(); j++) {
					float value = ((DateValueEntity) points.get(j)).value;
					min = Math.min(min, value);
					max = Math.max(max, value);
				}
				pointCount = Math.max(pointCount, points == null ? 0 : points.size());
			}
		}
		if (pointCount == 0) {
			min = 0;
			max = 1;
		} else if (max == min) {
			float delta = max == 0 ? 1 : Math.abs(max) / 10;
			min -= delta;
			max += delta;
		}
		int slots = Math.max(maxPointNum, pointCount);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		// latitude lines and value labels
		for (int k = 0; k <= latitudeNum; k++) {
			float y = bottom - (bottom - top) * k / latitudeNum;
			if (displayLatitude) {
				paint.setColor(latitudeColor);
				canvas.drawLine(quadrantLeft, y, width, y, paint);
			}
			if (displayLatitudeTitle) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(latitudeFontColor);
				String text = formatValue(min + (max - min) * k / latitudeNum);
				fitText(text, latitudeFontSize, quadrantLeft - 6);
				paint.setTextAlign(Paint.Align.RIGHT);
				float baseline = Math.max(paint.getTextSize(), Math.min(quadrantBottom, y + paint.getTextSize() / 3f));
				canvas.drawText(text, quadrantLeft - 4, baseline, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		// longitude lines and date labels, newest first; a label that would overlap the one
		// drawn right of it is left out
		List firstPoints = pointCount > 0 ? firstLinePoints() : null;
		float labelEdge = Float.MAX_VALUE;
		for (int k = longitudeNum; k >= 0; k--) {
			int slot = Math.round((float) k * (slots - 1) / longitudeNum);
			float x = slotX(slot, slots, left, right);
			if (displayLongitude) {
				paint.setColor(longitudeColor);
				canvas.drawLine(x, top, x, quadrantBottom, paint);
			}
			if (displayLongitudeTitle && firstPoints != null && slot < firstPoints.size()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(longitudeFontColor);
				String text = formatDate(((DateValueEntity) firstPoints.get(slot)).date);
				fitText(text, longitudeFontSize, (width - quadrantLeft) / (longitudeNum + 1) - 4);
				float half = paint.measureText(text) / 2;
				float center = Math.max(half, Math.min(width - half, x));
				if (center + half + 4 <= labelEdge) {
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(text, center, quadrantBottom + 4 + longitudeFontSize, paint);
					labelEdge = center - half;
				}
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		// axes and border
		paint.setStrokeWidth(axisWidth);
		paint.setColor(axisXColor);
		float axisY = axisXPosition == 1 ? quadrantBottom : 0;
		canvas.drawLine(quadrantLeft, axisY, width, axisY, paint);
		paint.setColor(axisYColor);
		canvas.drawLine(quadrantLeft, 0, quadrantLeft, quadrantBottom, paint);
		if (displayBorder) {
			paint.setStrokeWidth(1);
			paint.setColor(borderColor);
			canvas.drawRect(0, 0, width - 1, height - 1, paint);
		}
		// the lines
		for (int i = 0; linesData != null && i < linesData.size(); i++) {
			LineEntity line = (LineEntity) linesData.get(i);
			if (line.points == null) {
				continue;
			}
			Path path = new Path();
			paint.setColor(line.color);
			for (int j = 0; j < line.points.size(); j++) {
				DateValueEntity point = (DateValueEntity) line.points.get(j);
				float x = slotX(j, slots, left, right);
				float y = bottom - (bottom - top) * (point.value - min) / (max - min);
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, circleRadius, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawPath(path, paint);
		}
	}

	private List firstLinePoints() {
		for (int i = 0; i < linesData.size(); i++) {
			List points = ((LineEntity) linesData.get(i)).points;
			if (points != null && points.size() > 0) {
				return points;
			}
		}
		return null;
	}

	/** Sets the paint to the given size, smaller where the text would not fit the room. */
	private void fitText(String text, float size, float room) {
		paint.setTextSize(size);
		float textWidth = paint.measureText(text);
		if (textWidth > room && room > 0) {
			paint.setTextSize(size * room / textWidth);
		}
	}

	private static float slotX(int slot, int slots, float left, float right) {
		return slots <= 1 ? (left + right) / 2 : left + (right - left) * slot / (slots - 1);
	}

	private String formatValue(float value) {
		if (scientificNumber) {
			return String.format(Locale.US, "%.2E", value);
		}
		return new DecimalFormat("0.##").format(value);
	}

	/** yyyyMMdd -> MM/dd */
	private static String formatDate(int date) {
		return String.format(Locale.US, "%02d/%02d", date / 100 % 100, date % 100);
	}
}
