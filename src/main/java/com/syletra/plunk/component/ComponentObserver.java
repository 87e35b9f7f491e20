/*
 * Empty interface typing BaseComponent's observer field, which its constructor sets to null.
 */
package com.syletra.plunk.component;

public interface ComponentObserver {
}
