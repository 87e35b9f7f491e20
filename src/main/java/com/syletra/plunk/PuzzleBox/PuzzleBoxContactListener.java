/*
 * Turns Box2D contacts into collision sounds. beginContact only records the contact, because
 * impulses are not known until the solver has run. The first postSolve for that contact sums the
 * impact impulse, plays a sound chosen by the two fixtures' type ids and then forgets the contact.
 * Marble-marble ticks are throttled by wall-clock time; marble-wall tocks are not.
 */
package com.syletra.plunk.PuzzleBox;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.syletra.plunk.Utilities.Globals;

import java.util.HashSet;

public class PuzzleBoxContactListener implements ContactListener {
	// Fixture type ids of the old PuzzleBox (the values Marble and Wall set as fixture user data)
	private static final int MARBLE_FIXTURE_TYPE_ID = 1;
	/**
	 * These must equal the Integer user data on the fixtures, the same values as PuzzleBox's
	 * MARBLE_FIXTURE_TYPE_ID and WALL_FIXTURE_TYPE_ID.
	 */
	private static final int WALL_FIXTURE_TYPE_ID = 2;

	/*
	 * Some parameters for determining sound effect volume:
	 */
	private static final float MINIMUM_NORMAL_IMPULSE_FOR_COLLISION_SOUND = 0.2f;
	/**
	 * Volume is factor times impulse sum, capped at 1: a sum of 3 gives 0.6, and a sum of 6 gives
	 * 1.
	 */
	private static final float MARBLE_MARBLE_NORMAL_IMPULSE_VOLUME_FACTOR = 0.2f;
	private static final float MARBLE_WALL_NORMAL_IMPULSE_VOLUME_FACTOR = 0.2f;

	// Contacts that have just begun; their sound is played in postSolve once the impulses are known
	private final HashSet<Contact> _contacts_beginning_contact = new HashSet<Contact>();
	private static final int MINIMUM_MARBLE_MARBLE_TICK_INTERVAL = 200;
	/**
	 * Starts at 0, so the first marble-marble contact always passes the 200 ms gap test.
	 */
	private long _last_marble_marble_time;

	public PuzzleBoxContactListener() {
	}

	public void beginContact(Contact contact) {
		_contacts_beginning_contact.add(contact);
	}

	public void endContact(Contact contact) {
	}

	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	public void postSolve(Contact contact, ContactImpulse impulse) {
		// postSolve is called on every step while bodies touch; removing the contact after the
		// first call means each begin plays at most one sound.
		if (_contacts_beginning_contact.size() > 0 && _contacts_beginning_contact.contains(contact)) {
			postSolveBeginContact(contact, impulse);

			_contacts_beginning_contact.remove(contact);
		}
	}
	
	private void postSolveBeginContact(Contact contact, ContactImpulse impulse) {
		float[] normal_impulses = impulse.getNormalImpulses();
		float normal_impulse_sum = 0;
		for (int i_normal_impulse = 0; i_normal_impulse < normal_impulses.length - 1; i_normal_impulse++) {
			normal_impulse_sum += Math.abs(normal_impulses[i_normal_impulse]);
		}

		// Contacts whose summed impulse is under 0.2 stay silent.
		if (normal_impulse_sum >= MINIMUM_NORMAL_IMPULSE_FOR_COLLISION_SOUND) {
			playContactSound(contact, normal_impulse_sum);
		}
	}

	private void playContactSound(Contact contact, float normal_impulse_sum) {
		Fixture fixture_a = contact.getFixtureA();
		Fixture fixture_b = contact.getFixtureB();
		// Unboxing assumes every fixture carries Integer user data; null user data throws
		// NullPointerException here.
		int fixture_a_type_id = (Integer) fixture_a.getUserData();
		int fixture_b_type_id = (Integer) fixture_b.getUserData();

		// Only marble-marble and marble-wall pairs make a sound. A wall-first pair is swapped so
		// the marble fixture is always passed first, and any other combination is ignored.
		switch (fixture_a_type_id) {
		case MARBLE_FIXTURE_TYPE_ID:
			switch (fixture_b_type_id) {
			case MARBLE_FIXTURE_TYPE_ID:
				beginMarbleMarbleContact(fixture_a, fixture_b, normal_impulse_sum);
				break;
			case WALL_FIXTURE_TYPE_ID:
				beginMarbleWallContact(fixture_a, fixture_b, normal_impulse_sum);
				break;
			}
			break;
		case WALL_FIXTURE_TYPE_ID:
			switch (fixture_b_type_id) {
			case MARBLE_FIXTURE_TYPE_ID:
				beginMarbleWallContact(fixture_b, fixture_a, normal_impulse_sum);
				break;
			}
			break;
		}
	}

	private void beginMarbleMarbleContact(Fixture fixture_a, Fixture fixture_b, float normal_impulse_sum) {
		long current_time = System.currentTimeMillis();
		// Within 200 ms of the last tick, further marble-marble contacts are dropped rather than
		// queued.
		if (current_time - _last_marble_marble_time >= MINIMUM_MARBLE_MARBLE_TICK_INTERVAL) {
			float volume = Math.min(1f, MARBLE_MARBLE_NORMAL_IMPULSE_VOLUME_FACTOR * normal_impulse_sum);
			
			Globals.getSoundManager().playTick(volume);
			
			_last_marble_marble_time = current_time;
		}
	}

	private void beginMarbleWallContact(Fixture fixture_a, Fixture fixture_b, float normal_impulse_sum) {
		float volume = Math.min(1f, MARBLE_WALL_NORMAL_IMPULSE_VOLUME_FACTOR * normal_impulse_sum);
		
		Globals.getSoundManager().playWallTock(volume);
	}
}
