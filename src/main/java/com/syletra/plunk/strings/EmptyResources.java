/*
 * Declares a final class with no members; it cannot be subclassed, but its implicit constructor
 * allows instances.
 */
package com.syletra.plunk.strings;

public final class EmptyResources
{
}
