/*
 * Single-method listener that Globals notifies when music is switched from disabled to enabled.
 */
package com.syletra.plunk.Utilities;

public abstract interface ResumeListener
{
  public abstract void onEnabled();
}
