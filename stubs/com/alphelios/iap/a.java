// Stand-in for the billing connector of com.alphelios.iap (not served by any registry): products come from
// assets/iap_catalogue.properties, owned purchases from the SharedPreferences file "iap_standin_owned"
// (sku -> true), and a purchase is never completed (billing is unavailable).
package com.alphelios.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class a {
    static final String CATALOGUE = "iap_catalogue.properties";
    static final String OWNED_PREFS = "iap_standin_owned";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> inAppIds = new ArrayList<>();
    private final List<String> subscriptionIds = new ArrayList<>();
    private boolean autoAcknowledge;
    private b listener;

    public a(Context context) {
        this.context = context.getApplicationContext();
    }

    public void t(List<String> ids) {
        inAppIds.addAll(ids);
    }

    public void v(List<String> ids) {
        subscriptionIds.addAll(ids);
    }

    public void k() {
        autoAcknowledge = true;
    }

    public void u(b listener) {
        this.listener = listener;
    }

    /** Connects: reads the catalogue later on the main looper and reports the requested products. */
    public void l() {
        main.post(() -> {
            Properties catalogue = new Properties();
            try (InputStream in = context.getAssets().open(CATALOGUE)) {
                catalogue.load(in);
            } catch (IOException e) {
                if (listener != null) {
                    listener.f(this, new DataWrappers.BillingResponse("Product catalogue unreadable: " + e.getMessage()));
                }
                return;
            }
            if (listener != null) {
                listener.c(find(catalogue, inAppIds));
                listener.d(find(catalogue, subscriptionIds));
            }
        });
    }

    private static List<DataWrappers.SkuInfo> find(Properties catalogue, List<String> ids) {
        List<DataWrappers.SkuInfo> found = new ArrayList<>();
        for (String id : ids) {
            String price = catalogue.getProperty(id);
            if (price != null) {
                found.add(new DataWrappers.SkuInfo(id, price));
            }
        }
        return found;
    }

    /** Fetches owned purchases on the main looper. */
    public void m() {
        main.post(() -> {
            List<DataWrappers.PurchaseInfo> owned = new ArrayList<>();
            Map<String, ?> all = context.getSharedPreferences(OWNED_PREFS, Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue())) {
                    owned.add(new DataWrappers.PurchaseInfo(entry.getKey()));
                }
            }
            if (listener == null) {
                return;
            }
            if (owned.isEmpty()) {
                listener.a();
                return;
            }
            listener.b(owned);
            if (autoAcknowledge) {
                for (DataWrappers.PurchaseInfo purchase : owned) {
                    listener.e(purchase);
                }
            }
        });
    }

    /** Starts a purchase: billing is unavailable, so the listener gets an error. */
    public void q(String id) {
        main.post(() -> {
            if (listener != null) {
                listener.f(this, new DataWrappers.BillingResponse("Billing is unavailable: cannot purchase " + id));
            }
        });
    }
}
