package com.syvefen.utility;

public class Constants {

    /** The Play licence key is not part of these sources: left empty. */
    public static final String STORE_API_KEY = "";

    /** Product id of the monthly subscription. */
    public static final String COTG_MONTLY = "cotg_monthly";
}
