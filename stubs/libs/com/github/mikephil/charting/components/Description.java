// Stand-in for MPAndroidChart's Description: the chart description switch.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
