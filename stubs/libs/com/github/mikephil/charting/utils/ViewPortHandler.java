// Stand-in for MPAndroidChart's ViewPortHandler: only a type here; value formatters receive
// the chart's instance.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
