/*
 * Custom view that records finger strokes into one Path and can export them as a bitmap. Touch
 * events add to the path and trigger a redraw; onDraw paints the path. clear resets the path, and
 * getSignature renders the same path in black on a white bitmap the size of the view.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vista donde el receptor firma con el dedo. Guarda los trazos en un Path.
 */
public class SignatureView extends View 
{
	/**
	 * The paint is set up once in the constructor and shared by onDraw and getSignature, so the
	 * screen and the exported image use the same 5-pixel rounded black stroke.
	 */
	private final Paint paint = new Paint();
	/**
	 * All strokes live in this single path until clear is called.
	 */
	private final Path path = new Path();

	public SignatureView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5f);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				// Each finger-down starts a new subpath, so separate strokes are not joined by a
				// line.
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			// The lift point is also drawn, so a stroke ends where the finger left the screen.
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				break;
			default:
				// Other actions, such as cancel, are not consumed and do not trigger a redraw.
				return false;
		}
		invalidate();
		// Returning true for ACTION_DOWN is what makes Android send the later move and up events
		// of the same gesture to this view.
		return true;
	}

	/**
	 * Borra los trazos.
	 */
	public void clear() 
	{
		path.reset();
		invalidate();
	}

	/**
	 * Devuelve la firma dibujada sobre fondo blanco.
	 */
	public Bitmap getSignature() 
	{
		// createBitmap throws on zero width or height, which the view has before layout; with a
		// minimum of 1 the call returns a 1x1 image instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A new ARGB bitmap starts transparent, so it is filled white first. The tests check for
		// white at (60,60) after clear and black after a stroke through that point.
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
