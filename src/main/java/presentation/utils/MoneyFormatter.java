/*
 * Formats chart axis values and per-entry value labels the same way: the number passed through
 * Utilidades.deleteZero with the currency symbol appended after it, so axis and data labels match.
 */
package presentation.utils;

import Objetos.Currency;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import utilidades.Utilidades;

public class MoneyFormatter implements IValueFormatter, IAxisValueFormatter {

    private final Currency currency;

    public MoneyFormatter(Currency currency) {
        this.currency = currency;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Utilidades.deleteZero(value) + currency.getSymbol();
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Entry, data set index and viewport are ignored; only the value matters.
        return  Utilidades.deleteZero(value) + currency.getSymbol();
    }
}
