/*
 * Four difficulty levels; each ordinal indexes SoundManager's music track and player arrays.
 */
package com.syletra.plunk.Utilities;

public enum Difficulty {
   EASY(),
   MEDIUM(),
   HARD(),
   BRUTAL();
}
