/*
 * Plays collision sounds from Box2D contacts. beginContact marks a contact as new, and postSolve
 * plays at most one sound for it and then forgets it, so later solver passes on a resting contact
 * stay silent. Which sound plays, and how loud, depends on the summed normal impulse and on the
 * Integer type codes stored as fixture user data.
 */
package com.syletra.plunk.PuzzleBox;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.syletra.plunk.Utilities.Globals;

import java.util.HashSet;

public final class ImpactSoundListener implements ContactListener {

	private final HashSet activeContacts = new HashSet();
	private long lastSoundTime;

	private static void playImpactSound(final float magnitude) {
		// Volume grows linearly with the impulse and caps at 1: an impulse of 2.5 gives 0.5, and 5
		// or more gives full volume.
		final float volume = Math.min(1.0f, magnitude * 0.2f);
		Globals.getSoundManager().playWallTock(volume);
	}

	@Override
	public final void beginContact(final Contact contact) {
		activeContacts.add(contact);
	}

	@Override
	public final void endContact(final Contact contact) {
		// Nothing
	}

	@Override
	public final void postSolve(final Contact contact, final ContactImpulse impulse) {
		// Only contacts added by beginContact since their last postSolve get past this check.
		if (activeContacts.size() <= 0 || !activeContacts.contains(contact)) {
			return;
		}

		final float[] impulses = impulse.getNormalImpulses();
		float magnitude = 0.0f;
		for (int i = 0; i < impulse.getCount(); i++) {
			magnitude += Math.abs(impulses[i]);
		}

		if (magnitude >= 0.2f) { // Minimum impulse needed to play sound
			final Fixture fixtureA = contact.getFixtureA();
			final Fixture fixtureB = contact.getFixtureB();

			// Fixture user data holds the body type code
			final int fixtureAType = ((Integer) fixtureA.getUserData()).intValue();
			final int fixtureBType = ((Integer) fixtureB.getUserData()).intValue();

			switch (fixtureAType) {
			case 1:
				switch (fixtureBType) {
				case 1: {
					// Limit how often this sound can repeat
					final long currentTime = System.currentTimeMillis();

					// Every type 1 against type 1 hit shares one clock, so across all such
					// contacts the tick plays at most once per 200 ms.
					if (currentTime - this.lastSoundTime >= 200L) {
						final float impulseVolume = Math.min(1.0f,
								magnitude * 0.2f);
						Globals.getSoundManager().playTick(impulseVolume);
						this.lastSoundTime = currentTime;
					}
				}
					break;

				case 2:
					playImpactSound(magnitude);
					break;
				}
				break;

			case 2:
				switch (fixtureBType) {
				case 1:
					playImpactSound(magnitude);
					break;
				}
				break;
			}
		}

		// The contact is removed even when the impulse was below 0.2, so a soft first touch stays
		// silent until beginContact adds the contact again.
		this.activeContacts.remove(contact);
	}

	@Override
	public final void preSolve(final Contact contact, final Manifold oldManifold) {
		// Nothing
	}
}
