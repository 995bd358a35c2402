/*
 * Shows a colour dialog with a swatch above three sliders, seeded from the red, green and blue
 * channels of the starting colour. Each slider move repaints the swatch from all three sliders and
 * passes that colour to the listener's onColorChanged. The OK button passes the same colour to
 * onColorPicked, and the dialog then closes.
 */
package com.milaren.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour dialog with red, green and blue sliders over a swatch. Every change is reported through
 * onColorChanged, and OK reports the colour through onColorPicked and closes.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    private final OnColorChangedListener mListener;
    private final View mSwatch;
    private final SeekBar[] mBars = new SeekBar[3];

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor, int titleResId) {
        super(context);
        mListener = listener;
        setTitle(titleResId);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSwatch = new View(context);
        mSwatch.setBackgroundColor(initialColor);
        // The swatch is 48 density-independent pixels tall, cast down to whole pixels: at density
        // 1.5 this is 72 px, and at 1.33 it is 63.84, truncated to 63.
        layout.addView(mSwatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        int[] values = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
        for (int i = 0; i < mBars.length; i++) {
            mBars[i] = new SeekBar(context);
            mBars[i].setMax(255);
            // The progress is set before the listener is attached, so seeding the sliders does not
            // call onColorChanged.
            mBars[i].setProgress(values[i]);
            mBars[i].setOnSeekBarChangeListener(this);
            layout.addView(mBars[i]);
        }
        setView(layout);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onColorPicked(mSwatch, getColor());
            }
        });
    }

    /**
     * Color.rgb always gives full opacity, so any alpha in the starting colour is not kept in the
     * reported colour.
     */
    private int getColor() {
        return Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The colour is rebuilt from all three bars, so it does not matter which bar moved or
        // whether the user moved it.
        mSwatch.setBackgroundColor(getColor());
        mListener.onColorChanged(mSwatch, getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
