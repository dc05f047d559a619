/*
 * Holds a currency's code and symbol, plus a fixed catalogue of supported currencies. Equality and
 * hashing use the symbol alone, so a symbol-only instance works as a search key for indexOf.
 * Lookups by symbol or by device locale return the catalogue entry, and fall back to USD "$" when
 * nothing matches.
 */
package Objetos;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Currency implements Serializable {
    private String symbol;
    private String name;

    public Currency(String name, String symbol){
        this.symbol = symbol;
        this.name = name;
    }

    /**
     * Leaves name null; instances built this way serve as lookup keys.
     */
    public Currency(String symbol){
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return symbol;
    }

    @Override
    public int hashCode() {
        return symbol.hashCode();
    }

    /**
     * Compares symbols only, to match hashCode, and ignores names; so SEK and NOK, both "kr", are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        if (o instanceof Currency){
            Currency data = (Currency)o;
            if(data.symbol.equals(symbol)) isEquals = true;
        }

        return isEquals;
    }

    /**
     * indexOf returns the first equal entry, so "kr" resolves to SEK and "¥" to JPY. Unknown
     * symbols give USD.
     */
    public static Currency getCurrencyBySymbol(String symbol){
        List<Currency> currencies = Currency.getAllCurrencies();
        Currency currency = Currency.getDefault();
        int index = currencies.indexOf(new Currency(symbol));

        if(index != -1){
            currency = currencies.get(index);
        }

        return currency;
    }

    public static Currency getDefault(){
        return new Currency("USD", "$");
    }

    /**
     * A Russian country or language is mapped to the ru_RU locale before its symbol is read.
     * java.util.Currency.getInstance throws when the locale has no supported country, and any
     * exception leaves USD. A symbol missing from the catalogue also leaves USD.
     */
    public static Currency getDefaultCurrency(){
        Currency currency = Currency.getDefault();

        try {
            Locale locale = Locale.getDefault();
            if(locale.getCountry().toLowerCase().equals("ru") || locale.getLanguage().toLowerCase().equals("ru")) locale = new Locale("ru", "RU");
            String symbol = java.util.Currency.getInstance(locale).getSymbol();
            Currency foundCurrency = new Currency(symbol);
            int foundCurrencyPosition = getAllCurrencies().indexOf(foundCurrency);
            if(foundCurrencyPosition != -1) currency = getAllCurrencies().get(foundCurrencyPosition);
        } catch (Exception ignored) {
        }

        return currency;
    }

    /**
     * Builds a new fixed-size list on each call. Its order decides which entry wins for a shared
     * symbol.
     */
    public static List<Currency> getAllCurrencies(){
        return Arrays.asList(new Currency("USD", "$"),
                new Currency("DKK", "kr."),
                new Currency("JPY", "¥"),
                new Currency("PLN", "zł"),
                new Currency("EUR", "€"),
                new Currency("KRW", "₩"),
                new Currency("RUB", "₽"),
                new Currency("BRL", "R$"),
                new Currency("GBP", "£"),
                new Currency("SEK", "kr"),
                new Currency("MYR", "MR"),
                new Currency("SGD", "S$"),
                new Currency("CHF", "Fr."),
                new Currency("HUF", "Ft"),
                new Currency("NOK", "kr"),
                new Currency("THB", "฿"),
                new Currency("IDR", "Rp"),
                new Currency("TRY", "₺"),
                new Currency("CNY", "¥"),
                new Currency("ILS", "₪"),
                new Currency("PHP", "₱"),
                new Currency("TWD", "NT$"),
                new Currency("CZK", "Kč"),

                new Currency("INR", "₹"),
                new Currency("PKR", "₨"),
                new Currency("ZAR", "R"),

                new Currency("ETH","Ξ"),
                new Currency("LTC", "LTC"),
                new Currency("BTC", "Ƀ"));
    }
}
