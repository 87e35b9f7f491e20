/*
 * Runs the physics loop that alternates with rendering through the world's shared snapshot. Each
 * pass waits while the last published snapshot is still marked ready. Then, holding the world's
 * lock, it steps the Box2D world under tilt-derived gravity, syncs the marbles, checks the goals
 * and open-hole captures, and publishes a fresh snapshot. The world's package fields are read and
 * written directly, so the world's synchronized methods cannot run during a step.
 */
package com.syletra.plunk.PuzzleBox;

import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.board.hole.Divot;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.hole.OpenHole;
import com.syletra.plunk.reporting.ErrorReporter;

/**
 * Steps the physics simulation of a PuzzleBoxWorld and publishes
 * snapshots of its state for rendering.
 */
final class PhysicsThread extends Thread
{
	/**
	 * Containing world
	 */
	final PuzzleBoxWorld owner;

	/**
	 * True if thread should continue execution
	 */
	private volatile boolean running = false;

	public PhysicsThread(PuzzleBoxWorld parentWorld)
	{
		this.owner = parentWorld;

		this.setName("Physics");
		this.setPriority(MAX_PRIORITY);

	}

	public final void setRunning(boolean value)
	{
		running = value;

		if(!running)
		{
			// Interrupting lets a waiting loop see the cleared flag without waiting out its full
			// timeout.
			this.interrupt();
		}
	}

	@Override
	public final void run()
	{
		try
		{
			while(running)
			{
				// Longest step length, in nanoseconds
				final long MAXIMUM_STEP_NANOS = 32000000L;

				synchronized(owner.snapshot)
				{
					if(owner.snapshot.ready)
					{
						try
						{
							// The one-second bound makes the loop re-check its running flag even
							// if no notify arrives; an interrupt is swallowed because the while
							// condition handles exit.
							owner.snapshot.wait(1000);
						}
						catch(final InterruptedException e) {}
					}
				}

				// A snapshot still marked ready has not been consumed, so no step is taken over
				// it.
				if(owner.snapshot.ready)
					continue;

				synchronized(owner)
				{

					if(owner.running)
					{
						// Step simulation based on the length of time since the last step.
						final long nanoseconds = System.nanoTime();
						final long delta = nanoseconds - owner.lastNanos;
						// The gap is capped at 32 ms, then scaled: 16 ms gives 16e6 / 5.5555556e7
						// ≈ 0.288, and a 100 ms stall gives the capped 0.576.
						float dt = (delta <= MAXIMUM_STEP_NANOS ? delta: MAXIMUM_STEP_NANOS) / 5.5555556E07f;

						owner.lastNanos = nanoseconds;

						//=================================
						// SIMULATION BLOCK
						//=================================

						owner.gravity.x = owner.tiltSensor.getTiltX();
						owner.gravity.y = owner.tiltSensor.getTiltY();

						owner.acceleration.x = owner.tiltSensor.getTiltX();
						owner.acceleration.y = owner.tiltSensor.getTiltY();
						owner.acceleration.z = owner.tiltSensor.getTiltZ();

						owner.applyBoardForces();

						owner.world.setGravity(owner.gravity);
						// Box2D step with 3 velocity and 8 position iterations.
						owner.world.step(dt, 3, 8);

						//=================================
						// STATISTICS BLOCK
						//=================================
						owner.simulatedTime += dt;


						for(int i = 0; i < owner.marbles.length; i++)
						{
							// Copies body positions into posX and posY, which the grid lookups and
							// snapshot read.
							owner.marbles[i].syncFromBody();
						}

						// Clear out forces after the step
						owner.world.clearForces();

						//=================================
						// END STATISTICS BLOCK
						//=================================

						//=================================
						// LEVEL END CHECK
						//=================================

						owner.stepCount++;

						if(owner.acceleration.z < 0)
						{
							owner.inverseSteps++;
						}

						for(int i = 0; i < owner.marbles.length; i++)
						{
							owner.marbles[i].updateVolume();
						}

						// Solved when every goal is touched by exactly one marble
						boolean goalsSatisfied = true;
						for(int i = 0; i < owner.goals.length; i++)
						{
							final Divot goal = owner.goals[i];
							int hits = 0;
							for(int p = 0; p < owner.marbles.length; p++)
							{
								if(goal.isTouching(owner.marbles[p]))
								{
									hits++;
								}
							}

							// Zero or several marbles on a goal both fail it. With no goals, every
							// step counts as solved, and onSolved fires on every satisfied step.
							if(hits != 1)
							{
								goalsSatisfied = false;
							}
						}

						if(goalsSatisfied)
						{
							owner.solved = true;
							owner.listener.onSolved();
						}

						//=================================
						// END LEVEL END CHECK
						//=================================

						//=================================
						// OPEN HOLE CHECK
						//=================================
						for(int m = 0; m < owner.marbles.length ; m++)
						{
							final Marble marble = owner.marbles[m];
							// The position is truncated before dividing, so posX 140.7 gives cell
							// 140 / 66 = 2.
							final int x = (int)marble.posX / 66;
							final int y = (int)marble.posY / 66;

							final Hole cell[] = owner.grid[x][y];
							for(int i = 0; i < cell.length; i++)
							{
								final Hole hole = cell[i];
								if (hole instanceof OpenHole)
								{

									final OpenHole openHole = (OpenHole)hole;
									// A capture settles the marble, plays a sound and notifies the
									// listener.
									if(openHole.checkCapture(marble))
									{
										marble.settle();
										Globals.getSoundManager().playThunk(1f);
										owner.listener.onMarbleCollected();
									}
								}
							}
						}
						//=================================
						// END OPEN HOLE CHECK
						//=================================
					}

					// Publish the snapshot for the renderer
					owner.publishSnapshot();
				}
			}
		}
		catch(final Throwable t)
		{
			// Any throwable ends the loop and is reported.
			ErrorReporter.reportError(t);
		}
	}
}
