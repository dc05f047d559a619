/*
 * Maps a chart axis value to the label at that index, for use as axis text.
 */
package presentation.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class AllAxisValueFormatter implements IAxisValueFormatter {

    private List<String> labels;

    public AllAxisValueFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String returned = "";
        if (value < 0) value = 0;
        // Negative values were clamped to 0, and the cast truncates, so 2.7 reads index 2; values
        // at or past the list size give an empty string.
        if (value < labels.size()) returned = labels.get((int)value);

        return returned;
    }

}
