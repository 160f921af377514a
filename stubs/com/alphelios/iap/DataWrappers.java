// Stand-in for the billing library's data wrappers (com.alphelios.iap, not served by any registry).
package com.alphelios.iap;

public class DataWrappers {

    public static class BillingResponse {
        private final String message;

        BillingResponse(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class PurchaseInfo {
        private final String sku;

        PurchaseInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }

    public static class SkuInfo {
        private final String sku;
        private final String originalPrice;

        SkuInfo(String sku, String originalPrice) {
            this.sku = sku;
            this.originalPrice = originalPrice;
        }

        public String getSku() {
            return sku;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }
    }
}
