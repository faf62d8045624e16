/*
 * Separators for key=value&key=value parameter strings, and a payment transaction URL.
 */
package com.JalnoVan;

public class Constants {
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
}
