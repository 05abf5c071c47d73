package com.frame.walker.view.autofittextview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its width, down to a
 * minimum of 8sp. The size given in XML (or the default) is the largest it uses.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8f;

	private float maxTextSize;
	private float minTextSize;
	/** False while TextView's constructor runs, before the sizes above are known. */
	private boolean ready;

	public AutofitTextView(Context context) {
		super(context);
		init(context);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		setSingleLine(true);
		ready = true;
		refit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refit();
		}
	}

	private void refit() {
		if (!ready) {
			return;
		}
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > minTextSize && paint.measureText(text) > available) {
			size = Math.max(size - 1, minTextSize);
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
