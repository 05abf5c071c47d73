/*
 * Exposes one static PopupWindow slot through a getter, shared across the process.
 */
package com.talnelin.walkermanager.util;

import android.widget.PopupWindow;

public class PopupHolder {

    private static PopupWindow popupWindow;
    
    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }
	
}
