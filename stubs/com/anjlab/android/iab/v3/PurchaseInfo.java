// Stand-in for Google Play billing (see BillingProcessor): the purchase that onProductPurchased hands on.
package com.anjlab.android.iab.v3;

/**
 * Empty, unlike the library's class, which carries purchase data and signature.
 */
public class PurchaseInfo {
}
