/*
 * Draws an on/off switch from three drawable resources turned into bitmaps: one track for each
 * state and a thumb painted at thumbX. A short tap goes through the View click listener, which
 * flips the state and jumps the thumb to an end. A drag moves the thumb with the finger and, on
 * release, snaps it to the nearer end. Both paths notify the SwitchListener only when the state
 * differs from lastChecked, while setSwitchButtonSelect changes the state without notifying.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnelin.walkermanager.R;

public class MySwitchButton extends View {
	private Bitmap trackNormal, trackSelected, thumb;
	private int downX, thumbX, thumbRange, moveDistance;
	private boolean checked, lastChecked, enabled = true;
	private SwitchListener listener;

	public MySwitchButton(Context context) {
		super(context);
		initView();
	}
	
	
	public MySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MySwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		Drawable ndrawable = this.getResources().getDrawable(R.drawable.shape_switch_bg_normal);
		Drawable sdrawable = this.getResources().getDrawable(R.drawable.shape_switch_bg_select);
		Drawable cdrawable = this.getResources().getDrawable(R.drawable.shape_switch_cycle);
		trackNormal = drawableToBitmap(ndrawable);
		trackSelected = drawableToBitmap(sdrawable);
		thumb = drawableToBitmap(cdrawable);
		// Rightmost thumb offset, leaving a 2px gap; for example a 100px track and a 50px thumb
		// give 48.
		thumbRange = trackNormal.getWidth() - thumb.getWidth() - 2;
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(enabled) {
					if(checked) {
						checked = false;
						thumbX = 2;
					} else {
						checked = true;
						thumbX = thumbRange;
					}
					invalidate();
					if(lastChecked != checked && null != listener) {
						listener.onChanged(checked);
					}
					lastChecked = checked;
				}
				
			}
		});
	}
	
	private Bitmap drawableToBitmap(Drawable drawable) {  
        int width = drawable.getIntrinsicWidth() ;  
        int height = drawable.getIntrinsicHeight() ;  
        Bitmap bitmap = Bitmap.createBitmap(width, height,  
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, width, height);  
        drawable.draw(canvas);  
        return bitmap;  
    } 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(trackNormal.getWidth(), trackNormal.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(checked) {
			canvas.drawBitmap(trackSelected, 0, 0, null);
		} else {
			canvas.drawBitmap(trackNormal, 0, 0, null);
		}
		canvas.drawBitmap(thumb, thumbX, 0, null);
	}
	
	public void setOnSelectedChangeListener(SwitchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets both checked and lastChecked, so a later tap or drag compares against this state, and
	 * no listener call is made here.
	 */
	public void setSwitchButtonSelect(boolean select){
		if(select){
			thumbX = thumbRange;
		}else{
			thumbX = 0;
		}
		checked = select;
		lastChecked = select;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) event.getX();
				int dx = moveX - downX;
				moveDistance += Math.abs(dx);
				thumbX += dx;
				if (thumbX < 0) {
					thumbX = 0;
				} else if (thumbX > thumbRange) {
					thumbX = thumbRange;
				}
				invalidate();
				// Moving the reference point makes each dx a step since the previous event rather
				// than since the touch began.
				downX = moveX;
				break;
			case MotionEvent.ACTION_UP:
				// 滑动距离超过5视为拖动，此时不按点击处理
				if(moveDistance > 5) {
					enabled = false;
				} else {
					enabled = true;
				}
				moveDistance = 0;
				// A tap falls through to the superclass, which fires the click listener and so the
				// toggle in initView; a drag instead snaps below, and enabled stays false so the
				// click that follows changes nothing.
				if(enabled) return super.onTouchEvent(event);
				// Snap to the nearer end: with thumbRange 48, a thumb at 23 goes to 0 (off) and
				// one at 24 goes to 48 (on).
				if (thumbX < thumbRange / 2) {
					thumbX = 0;
					checked = false;
				} else {
					thumbX = thumbRange;
					checked = true;
				}
				if(lastChecked != checked && null != listener) {
					listener.onChanged(checked);
				}
				lastChecked = checked;
				invalidate();
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		// Once this view handles the touch, the parent is asked not to intercept, so a scrolling
		// container cannot take over the drag.
		if(result) getParent().requestDisallowInterceptTouchEvent(true);
		return result;
	}
	
	public interface SwitchListener {
		public void onChanged(boolean check);
	}
}
