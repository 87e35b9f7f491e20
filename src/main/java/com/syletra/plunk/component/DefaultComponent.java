/*
 * Concrete final subclass of BaseComponent that adds no state or behaviour.
 */
package com.syletra.plunk.component;

public final class DefaultComponent extends BaseComponent {
}
