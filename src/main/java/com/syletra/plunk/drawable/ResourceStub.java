package com.syletra.plunk.drawable;

/**
 * Resource id holder without entries.
 */
public final class ResourceStub {
}
