/*
 * Single-method callback that Globals runs when initialization completes, or at once if it has
 * already completed.
 */
package com.syletra.plunk.Utilities;

public abstract interface InitCallback
{
  public abstract void onInitComplete();
}
