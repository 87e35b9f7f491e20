/*
 * Abstract store action that supplies a store's display name and opens that store's page from a
 * given context.
 */
package com.syletra.plunk.b;

import android.content.Context;

public abstract class RateAction {
   public abstract String getStoreName();

   public abstract void openStore(Context context);
}
