package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service (not rebuilt here). It answers unpaid: nothing is
 * owned and every purchase is refused, unless a test's own call to {@link #grantForTest} says
 * otherwise.
 */
public class BillingService {
    private static final Set<String> owned = new HashSet<>();

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /** The purchase flow for {@code sku}; true only when the store reports it paid. */
    public static boolean purchase(String sku, int requestCode) {
        return owned.contains(sku);
    }

    public static void grantForTest(String sku, boolean paid) {
        if (paid) owned.add(sku); else owned.remove(sku);
    }
}
