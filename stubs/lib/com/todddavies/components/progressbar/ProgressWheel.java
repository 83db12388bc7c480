package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ProgressWheel view library (not served): while spinning, a red arc sweeps round
 * from the top at the spin speed, in degrees a second, and starts again after a full turn.
 */
public class ProgressWheel extends View {
	private static final long FRAME_MS = 40;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private int spinSpeed = 36;
	/**
	 * The uptime when spinning started, -1 while still.
	 */
	private long spinStart = -1;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setColor(0xFFE53935);
	}

	public void setSpinSpeed(int degreesPerSecond) {
		spinSpeed = degreesPerSecond;
	}

	public void spin() {
		spinStart = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopSpinning() {
		spinStart = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (spinStart < 0)
			return;
		float sweep = ((SystemClock.uptimeMillis() - spinStart) * spinSpeed / 1000f) % 360;
		float inset = paint.getStrokeWidth() / 2;
		arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(arcBounds, -90, sweep, false, paint);
		postInvalidateDelayed(FRAME_MS);
	}
}
