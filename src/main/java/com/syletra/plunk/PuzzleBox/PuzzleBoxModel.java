/*
 * Builds a Box2D puzzle from a level specification and runs its physics on a background thread
 * that starts in the constructor. The level's walls are snapped to a 66-unit grid with four edge
 * walls around it, and closed dimples, open holes and marbles are placed. Dimples are indexed in a
 * coarse grid so each marble only meets the dimples whose force range reaches its cell. The thread
 * and consumers share the last puzzle box state as a monitor: the thread steps only after that
 * state's valid flag reads false, then refills it and notifies. start, pause and reset lock the
 * model itself, the same lock each step holds, and release stops and joins the thread before
 * releasing the marbles and emptying the world.
 */
package com.syletra.plunk.PuzzleBox;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.AccelerationMonitor.AccelerationMonitor;
import com.syletra.plunk.LevelElement.Dimple.ClosedDimple;
import com.syletra.plunk.LevelElement.Dimple.Dimple;
import com.syletra.plunk.LevelElement.Dimple.OpenHole;
import com.syletra.plunk.LevelElement.Wall.Wall;
import com.syletra.plunk.LevelSpecification.LevelElementSpecification;
import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.Reporting.ErrorReporter;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Model for the puzzle box.  It runs the physics of the marbles, walls and dimples, applies gravity,
 * and checks the win and lose conditions.
 */
public class PuzzleBoxModel {

	// Public types
	
	
	public interface Callback {
		/**
		 * Called on the model thread while it holds the model's lock, in every step where each
		 * closed dimple holds exactly one marble, so it can fire on consecutive steps; with no
		 * closed dimples that test passes on every step.
		 */
		void onWinConditionMet();
		/**
		 * Called on the model thread, with the model locked, right after an open hole has dropped
		 * a marble and the thunk sound has played.
		 */
		void onLoseConditionMet();
	}
	
	
	// Public static final constants
	
	public static final short BOX2D_TOP_CATEGORY_BITS = 1;
	/**
	 * Distinct single bits (1 and 2), so they can be combined into a Box2D collision filter mask.
	 */
	public static final short BOX2D_BOTTOM_CATEGORY_BITS = 2;


	// Static constants	
	
	private static final String MODEL_THREAD_NAME = "Physics";
	/**
	 * 32,000,000 ns, so 32 ms of real time; at the 18x physics rate one step covers at most 0.032
	 * * 18 = 0.576 s of physics time.
	 */
	private static final long MAXIMUM_STEP_DURATION_NANOS = 32000 * 1000;
	/**
	 * Caps each wait for the state to be invalidated, so the thread re-checks whether it should
	 * keep running at least once a second.
	 */
	private static final long MAXIMUM_WAIT_FOR_STATE_CHANGE_MILLIS = 1000;
	
	// Size of a cell in the grid used to look up the dimples near a marble.
	private static final int DIMPLES_AT_GRID_RESOLUTION = 66;

	// Simple constants	
	
	private static final int PHYSICS_VELOCITY_ITERATIONS = 8;
	private static final int PHYSICS_POSITION_ITERATIONS = 3;
	/**
	 * Physics time runs 18 times faster than real time, so one physics second is 1000 / 18 = 55.56
	 * ms of real time.
	 */
	private static final float PHYSICS_TO_REAL_TIME_FACTOR = 55.555557f;
	/**
	 * While paused, the thread wakes at least every 30 s even if nothing notifies it.
	 */
	private static final long MAXIMUM_WAIT_FOR_START_MILLIS = 30000;
	private static final boolean USE_SIMPLE_DYNAMIC_TIMESTEP = true;
	
	
	// Public variables	
	
	
	public Wall[] walls = null;
	/**
	 * Filled in the order the marble start locations appear in the specification; the reported
	 * state is built from this array in that order.
	 */
	public Marble[] marbles = null;
	public Dimple[] dimples = null;
	/**
	 * The same objects as the closed dimples in dimples, kept apart for the win check.
	 */
	public ClosedDimple[] closed_dimples = null;
		
	
	// Dynamic constants
	
	
	private final LevelSpecification _level_specification;
	private final AccelerationMonitor _acceleration_monitor;
	/**
	 * The shared world from Globals; every body in it is destroyed at construction and again on
	 * release.
	 */
	private final World _world;
	
	
	// Member variables	
	
	
	private final Vector2 _gravity = new Vector2();
	/**
	 * Carries the z acceleration as well, for the dimple forces; the world itself only receives
	 * the 2D vector.
	 */
	private final Vector3 _gravity_3d = new Vector3();

