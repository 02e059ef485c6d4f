package com.galvino.cuterstar2.ina;

public class Config {
    // Google Play merchant id handed to every BillingProcessor: a placeholder, as the licence key is.
    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
}
