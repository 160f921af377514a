// Stand-in for the billing library's listener (com.alphelios.iap, not served by any registry).
package com.alphelios.iap;

import java.util.List;

public interface b {
    /** No owned purchases. */
    void a();

    /** Owned purchases. */
    void b(List<DataWrappers.PurchaseInfo> purchases);

    /** In-app products found in the catalogue. */
    void c(List<DataWrappers.SkuInfo> skus);

    /** Subscriptions found in the catalogue. */
    void d(List<DataWrappers.SkuInfo> skus);

    /** A purchase was acknowledged. */
    void e(DataWrappers.PurchaseInfo purchase);

    /** Billing error. */
    void f(a connector, DataWrappers.BillingResponse response);
}
