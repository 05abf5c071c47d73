/*
 * Adds a clear button to an EditText. The clear icon shows at the right end while there is text
 * and is hidden when the field is empty. It is refreshed after every edit and once at construction
 * for preset text. A touch-up near the right edge empties the field.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talnelin.walkermanager.R;

/**
* 带清除按钮的编辑框
*/
public class EditTextWithDel extends EditText {

	private Drawable clearIcon;
	private Drawable grayClearIcon;
	private Context context;

	public EditTextWithDel(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() { 
		
		grayClearIcon = context.getResources().getDrawable(R.drawable.delete_gray);
		clearIcon =  context.getResources().getDrawable(R.drawable.delete);
		this.addTextChangedListener(new TextWatcher() { 
			 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override 
			public void afterTextChanged(Editable s) {
				updateClearIcon(); 
			}
		});  

		updateClearIcon();
	}

	/**
	 * 有内容时显示清除图标，否则隐藏
	 */  
	private void updateClearIcon() {
		// Only the clear icon is ever set as the right drawable; any left, top or bottom drawables
		// are removed as well.
		if (length()<1)
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else
        	this.setCompoundDrawablesWithIntrinsicBounds(null,null,clearIcon,null);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIcon!=null && event.getAction() == MotionEvent.ACTION_UP) {
			// Raw screen coordinates are compared with the global visible rect, and the hit area
			// is its rightmost 80 pixels (not dp); for example, a view spanning x 100 to 700
			// accepts taps from 620 to 700.
			int xDown = (int) event.getRawX();
			int yDown = (int) event.getRawY();
			Rect rect = new Rect();
			this.getGlobalVisibleRect(rect);
			rect.left = rect.right - 80;
			if (rect.contains(xDown, yDown)) {
				this.setText("");
			}
		}
		// Called after clearing so normal focus and cursor handling still runs.
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
}
