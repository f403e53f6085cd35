/*
 * Stand-in for the TextDrawable library (com.amulyakhare:textdrawable), which no registry here
 * serves. Written from this app's calls only: a filled circle of one colour with a centred text,
 * an optional darker border and bold text, configured through builder().beginConfig()...endConfig().
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderThickness;

	private TextDrawable(Builder builder, String text, int color) {
		super(new OvalShape());
		// No intrinsic size, so that an ImageView draws it at its own bounds.
		setIntrinsicWidth(-1);
		setIntrinsicHeight(-1);
		this.text = text;
		this.borderThickness = builder.borderThickness;
		getPaint().setColor(color);
		textPaint.setColor(builder.textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderThickness);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		borderPaint.setColor(Color.HSVToColor(hsv));
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		float cx = getBounds().exactCenterX();
		float cy = getBounds().exactCenterY();
		if (borderThickness > 0) {
			float radius = (Math.min(getBounds().width(), getBounds().height()) - borderThickness) / 2f;
			canvas.drawCircle(cx, cy, radius, borderPaint);
		}
		textPaint.setTextSize(Math.min(getBounds().width(), getBounds().height()) / 2f);
		canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	public static class Builder {
		private int borderThickness = 0;
		private int textColor = Color.WHITE;
		private boolean bold = false;

		public Builder beginConfig() {
			return this;
		}

		public Builder withBorder(int thickness) {
			borderThickness = thickness;
			return this;
		}

		public Builder textColor(int color) {
			textColor = color;
			return this;
		}

		public Builder bold() {
			bold = true;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(this, text, color);
		}
	}
}
