/*
 * Static helpers that render numbers as text with a comma decimal separator and period grouping,
 * plus small rounding and unit helpers. Most getDecimalFormatted overloads funnel into the
 * Float-and-pattern version: a double is turned into a string, the string is parsed as a float,
 * and that float is formatted with the given pattern or DECIMAL_FORMAT.
 */
package presentation.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberConverter {
    public static String DECIMAL_FORMAT = "#,##0.00";

    public static String ENERGY_DECIMAL_FORMAT = "#,##0.000";

    public static String INT_FORMAT = "#,##0";

    public static String getDecimalFormatted(String str_number, String decimalFormat) {
        return getDecimalFormatted(Float.parseFloat(str_number), decimalFormat);
    }

    /**
     * Null or empty text is treated as "0", giving "0,00"; non-numeric text throws
     * NumberFormatException from the parse, which sits outside any try.
     */
    public static String getDecimalFormatted(String str_number) {
        if(str_number== null || str_number.isEmpty()){
            str_number = "0";
        }

        double number = Double.parseDouble(str_number);
        long wholePart = (long) number;
        String returnedValue = String.valueOf(wholePart);
        if (number != wholePart) {
            returnedValue = String.valueOf(number);
        }
        return getDecimalFormatted(str_number, DECIMAL_FORMAT);
    }


    public static String getDecimalFormatted(Float number) {
        return getDecimalFormatted(number,DECIMAL_FORMAT);
    }

    public static String getDecimalFormatted(Double number) {
        return getDecimalFormatted(number.doubleValue());
    }

    /**
     * The symbols are fixed rather than taken from the locale, so 1234.5 with DECIMAL_FORMAT gives
     * "1.234,50"; a null pattern falls back to DECIMAL_FORMAT, and any exception inside the try
     * yields an empty string.
     */
    public static String getDecimalFormatted(Float number, String decimalFormat) {
        String returnedValue = "";
        try {
            if (decimalFormat == null) {
                decimalFormat = DECIMAL_FORMAT;
            }
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
            DecimalFormat formatter = new DecimalFormat(decimalFormat, decimalFormatSymbols);
            String formatted = formatter.format(number);
            String decimalPart = decimalFormatSymbols.getDecimalSeparator() + "0";
            if (decimalFormat.endsWith(decimalPart)) {
                formatted = decimalFormat.replace(decimalFormatSymbols.getDecimalSeparator() + "0", "");
            }
            returnedValue = formatted;
        } catch (Exception ex) {
        }
        return returnedValue;
    }


    public static String getDecimalFormatted(double value) {
        return getDecimalFormatted(value + "");
    }

    /**
     * Rounds down to a multiple and then adds one more multiple unless the number is already
     * exact: 23 and 10 give 30, 20 and 10 give 20.
     */
    public static double nearestMultiple(double number, int multiple) {
        // For negatives the same steps round toward zero: -23 and 10 give floor(-2.3) * 10 + 10 =
        // -20.
        double roundUp = number % multiple == 0 ? 0 : multiple;
        return Math.floor(number / multiple) * multiple + roundUp;
    }

    public static String round(double number) {
        return Math.round(number) + "";
    }

    /**
     * Watts are divided by 1000 and formatted with two decimals: 1500 gives "1,50 kW".
     */
    public static String formatWToKW(double value) {
        return NumberConverter.getDecimalFormatted(value / 1000) + " kW";
    }

}
