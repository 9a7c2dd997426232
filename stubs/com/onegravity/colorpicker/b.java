/*
 * Stand-in for the colour-picker library's dialog, under the names its callers use: a small real
 * picker with one slider per channel (alpha too when asked for) and a preview of the colour. n()
 * shows it and returns its id; OK hands the colour to the listener, and closing tells it.
 */
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class b {

    private static int nextId = 0;
    private final int id = nextId++;
    private final AlertDialog dialog;
    private int color;
    c listener;

    public b(Context context, int initialColor, boolean useAlpha) {
        color = useAlpha ? initialColor : initialColor | 0xFF000000;
        LinearLayout sliders = new LinearLayout(context);
        sliders.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        sliders.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] channelShifts = useAlpha ? new int[]{24, 16, 8, 0} : new int[]{16, 8, 0};
        for (final int shift : channelShifts) {
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            slider.setProgress((color >>> shift) & 0xFF);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            sliders.addView(slider);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(sliders)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.f(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                m.openDialogs.remove(id);
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }

    public int n() {
        m.openDialogs.put(id, this);
        dialog.show();
        return id;
    }
}
