/*
 * Builds a colour picker in code: a swatch above three SeekBars that edit one shared HSV array in
 * place, with each move repainting the swatch from it. The array is filled from the initial colour
 * before the bars are made, so each bar starts at that colour's value. OK passes onOk the colour
 * built from the array and the fixed alpha. The Cancel button and any cancel of the dialog, such
 * as back, both call onCancel. The dialog is created in the constructor and appears only when show
 * is called.
 */
package com.belmenex.videopenamlikhe.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper;

/**
 * A colour picker: hue, saturation and brightness bars that start from the initial colour, and a
 * swatch of the colour picked. OK hands it on; Cancel and back call onCancel.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        /**
         * Each callback passes the picker itself, so one listener can tell several pickers apart.
         */
        void onCancel(COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog dialog);

        void onOk(COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    /**
     * Hue runs 0-360 and saturation and value run 0-1, as Color.colorToHSV fills them; the bars
     * write straight into this array.
     */
    private final float[] hsv = new float[3];
    /**
     * Fixed at construction; no bar changes it.
     */
    private final int alpha;
    private final View swatch;

    public COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
        // Without alpha the colour picked is always opaque.
        alpha = supportsAlpha ? Color.alpha(color) : 0xff;
        // Must run before the swatch and bars are made, since getColor and addBar both read hsv.
        Color.colorToHSV(color, hsv);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        swatch.setBackgroundColor(getColor());
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper.dpToPx(context, 48));
        addBar(layout, "Hue", 360, 0);
        addBar(layout, "Saturation", 100, 1);
        addBar(layout, "Brightness", 100, 2);

        // Inside the anonymous listeners, this would name the listener, so the picker is captured
        // here.
        final COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog self = this;
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // getColor is read at click time, so the result reflects the bars' last
                        // positions.
                        listener.onOk(self, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(self);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancels by back reach here rather than the Cancel button's listener, so
                        // the listener hears of them too.
                        listener.onCancel(self);
                    }
                })
                .create();
    }

    /**
     * Hue (index 0) runs 0-360; saturation and brightness run 0-100 for 0-1.
     */
    private void addBar(LinearLayout layout, String label, int max, final int index) {
        TextView text = new TextView(layout.getContext());
        text.setText(label);
        layout.addView(text);
        SeekBar bar = new SeekBar(layout.getContext());
        bar.setMax(max);
        // Set before the listener is attached, so this first rounding does not write back into
        // hsv. Hue maps one to one, while saturation and value are scaled by 100 and rounded:
        // saturation 0.456 starts its bar at 46.
        bar.setProgress(Math.round(index == 0 ? hsv[0] : hsv[index] * 100));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The reverse mapping: the saturation bar at 46 sets 0.46. A hue bar at 360 gives
                // the same colour as 0.
                hsv[index] = index == 0 ? progress : progress / 100f;
                swatch.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(bar);
    }

    private int getColor() {
        // For example, alpha 0xff with hsv {0, 1, 1} gives opaque red, 0xffff0000.
        return Color.HSVToColor(alpha, hsv);
    }

    public void show() {
        dialog.show();
    }
}
