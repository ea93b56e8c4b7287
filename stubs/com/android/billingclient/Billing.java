/*
 * Stand-in for Google Play Billing, which can't be had here. There is no store: a purchase never
 * completes, so the player stays unpaid. A product is owned only when a test's own call to
 * setOwned says so; consuming it takes it away.
 */
package com.android.billingclient;

import android.content.Context;
import android.content.SharedPreferences;

public class Billing {

    private final SharedPreferences mOwned;

    public Billing(Context context) {
        mOwned = context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public boolean isOwned(String productId) {
        return mOwned.getBoolean(productId, false);
    }

    /**
     * Returns whether the purchase completed: never, here.
     */
    public boolean purchase(String productId) {
        return false;
    }

    public void consume(String productId) {
        mOwned.edit().remove(productId).commit();
    }

    /**
     * For tests only.
     */
    public void setOwned(String productId) {
        mOwned.edit().putBoolean(productId, true).commit();
    }
}
