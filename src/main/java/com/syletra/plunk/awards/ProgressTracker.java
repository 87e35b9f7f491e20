/*
 * Concrete progress type that adds nothing to ProgressBase.
 */
package com.syletra.plunk.awards;

public final class ProgressTracker extends ProgressBase {
}
