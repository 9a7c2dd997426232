/*
 * Stand-in for the Croller knob library (not served): the framework's SeekBar does the turning;
 * the listener gets each progress and the label is drawn over the bar.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Unlike the library's Croller, a custom View that draws its own circular knob, this stub is a
 * linear SeekBar with the label drawn centred along its top edge.
 */
public class Croller extends SeekBar {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnProgressChangedListener(final a listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.a(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(label, getWidth() / 2f, labelPaint.getTextSize(), labelPaint);
    }

    public interface a {
        void a(int progress);
    }
}
