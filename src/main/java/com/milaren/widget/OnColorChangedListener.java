/*
 * Two callbacks that each receive a view and an int color.
 */
package com.milaren.widget;

import android.view.View;

public interface OnColorChangedListener {
    abstract void onColorChanged(View v, int color);
    abstract void onColorPicked(View v, int color);
}
