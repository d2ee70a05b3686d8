// Stand-in for the billing library's PurchaseInfo, the details of a completed purchase. The
// billing stand-in never completes a purchase, so it never makes one.
package com.anjlab.android.iab.v3;

public final class PurchaseInfo {

    private PurchaseInfo() {
    }
}
