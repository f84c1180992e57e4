/*
 * Draws its drawable clipped to a circle inside up to two solid rings. onDraw paints each ring as
 * a full disc, outside colour first, and shrinks the radius by the border thickness after each
 * one. It then fills the remaining circle with the drawable through a bitmap shader.
 */
package com.zalvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvania.seventyoreighty.R;

/**
 * 圆形头像，可带内外两圈边框（roundedimageview 属性）
 */
public class RoundImageView extends ImageView {
	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		int size = Math.min(w, h);
		// A new square bitmap the size of the shorter side is made on every draw, and the drawable
		// is stretched to fill it, not cropped.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(c);
		float cx = w / 2f, cy = h / 2f, radius = size / 2f;
		paint.setStyle(Paint.Style.FILL);
		// A colour of 0 or zero thickness skips a ring: a 100 px view with 5 px borders paints
		// discs of radius 50 and 45, then the image at 40.
		for (int color : new int[] { outsideColor, insideColor }) {
			if (color != 0 && borderThickness > 0) {
				paint.setShader(null);
				paint.setColor(color);
				canvas.drawCircle(cx, cy, radius, paint);
				radius -= borderThickness;
			}
		}
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.translate(cx - size / 2f, cy - size / 2f);
		canvas.drawCircle(size / 2f, size / 2f, radius, paint);
		canvas.restore();
	}
}
