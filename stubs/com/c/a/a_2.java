// Stand-in for com.c.a.a_2, an obfuscated status-bar tint manager that MainActivity uses by its
// obfuscated names: a(boolean) switches the tint on or off, a(int) sets its colour. It is the same
// thing as com.statusbar.tint.StatusBarTint, so it extends it.
package com.c.a;

import android.app.Activity;

import com.statusbar.tint.StatusBarTint;

public class a_2 extends StatusBarTint {

    public a_2(Activity activity) {
        super(activity);
    }

    /** 开启/关闭着色 */
    public void a(boolean enabled) {
        setTintEnabled(enabled);
    }

    /** 着色颜色 */
    public void a(int color) {
        setTintColor(color);
    }
}
