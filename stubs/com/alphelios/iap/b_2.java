// Stand-in for the billing library's listener adapter (com.alphelios.iap, not served by any registry): every callback does nothing.
package com.alphelios.iap;

import java.util.List;

public abstract class b_2 implements b {
    @Override public void a() {}
    @Override public void b(List<DataWrappers.PurchaseInfo> purchases) {}
    @Override public void c(List<DataWrappers.SkuInfo> skus) {}
    @Override public void d(List<DataWrappers.SkuInfo> skus) {}
    @Override public void e(DataWrappers.PurchaseInfo purchase) {}
    @Override public void f(a connector, DataWrappers.BillingResponse response) {}
}