	private ModelThread _model_thread = null;
	private Callback _callback = null;
	
	// For each grid cell, the dimples whose force range reaches into that cell, so that only the
	// dimples near a marble have to be checked.
	private Dimple[][][] _dimples_at_grid = null;	

	/**
	 * Also the monitor for the handshake between the model thread and whoever reads the state.
	 */
	private PuzzleBoxState _last_puzzle_box_state = null;
	
	/**
	 * Wall-clock millis of the last start or reset; running time counts from here only while
	 * started.
	 */
	private long _start_time = 0;
	/**
	 * Running time banked when paused, added to the current run's time.
	 */
	private long _extra_time = 0;
	private boolean _started = false;
	private long _num_iterations = 0;
	private float _elapsed_physics_time = 0.0f;
	
	/**
	 * Starts at 0, so the first step's measured duration is huge and gets clamped to 32 ms; the
	 * time spent paused is clamped the same way on the first step after resuming.
	 */
	private long _last_step_time = 0;
	

	// Constructors
	
	
	public PuzzleBoxModel(LevelSpecification level_specification, AccelerationMonitor acceleration_monitor,
			                Callback callback) {
		_world = Globals.getWorld();
		_level_specification = level_specification;
		_acceleration_monitor = acceleration_monitor;
		_callback = callback;
		
		// Starts the model thread, so it may already be looping before start(); until then it only
		// reports the state and waits.
		initialize();
	}
	

	// Public methods
	

	public PuzzleBoxState getLastPuzzleBoxState() {
		return _last_puzzle_box_state;
	}
	
	
	public void release() {
		// The model thread is joined first, so that the marbles are released only once it no longer steps them.
		joinModelThread();
		releaseMarbles();
		_callback = null;
		clearWorld(_world);
	}
	
	
	/**
	 * Locked so that the flag and the time change together with respect to a step, and so notify()
	 * can be called.
	 */
	public synchronized void start() {
		_start_time = System.currentTimeMillis();
		_started = true;
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			marbles[i_marble].start();
		}

		// Wakes the model thread if it is parked in waitForStart.
		notify();
		
