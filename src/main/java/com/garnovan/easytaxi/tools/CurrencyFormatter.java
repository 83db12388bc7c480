package com.garnovan.easytaxi.tools;

import java.util.Locale;

/**
 * Formats an amount in whole currency units, e.g. 12.5 and "EUR" give "12.50 EUR".
 */
public class CurrencyFormatter {

    public static String convert(double amount, String currency) {
        return String.format(Locale.ENGLISH, "%.2f %s", amount, currency);
    }

}
