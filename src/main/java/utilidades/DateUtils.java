/*
 * Converts date strings between the client pattern, the server pattern and a shared pattern held
 * in Datos.DATE_FORMAT, and pulls day, month, year or month-name pieces out of them. Every method
 * builds fresh SimpleDateFormat objects on each call, so no formatter is shared between threads.
 * Most parsers read Datos.DATE_FORMAT, which checkFormatNull sets to the server pattern whenever
 * it meets a null format, so passing null to a format-taking method changes how later calls parse.
 * Failures are caught and turn into a default: today, an empty string, null, 0 or 1, depending on
 * the method.
 */
package utilidades;

import Objetos.Contabilidad;
import Objetos.Usuario;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateUtils {
    /**
     * Tag for the Log.d calls in strToDay, strToMonth and strToYear.
     */
    private static final String LOG_TAG = DateUtils.class.getSimpleName();

    /**
     * One minute in milliseconds, 60 × 1000 = 60,000; Datos multiplies it by 3 for a three-minute
     * wait.
     */
    public static final long MS_MINUTE = 60 * 1000;

    /**
     * Converts a client date such as "5/03/24" to server form "2024-03-05". On any failure,
     * including null input, it returns today in the server pattern.
     */
    public static String dcToSql(String fechaS){
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, for example "32/01/24" parses as 1 February 2024.
            SimpleDateFormat formato = new SimpleDateFormat(Datos.DATE_CLIENT_FORMAT);
            Date fecha = formato.parse(fechaS);
            SimpleDateFormat formato_salida = new SimpleDateFormat(Datos.DATE_SERVER_FORMAT);
            return formato_salida.format(fecha);
        }catch (Exception ex){
            // The fallback goes through getDateTime with a non-null pattern, so it leaves
            // Datos.DATE_FORMAT untouched.
            return getDateTime(Datos.DATE_SERVER_FORMAT);
        }
    }

    /**
     * Returns the month number 1–12 of a client-pattern date, e.g. "5/03/24" gives 3; on null or
     * unparseable input it prints the trace and returns 1, the same value as January.
     */
    public static int getMes(String fechaS){
        int mes = 1;
        try {
            SimpleDateFormat formato = new SimpleDateFormat(Datos.DATE_CLIENT_FORMAT);
            Date fecha = formato.parse(fechaS);
            SimpleDateFormat formato_salida = new SimpleDateFormat("MM");
            mes = Integer.parseInt(formato_salida.format(fecha));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return mes;
    }

    /**
     * Today in the client pattern, e.g. "5/03/24" on 5 March 2024.
     */
    public static String getDateTime(){
        DateFormat dateFormat = new SimpleDateFormat(Datos.DATE_CLIENT_FORMAT);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Today in the given pattern; a null pattern becomes the server pattern and, through
     * checkFormatNull, also sets Datos.DATE_FORMAT.
     */
    public static String getDateTime(String format) {
        format = checkFormatNull(format);
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Today in the pattern that Usuario.getDefaultDateFormat returns for the index; a null pattern
     * falls back to the server pattern and sets Datos.DATE_FORMAT as a side effect.
     */
    public static String getDateDefaultFormat(int defaultFormat){
        String format = Usuario.getDefaultDateFormat(defaultFormat);
        format = checkFormatNull(format);

        DateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Parses with Datos.DATE_FORMAT and returns null when the text doesn't match; only
     * ParseException is caught, so callers must check the result for null.
     */
    public static Date getTime(String fecha){
        Date fDate = null;
        try {
            fDate = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fDate;
    }

    /**
     * Reformats a date from the shared DATE_FORMAT pattern into format, returning "" on any
     * exception.
     */
    public static String getDate(String fecha, String format){
        String fechaFormateada = "";
        try{
            // This runs before the parse, so a null format first sets Datos.DATE_FORMAT to the
            // server pattern and the input is then read as "yyyy-MM-dd" as well.
            format = checkFormatNull(format);

            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            fechaFormateada = formatter.format(date);
        }catch(Exception ex){
            System.out.print(ex.toString());
        }
        return fechaFormateada;
    }

    /**
     * Returns format unchanged when it is non-null; for null it returns the server pattern
     * "yyyy-MM-dd" and also stores that pattern in Datos.DATE_FORMAT, which every parser here that
     * reads DATE_FORMAT then uses.
     */
    public static String checkFormatNull(String format) {
        if (format == null){
            format = Datos.DATE_FORMAT = Datos.DATE_SERVER_FORMAT;
        }
        return format;
    }

    /**
     * Like the two-argument getDate but with an explicit input pattern, e.g. ("2024-03-05",
     * "yyyy-MM-dd", "d/MM/yy") gives "5/03/24"; only formatTo gets the null fallback, and a null
     * formatFrom ends in the catch and returns "".
     */
    public static String getDate(String fecha, String formatFrom, String formatTo){
        String fechaFormateada = "";
        try{
            formatTo = checkFormatNull(formatTo);

            Date date = new SimpleDateFormat(formatFrom).parse(fecha);
            SimpleDateFormat formatter = new SimpleDateFormat(formatTo);
            fechaFormateada = formatter.format(date);
        }catch(Exception ex){
            System.out.print(ex.toString());
        }
        return fechaFormateada;
    }

    /**
     * Joins the lines of str with spaces and leaves a trailing space, so "a\nb" becomes "a b ";
     * str must be non-null because split is called on it directly.
     */
    public static String parseStr(String str){
        String[] arrayDes = str.split("\n");
        String noLB = "";
        for (int ii = 0; ii < arrayDes.length; ii++)
            noLB += arrayDes[ii] + " ";
        return noLB;
    }

    /**
     * Four-digit year of a DATE_FORMAT date, e.g. "2024-03-05" with the server pattern gives
     * "2024"; a parse failure gives "".
     */
    public static String toAno(String fecha){
        String ano = "";
        try {
            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formato_salida = new SimpleDateFormat("yyyy");
            ano = formato_salida.format(date);
        }catch(ParseException ex){
            System.out.print(ex.toString());
        }
        return ano;
    }

    /**
     * Same as toAno but with two digits, so "2024-03-05" gives "24".
     */
    public static String toAnoYY(String fecha){
        String ano = "";
        try {
            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formato_salida = new SimpleDateFormat("yy");
            ano = formato_salida.format(date);
        }catch(ParseException ex){
            System.out.print(ex.toString());
        }
        return ano;
    }

    /**
     * Month name and year in the default locale, e.g. "2024-03-05" gives "March 2024" under an
     * English locale; null input skips the try and returns "".
     */
    public static String toMes(String fecha){
        String mes = "";
        if (fecha != null)
            try{
                Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
                SimpleDateFormat formato_salida = new SimpleDateFormat("MMMM yyyy");
                mes = formato_salida.format(date);
            }catch(ParseException ex){
                System.out.print(ex.toString());
            }
        return mes;
    }

    /**
     * Same output as toMes, but the input is read with the caller's pattern instead of
     * DATE_FORMAT.
     */
    public static String toMes(String fecha, String format){
        String mes = "";
        if (fecha != null)
            try{
                Date date = new SimpleDateFormat(format).parse(fecha);
                SimpleDateFormat formato_salida = new SimpleDateFormat("MMMM yyyy");
                mes = formato_salida.format(date);
            }catch(ParseException ex){
                ex.printStackTrace();
            }
        return mes;
    }

    /**
     * True when an entry's getFecha() equals tipo exactly (case-sensitive); the loop stops at the
     * first hit, and an empty list gives false. tipo must be non-null because equals is called on
     * it.
     */
    public static boolean existMes(ArrayList<Contabilidad> arr, String tipo) {
        boolean exist = false;
        for (int i = 0; i<arr.size(); i++){
            if (tipo.equals(arr.get(i).getFecha())){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Formats today with the user's pattern, then parses that text back with Datos.DATE_FORMAT, so
     * the two patterns must be compatible or the result is ""; with both set to "yyyy-MM-dd" on 5
     * March 2024 the result is "03 2024".
     */
    public static String getCurrentMonth(int defaultFormat){
        String fecha = getDateDefaultFormat(defaultFormat);
        String mes = "";
        if (fecha != null)
            try{
                Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
                SimpleDateFormat formato_salida = new SimpleDateFormat("MM yyyy");
                mes = formato_salida.format(date);
            }catch(ParseException ex){
                System.out.print(ex.toString());
            }
        return mes;
    }

    /**
     * Same round trip as getCurrentMonth, keeping only the four-digit year, e.g. "2024".
     */
    public static String getCurrentYear(int defaultFormat){
        String fecha = getDateDefaultFormat(defaultFormat);
        String mes = "";
        if (fecha != null)
            try{
                Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
                SimpleDateFormat formato_salida = new SimpleDateFormat("yyyy");
                mes = formato_salida.format(date);
            }catch(ParseException ex){
                System.out.print(ex.toString());
            }
        return mes;
    }

    /**
     * Inverse of toMes: parses a full month name and year in the default locale and returns the
     * numeric month and year, e.g. "March 2024" gives "03 2024"; the text must be in the locale
     * toMes used.
     */
    public static String toMesNum(String fecha){
        String mes = "";
        if (fecha != null)
            try{
                Date date = new SimpleDateFormat("MMMM yyyy").parse(fecha);
                SimpleDateFormat formato_salida = new SimpleDateFormat("MM yyyy");
                mes = formato_salida.format(date);
            }catch(ParseException ex){
                System.out.print(ex.toString());
            }
        return mes;
    }

    /**
     * Day of month 1–31 from a DATE_FORMAT date, so "05" becomes 5; 0 marks a parse failure.
     */
    public static int strToDay(String fecha){
        int day=0;
        try {
            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formato_salida = new SimpleDateFormat("dd");
            day = Integer.parseInt(formato_salida.format(date));
        } catch (ParseException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return day;
    }

    /**
     * Month 1–12, or 0 on failure; unlike getMes, which falls back to 1, this failure value can't
     * be mistaken for January.
     */
    public static int strToMonth(String fecha){
        int month=0;
        try {
            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formato_salida = new SimpleDateFormat("MM");
            month = Integer.parseInt(formato_salida.format(date));
        } catch (ParseException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return month;
    }

    /**
     * Four-digit year as an int, e.g. 2024, or 0 on failure.
     */
    public static int strToYear(String fecha){
        int year=0;
        try {
            Date date = new SimpleDateFormat(Datos.DATE_FORMAT).parse(fecha);
            SimpleDateFormat formato_salida = new SimpleDateFormat("yyyy");
            year = Integer.parseInt(formato_salida.format(date));
        } catch (ParseException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return year;
    }

    public static long daysToMs(int days){
        // The 24L literal makes the product long from the first step, so large day counts don't
        // overflow int; 7 days gives 7 × 86,400,000 = 604,800,000.
        return days * 24L * 60 * 60 * 1000;
    }

    public static long hToMs(int h){
        // Same long arithmetic for hours: 2 hours gives 2 × 3,600,000 = 7,200,000.
        return h * 60L * 60 * 1000;
    }

    /**
     * Short month names in the default locale: names longer than two characters keep their first
     * three, e.g. "January" becomes "Jan" while "May" stays "May".
     */
    public static ArrayList<String> getMonths(){
        ArrayList<String> shortMonths = new ArrayList<>();
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        for (int num = 0; num < months.length; num++) {
            // DateFormatSymbols.getMonths() returns 13 entries for the Gregorian calendar, the
            // last one empty, so only indexes 0 to 11 are kept.
            if (num >= 0 && num <= 11) {
                String month = months[num];
                shortMonths.add(month.length() > 2 ? month.substring(0, 3) : month.substring(0, 2));
            }
        }
        return shortMonths;
    }
}