		// Records this level's id as the last level started.
		Globals.getPlayerRecordsDatabase().setLastLevelStarted(_level_specification.getId());
	}

	
	// This causes the model to step once and report once, even when paused
	public synchronized void reportOnce() {
		// Only wakes waitForStart; if the state has then been invalidated and the model is paused,
		// the next pass reports the state without stepping the physics.
		notify();
	}
	

	public synchronized void pause() {
		// Must run before _started is cleared: getRunningTime then still adds the current run to
		// the banked time; reversed, that run would be lost.
		_extra_time = getRunningTime();
		_started = false;
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			marbles[i_marble].stop();
		}
	}
	

	/**
	 * Locked, so it cannot interleave with a step. If paused, running time reads 0 until the next
	 * start.
	 */
	public synchronized void reset() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			marbles[i_marble].reset();
		}
		
		_start_time = System.currentTimeMillis();
		_extra_time = 0;
		_num_iterations = 0;
		_elapsed_physics_time = 0.0f;
		
		// Report the reset state right away, also while paused.
		reportPuzzleBoxState();
	}
	
	
	public long getRunningTime() {
		long running_time = 0;
		
		if (_started) {
			// For example, started at 1000, with 5000 banked and now 3000: 5000 + (3000 - 1000) =
			// 7000 ms.
			running_time = _extra_time + (System.currentTimeMillis() - _start_time);
		} else {
			running_time = _extra_time;
		}
		
		return running_time;
	}
	
	// Returns a time scaled to be somewhat in line with real time.
	public long getSimulatedTime() {
		// For example, 1.8 physics seconds * 55.555557 rounds to 100.
		long simulated_time = Math.round(_elapsed_physics_time * PHYSICS_TO_REAL_TIME_FACTOR); 
		return simulated_time;
	}
	
	public long getNumIterations() {
		return _num_iterations;
	}
	
	
	// Private methods

	
	// Monitors, steps, monitors, repeat...
	// The physics engine is only stepped once the last reported puzzle box state has been invalidated.
	private void step() {
		// Wait until the last reported state is invalidated, or until the wait times out.
		waitForStateToInvalidate();
		
		// Checked again because the wait may have timed out or been woken by release while the
		// state is still valid; then this pass does nothing and the run loop re-checks its flag.
		if (!_last_puzzle_box_state.valid) {

			// Holding the model's lock keeps start, pause and reset from changing the marbles or
			// the timing in the middle of a step.
			synchronized (this) {
				
				if (_started) {

					// Measured on every stepping pass, so paused time is never measured in full:
					// it is clamped to 32 ms on the next step.
					float physics_delta_time = choosePhysicsDeltaTime();
					
					updateCurrentGravity();
					// Dimple forces are applied to the bodies before the world steps, so they act
					// in this step.
					applyDimpleForces();
					
					_world.setGravity(_gravity);
					_world.step(physics_delta_time, PHYSICS_VELOCITY_ITERATIONS, PHYSICS_POSITION_ITERATIONS);
					_elapsed_physics_time += physics_delta_time;
					
					updateMarblesPhysicalStates();
					// Clears the dimple forces so they do not carry into the next step.
					_world.clearForces();
					_num_iterations ++;
					
					// Volumes follow the marble states just read after the step.
					updateMarbleRollSoundVolumes();
		
					// Both checks see the positions after this step.
					checkForWinCondition();
					checkForLoseCondition();
				}

				// Runs whether or not the model is started, so a paused or reset layout is still
				// published.
				reportPuzzleBoxState();
			}

			waitForStart();
		}
	}
	
	/**
	 * Returns at once if started; otherwise waits up to 30 s for start, reportOnce or release to
	 * notify.
	 */
	private synchronized void waitForStart() {
		if (!_started) {
			try {
				wait(MAXIMUM_WAIT_FOR_START_MILLIS);
			} catch (InterruptedException e) {
				// Intentionally ignored
			}
		}
	}
	
	private void waitForStateToInvalidate() {
		// Same monitor that reportPuzzleBoxState notifies; if the state is already invalid it
		// returns immediately.
		synchronized (_last_puzzle_box_state) {
			if (_last_puzzle_box_state.valid) {
				try {
					_last_puzzle_box_state.wait(MAXIMUM_WAIT_FOR_STATE_CHANGE_MILLIS);
				} catch (InterruptedException e) {
					// Intentionally ignored; the loop simply iterates again.
				}
			}
		}
	}
	
	/**
	 * The order matters: the world is emptied before bodies are made, the dimple grid needs the
	 * dimples array, the state needs the marble count, and the thread starts last because step
	 * uses all of these.
	 */
	private void initialize() {
		initializeBox2dWorld();
		initializeLevelElements();
		initializeDimplesAtGrid();
		initializeLastPuzzleBoxState();
		initializeThread();
	}
	
	
	private void initializeBox2dWorld() {
		clearWorld(_world);
	}
	
	
	/**
	 * Four edge walls 16 units outside the level: top at y = -16 and bottom at y = height, both
	 * from x = -16 over width + 32, and left at x = -16 and right at x = width, both over the
	 * height. For a width of 660 the top wall snaps to grid columns 0 to 10.
	 */
	private void addBorderWalls(LinkedList<Wall> walls_list, boolean[][] wall_grids_used) {
		int level_width = _level_specification.getWidth();
		int level_height = _level_specification.getHeight();
		
		addWall(walls_list, 
						-16, 
						-16, 
						level_width + (2 * 16), 
						0, // Wall rotation
						true /*edge wall*/, 
						wall_grids_used);
		addWall(walls_list, 
						-16,
						level_height, 
						level_width + (2 * 16), 
						0, // Wall rotation
						true /*edge wall*/, 
						wall_grids_used);
		addWall(walls_list, 
				-16, 
				0, 
				level_height, 
				90, // Wall rotation
				true /*edge wall*/, 
				wall_grids_used);
		addWall(walls_list, 
				level_width, 
				0, 
				level_height, 
				90,  // Wall rotation
				true /*edge wall*/, 
				wall_grids_used);
	}
	
	
	/**
	 * Type ids 0 to 3 are handled; any other id is skipped without a trace.
	 */
	private void initializeLevelElements() {
		LinkedList<Wall> walls_list = new LinkedList<Wall>();
		LinkedList<Marble> marbles_list = new LinkedList<Marble>();
		LinkedList<Dimple> dimples_list = new LinkedList<Dimple>();
		LinkedList<ClosedDimple> closed_dimples_list = new LinkedList<ClosedDimple>();

		LevelElementSpecification[] level_element_specifications = _level_specification.getLevelElements();
		
		boolean[][] wall_grids_used = initializeWallGridsUsed();
		
		addBorderWalls(walls_list, wall_grids_used);
		
		for (int i_level_element = 0; i_level_element < level_element_specifications.length; i_level_element ++) {
			LevelElementSpecification level_element_specification = level_element_specifications[i_level_element];
			switch (level_element_specification.getTypeId()) {
				case 0: // Wall
					addWall(walls_list, 
									level_element_specification.getX(), 
									level_element_specification.getY(), 
									level_element_specification.getWidth(), 
									level_element_specification.getRotation(),
									false /*edge wall*/,
									wall_grids_used);
					break;
				case 1: // Closed dimple
					addClosedDimple(
							dimples_list, 
							closed_dimples_list, 
							level_element_specification.getX(), 
							level_element_specification.getY());
					break;
				case 2: // Open hole
					addOpenHole(
							dimples_list, 
							level_element_specification.getX(), 
							level_element_specification.getY());
					break;
				case 3: // Marble start location
					addMarbleStartLocation( 
							marbles_list, 
							level_element_specification.getX(),
							level_element_specification.getY());
					break;
			}
		}
		
		consolidateElementLists(walls_list, marbles_list, dimples_list, closed_dimples_list);
	}
	
	
	/**
	 * The end point is inclusive (width - 1). Rotation 0 is horizontal and any other value
	 * vertical. Both ends are then snapped to the nearest wall grid line.
	 */
	private void addWall(LinkedList<Wall> walls_list, int x_start, int y_start, int width, int rotation, boolean edge_wall, boolean[][] wall_grids_used) {
		int x_end;
		int y_end;
		if (rotation == 0) {
			x_end = x_start + width - 1;
			y_end = y_start;
		} else {
			x_end = x_start;
			y_end = y_start + width - 1;
		}
		
		int grid_x_start = wallGridFromLocation(x_start);
		int grid_y_start = wallGridFromLocation(y_start);
		int grid_x_end = wallGridFromLocation(x_end);
		int grid_y_end = wallGridFromLocation(y_end);
		
		addWallByGrid(walls_list, grid_x_start, grid_y_start, grid_x_end, grid_y_end, edge_wall, wall_grids_used);
	}
	
	
	private void addWallByGrid(LinkedList<Wall> walls_list, int grid_x_start, int grid_y_start, int grid_x_end,
			int grid_y_end, boolean edge_wall, boolean[][] wall_grids_used) {

		int rotation;
		// The orientation is taken from the snapped ends, so a vertical wall whose ends snap to
		// the same row is built as a horizontal wall.
		if (grid_y_start == grid_y_end) {
			rotation = 0;
		} else {
			rotation = 90;
		}
		
		// Walls start 16 units before their grid line.  Where a grid point is already used by another
		// wall, this wall is shortened by 16 units at that end so the walls do not overlap.
		final int WALL_OFFSET = 16;
		
		// For example, grid column 2 gives 2 * 66 - 16 = 116.
		int coord_x_start = (grid_x_start * 66) - WALL_OFFSET;
		int coord_y_start = (grid_y_start * 66) - WALL_OFFSET;
		
		int width;
		if (rotation == 0) {
			// For columns 2 to 5: 3 * 66 + 16 = 214, running from 116 to 330. A used start moves
			// it to 132 with width 198; a used end takes another 16 off the far end.
			width = ((grid_x_end - grid_x_start) * 66) + WALL_OFFSET;
			if (wall_grids_used[grid_x_start][grid_y_start]) {
				coord_x_start += WALL_OFFSET;
				width -= WALL_OFFSET;
			}
		} else {
			width = ((grid_y_end - grid_y_start) * 66) + WALL_OFFSET;
			if (wall_grids_used[grid_x_start][grid_y_start]) {
				coord_y_start += WALL_OFFSET;
				width -= WALL_OFFSET;
			}
		}
		// Checked before this wall marks its own points, so only earlier walls count; this applies
		// to both orientations.
		if (wall_grids_used[grid_x_end][grid_y_end]) {
			width -= WALL_OFFSET;
		}

		// Marks every grid point from start to end inclusive, so later walls that meet this one
		// are shortened.
		markWallGridsUsed(grid_x_start, grid_y_start, grid_x_end, grid_y_end, wall_grids_used);
		Wall wall = new Wall(_world, coord_x_start, coord_y_start, width, rotation, edge_wall);
		walls_list.add(wall);
		
		
	}
	
	
	private void addClosedDimple(			
			LinkedList<Dimple> dimples_list, 
			LinkedList<ClosedDimple> closed_dimples_list, 
			int x, 
			int y) {

		Dimple dimple = new ClosedDimple(_world, x, y);
		dimples_list.add(dimple);
		// The same object goes into both lists, so it feels forces like any dimple and also counts
		// for the win check.
		closed_dimples_list.add((ClosedDimple)dimple);
	}
	
	
	private void addOpenHole(LinkedList<Dimple> dimples_list, int x, int y) {
		Dimple dimple = new OpenHole(_world, x, y);
		dimples_list.add(dimple);
	}
	
	
	private void addMarbleStartLocation( LinkedList<Marble> marbles_list, int x, int y) {
		// addMarbleStartLocation reads the puzzle pack style from the level specification, which
		// must be set before elements are added.
		Assert.a(_level_specification != null);
		PuzzlePackStyle puzzle_pack_style =  _level_specification.getPuzzlePack().getStyle();
		Marble marble = new Marble(_world, x, y, puzzle_pack_style);
		marbles_list.add(marble);
	}
	
	
	/**
	 * Clears the running flag first, which also interrupts the thread, so the loop exits after its
	 * current pass.
	 */
	private void joinModelThread() {
		boolean retry = true;
		_model_thread.setRunning(false);
		
		// If the thread has not been started yet, start it once so that it can be joined.
		if (_model_thread.getState() == Thread.State.NEW) {
			// A thread that was never started is started here; with its flag already cleared, run
			// returns at once.
			_model_thread.start();
		}
		
		// It is necessary to interrupt these waits explicitly
		interruptWaitingForStart();
		interruptWaitingForPuzzleBoxStateToBecomeInvalid();
		
		// The join is retried if this calling thread is interrupted, so release never proceeds
		// while the thread may still step.
		while (retry) {
			try {
				_model_thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// Retry the join
			}
		}
		
		_model_thread = null;
	}
	
	
	private synchronized void interruptWaitingForStart() {
		notify();
	}
	

	private void interruptWaitingForPuzzleBoxStateToBecomeInvalid() {
		if (_last_puzzle_box_state != null) {
			synchronized (_last_puzzle_box_state) {
				_last_puzzle_box_state.notify();
			}
		}
	}

	
	/**
	 * Converts the real time since the last step into physics time at 18x. For example, 16 ms
	 * gives 16,000,000 / (1e9 / 18) = 0.288 s, and any gap over 32 ms gives 0.576 s.
	 */
	private float choosePhysicsDeltaTime() {
		float physics_delta_time;
		
		long current_time = System.nanoTime();
		long last_step_duration;
		
		last_step_duration = current_time - _last_step_time;
		if (last_step_duration > MAXIMUM_STEP_DURATION_NANOS) {
			last_step_duration = MAXIMUM_STEP_DURATION_NANOS;
		}
		// Physics time runs 18 times faster than real time.
		final float NANOS_PER_SECOND = (float) (1000 * 1000 * 1000);
		physics_delta_time = last_step_duration / (NANOS_PER_SECOND / 18.0f);
		
		_last_step_time = current_time;

		return physics_delta_time;
	}
	
	
	/**
	 * Reads the acceleration monitor once per step; x and y go to the world's gravity, and x, y
	 * and z go to the dimples.
	 */
	private void updateCurrentGravity() {
		_gravity.x = _acceleration_monitor.getXAcceleration();
		_gravity.y = _acceleration_monitor.getYAcceleration();
		
		_gravity_3d.x = _acceleration_monitor.getXAcceleration();
		_gravity_3d.y = _acceleration_monitor.getYAcceleration();
		_gravity_3d.z = _acceleration_monitor.getZAcceleration();
	}
	
	
	/**
	 * Locks the model again; the lock is reentrant since step already holds it. Dropped marbles
	 * are skipped.
	 */
	private synchronized void applyDimpleForces() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			Marble marble = marbles[i_marble];
			if (!marble.isDropped()) {
				
				// The cast comes before the division, so 150.7 becomes 150 / 66 = 2, and positions
				// between -66 and 0 truncate to cell 0.
				int x_grid = locationToDimpleGrid(marble.x);
				int y_grid = locationToDimpleGrid(marble.y);
				Dimple[] dimples_at_grid_cell = _dimples_at_grid[x_grid][y_grid];
				
				for (int i_dimple = 0; i_dimple < dimples_at_grid_cell.length; i_dimple ++) {
					Dimple dimple = dimples_at_grid_cell[i_dimple];
					dimple.applyForceToMarble(marbles[i_marble], _gravity_3d);
				}
				
			}
		}
	}
		
	
	/**
	 * Refills the shared state from the marbles and notifies under its monitor, so a waiter never
	 * sees a half-filled state.
	 */
	private void reportPuzzleBoxState() {
		synchronized(_last_puzzle_box_state) {
			_last_puzzle_box_state.setFrom(marbles);
			_last_puzzle_box_state.notify();
		}
	}
	
	
	private void updateMarbleRollSoundVolumes() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			marbles[i_marble].updateRollingSound();
		}
	}


	/**
	 * A closed dimple with zero or with two marbles blocks the win.
	 */
	private void checkForWinCondition() {
		boolean all_dimples_contain_one_marble = true;
		
		for (int i_dimple = 0; i_dimple < closed_dimples.length; i_dimple ++) {
			ClosedDimple closed_dimple = closed_dimples[i_dimple];
			int number_of_marbles_contained = 0;
			for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
				if (closed_dimple.containsMarble(marbles[i_marble])) {
					number_of_marbles_contained ++;
				}
			}
			if (number_of_marbles_contained != 1) {
				all_dimples_contain_one_marble = false;
			}
		}
		
		if (all_dimples_contain_one_marble) {
			winConditionMet();
		}
	}
	
	
	/**
	 * Each open hole covering the marble's cell decides whether the marble falls; unlike the force
	 * pass, dropped marbles are not skipped here.
	 */
	private void checkForLoseCondition() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			Marble marble = marbles[i_marble];
			int x_grid = locationToDimpleGrid(marble.x);
			int y_grid = locationToDimpleGrid(marble.y);
			Dimple[] dimples_at_grid_cell = _dimples_at_grid[x_grid][y_grid];
			
			for (int i_dimple = 0; i_dimple < dimples_at_grid_cell.length; i_dimple ++) {
				Dimple dimple = dimples_at_grid_cell[i_dimple];
				
				if (dimple instanceof OpenHole) {
					OpenHole open_hole = (OpenHole)dimple;
					if (open_hole.marbleShouldFall(marble)) {
						dropMarbleThroughHole(marble, open_hole);
					}
				}
			}
		}
	}
	
	
	private void dropMarbleThroughHole(Marble marble, OpenHole open_hole) {
		marble.drop();
		// Plays at full volume (1.0).
		Globals.getSounds().playRandomMarbleThunkSound(1.0f);
		_callback.onLoseConditionMet();
	}
	
	
	private void winConditionMet() {
		_callback.onWinConditionMet();
	}
	
	
	/**
	 * Turns the build lists into the public arrays, keeping their insertion order.
	 */
	private void consolidateElementLists(
			LinkedList<Wall> walls_list,
  		LinkedList<Marble> marbles_list,
  		LinkedList<Dimple> dimples_list,
  		LinkedList<ClosedDimple> closed_dimples_list) {
	
		consolidateWalls(walls_list);
		consolidateMarbles(marbles_list);
		consolidateDimples(dimples_list);
		consolidateClosedDimples(closed_dimples_list);
	}
	
	
	/**
	 * Copies in iteration order, so walls keep the order in which they were added, edge walls
	 * first.
	 */
	private void consolidateWalls(LinkedList<Wall> walls_list) {
		int number_of_walls = walls_list.size();
		walls = new Wall[number_of_walls];
		
		int wall_index = 0;
		Iterator<Wall> i_wall = walls_list.iterator();
		while (i_wall.hasNext()) {
			Wall wall = i_wall.next();
			walls[wall_index] = wall;
			wall_index ++;
		}
	}
	
	
	/**
	 * Marble index i is the i-th marble start location in the specification.
	 */
	private void consolidateMarbles(LinkedList<Marble> marbles_list) {
		int number_of_marbles = marbles_list.size();
		marbles = new Marble[number_of_marbles];
		
		int marble_index = 0;
		Iterator<Marble> i_marble = marbles_list.iterator();
		while (i_marble.hasNext()) {
			Marble marble = i_marble.next();
			marbles[marble_index] = marble;
			marble_index ++;
		}
	}
	
	
	/**
	 * Holds closed dimples and open holes in specification order.
	 */
	private void consolidateDimples(LinkedList<Dimple> dimples_list) {
		int number_of_dimples = dimples_list.size();
		dimples = new Dimple[number_of_dimples];
		
		int dimple_index = 0;
		Iterator<Dimple> i_dimple = dimples_list.iterator();
		while (i_dimple.hasNext()) {
			Dimple dimple = i_dimple.next();
			dimples[dimple_index] = dimple;
			dimple_index ++;
		}
	}
	
	
	private void consolidateClosedDimples(LinkedList<ClosedDimple> closed_dimples_list) {
		int number_of_closed_dimples = closed_dimples_list.size();
		closed_dimples = new ClosedDimple[number_of_closed_dimples];
		
		int closed_dimple_index = 0;
		Iterator<ClosedDimple> i_dimple = closed_dimples_list.iterator();
		while (i_dimple.hasNext()) {
			ClosedDimple closed_dimple = i_dimple.next();
			closed_dimples[closed_dimple_index] = closed_dimple;
			closed_dimple_index ++;
		}
	}
	

	/**
	 * Refreshes each marble's stored position from its body after the world has stepped.
	 */
	private void updateMarblesPhysicalStates() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			marbles[i_marble].updatePhysicalState();
		}
	}

	
	/**
	 * Needs the dimples array, so it must run after consolidation.
	 */
	private void initializeDimplesAtGrid() {
		int[] grid_sizes = new int[2];
		
		// A width of 660 gives 660 / 66 + 1 = 11 columns, covering coordinates 0 to 725.
		int grid_width = locationToDimpleGrid(_level_specification.getWidth()) + 1;
		grid_sizes[0] = grid_width;
		int grid_height = locationToDimpleGrid(_level_specification.getHeight()) + 1;
		grid_sizes[1] = grid_height;
		// Builds a grid_width by grid_height array of lists, one list per cell.
		LinkedList<Dimple>[][] dimples_at_grid_list = (LinkedList<Dimple>[][])Array.newInstance(LinkedList.class, grid_sizes);

		// Initialize the grid of dimples.
		for (int x_grid = 0; x_grid < grid_width; x_grid ++) {
			for (int y_grid = 0; y_grid < grid_height; y_grid ++) {
				dimples_at_grid_list[x_grid][y_grid] = new LinkedList<Dimple>();
			}
		}
		
		// Set the dimples in the dimples at grid list.  Each grid cell gets a reference to a dimple if any
		// part of the dimple's maximum force range falls in that cell.
		for (int i_dimple = 0; i_dimple < dimples.length; i_dimple ++) {
			addDimpleToGridList(dimples[i_dimple], dimples_at_grid_list, grid_width, grid_height);
		}
		
		// Finally, convert the grid list into a grid array for use during the physics iteration.
		convertGridListToGridArray(dimples_at_grid_list, grid_width, grid_height);
	}
	
	
	/**
	 * Sized by the marble count, so it must follow consolidation.
	 */
	private void initializeLastPuzzleBoxState() {
		_last_puzzle_box_state = new PuzzleBoxState(marbles.length);
	}
	
	
	private void initializeThread() {
		_model_thread = new ModelThread();
		_model_thread.setRunning(true);
		_model_thread.start();
	}
	
	
	/**
	 * Used both when the dimple grid is built and when marbles are looked up in it, so both sides
	 * divide the same way.
	 */
	private int locationToDimpleGrid(float location) {
		int dimple_grid = (int)location / DIMPLES_AT_GRID_RESOLUTION;
		return dimple_grid;
	}

	
	/**
	 * Covers the square bounding the dimple's maximum force range. For example, x = 100 with range
	 * 40 gives columns 60 / 66 = 0 through 140 / 66 = 2.
	 */
	private void addDimpleToGridList(Dimple dimple, LinkedList<Dimple>[][] dimples_at_grid_list, int grid_width, int grid_height) {
		int leftmost_grid = locationToDimpleGrid(dimple.getX() - dimple.getMaximumForceRange());
		int topmost_grid = locationToDimpleGrid(dimple.getY() - dimple.getMaximumForceRange());
		int rightmost_grid = locationToDimpleGrid(dimple.getX() + dimple.getMaximumForceRange());
		int bottommost_grid = locationToDimpleGrid(dimple.getY() + dimple.getMaximumForceRange());
		
		// Check for out of bounds dimples (shouldn't happen, but...)
		if (leftmost_grid < 0 ) {
			leftmost_grid = 0;
		}
		if (topmost_grid < 0) {
			topmost_grid = 0;
		}
		if (rightmost_grid >= grid_width) {
			rightmost_grid = grid_width - 1;
		}
		if (bottommost_grid >= grid_height) {
			bottommost_grid = grid_height - 1;
		}
		
		// Now add the dimple to each grid it may affect
		for (int x_grid = leftmost_grid; x_grid <= rightmost_grid; x_grid ++) {
			for (int y_grid = topmost_grid; y_grid <= bottommost_grid; y_grid ++) {
				dimples_at_grid_list[x_grid][y_grid].add(dimple);
			}
		}
	}
	
	
	/**
	 * Copies each cell's list into an array of the same size, in the same order, for the lookups
	 * done each step.
	 */
	private void convertGridListToGridArray(LinkedList<Dimple>[][] dimples_at_grid_list, int grid_width, int grid_height) {
		int[] grid_sizes = new int[]{grid_width, grid_height};
		_dimples_at_grid = (Dimple[][][])Array.newInstance(Dimple[].class, grid_sizes);
		for (int x_grid = 0; x_grid < grid_width; x_grid ++) {
			for (int y_grid = 0; y_grid < grid_height; y_grid ++) {
				LinkedList<Dimple> dimples_at_grid_list_cell = dimples_at_grid_list[x_grid][y_grid];
				_dimples_at_grid[x_grid][y_grid] = new Dimple[dimples_at_grid_list_cell.size()];
				int dimple_index = 0;
				Iterator<Dimple> i_dimple = dimples_at_grid_list_cell.iterator();
				while (i_dimple.hasNext()) {
					Dimple dimple = i_dimple.next();
					_dimples_at_grid[x_grid][y_grid][dimple_index] = dimple;
					dimple_index ++;
				}
			}
		}
	}
	
	
	/**
	 * Destroys every body that getBodies returns.
	 */
	private void clearWorld(World world) {
		Iterator<Body> i_body = world.getBodies();
		while (i_body.hasNext()) {
			Body body = i_body.next();
			world.destroyBody(body);
		}
	}
	
	
	private int wallGridFromLocation(int location) {
		// Rounds to the nearest multiple of 66 for coordinates above -33: 98 gives 131 / 66 = 1,
		// 100 gives 2, and -16 gives 0.
		int wall_grid = (int)(location + (66 / 2)) / 66;
		return wall_grid;
	}
	
	
	private boolean[][] initializeWallGridsUsed() {
		boolean[][] wall_grids_used;
		// Wall grids are shifted to the right and down by half a grid.  So that means
		// when calculating the wall grids needed, we add an additional grid to the dimension.
		
		int[] grid_sizes = new int[2];
		
		int level_width = _level_specification.getWidth();
		int level_height = _level_specification.getHeight();
		// A width of 660 gives (660 + 33) / 66 + 1 = 11 grid points.
		grid_sizes[0] = wallGridFromLocation(level_width) + 1;
		grid_sizes[1] = wallGridFromLocation(level_height) + 1;
		wall_grids_used = (boolean[][])Array.newInstance(boolean.class, grid_sizes);
		
		return wall_grids_used;
	}
	
	
	/**
	 * The rectangle from start to end, inclusive; for a wall this is a single row or column.
	 */
	private void markWallGridsUsed(int grid_x_start, int grid_y_start, int grid_x_end, int grid_y_end, boolean[][] wall_grids_used) {
		for (int i_x = grid_x_start; i_x <= grid_x_end; i_x ++) {
			for (int i_y = grid_y_start; i_y <= grid_y_end; i_y ++) {
				wall_grids_used[i_x][i_y] = true;
			}
		}
	}
	
	
	private void releaseMarbles() {
		for (int i_marble = 0; i_marble < marbles.length; i_marble ++) {
			Marble marble = marbles[i_marble];
			// Marbles that are null are skipped.
			if (marble != null) {
				marble.release();
			}
		}
	}
	
	
	// Private types

	
	// The model thread runs the physics loop at maximum thread priority.
	
	private class ModelThread extends Thread {
		
		// Private members
		
		
		private boolean _running = false;
		

		// Constructors
		
		
		public ModelThread() {
			setName(MODEL_THREAD_NAME);
			// Runs at the highest Java thread priority.
			setPriority(Thread.MAX_PRIORITY);
		}

		
		// Public methods
		
		
		@Override
		public void run() {
			try {
				// Each pass may block for up to 1 s waiting for invalidation and up to 30 s
				// waiting for start, unless notified or interrupted.
				while (_running) {
					step();
				}
			} catch (Throwable throwable) {
				// Any throwable, errors included, is reported and the thread ends, so the model
				// stops stepping; release can still join it.
				ErrorReporter.reportThrowableToServer(throwable);			}
		}
		
		public void setRunning(boolean run) {
			_running = run;
			if (!run) {
				// The interrupt breaks the waits in step; their InterruptedException is ignored,
				// step returns, and the loop sees the cleared flag.
				interrupt();
			}
		}
		
	}
	
		
}
