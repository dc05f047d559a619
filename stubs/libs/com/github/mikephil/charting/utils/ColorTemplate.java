// Stand-in for MPAndroidChart's ColorTemplate: a few palettes of distinct colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These palettes hold five colours each, but not the library's own RGB values, so slices
     * coloured from them differ from MPAndroidChart's.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 140), Color.rgb(250, 230, 140), Color.rgb(250, 190, 140),
            Color.rgb(140, 220, 250), Color.rgb(250, 150, 170)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 70, 120), Color.rgb(250, 150, 60), Color.rgb(240, 210, 70),
            Color.rgb(100, 190, 110), Color.rgb(50, 150, 200)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 40), Color.rgb(240, 140, 0), Color.rgb(220, 200, 30),
            Color.rgb(50, 160, 80), Color.rgb(40, 90, 200)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 225, 230), Color.rgb(140, 190, 200), Color.rgb(90, 150, 170),
            Color.rgb(60, 110, 130), Color.rgb(30, 70, 90)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(180, 160, 220), Color.rgb(230, 170, 200), Color.rgb(170, 210, 190),
            Color.rgb(240, 220, 170), Color.rgb(170, 190, 230)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
