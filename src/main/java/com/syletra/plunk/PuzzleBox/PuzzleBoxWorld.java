package com.syletra.plunk.PuzzleBox;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.a.TiltSensor;
import com.syletra.plunk.board.hole.Divot;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.hole.OpenHole;
import com.syletra.plunk.board.wall.Wall;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.level.LevelElement;

import java.util.LinkedList;

/**
 * Holds the level's walls, holes, goals and marbles in the shared physics world, the hole lookup
 * grid and the physics thread. The constructor starts the thread; stop() ends it and removes the
 * bodies.
 */
final public class PuzzleBoxWorld
{
	/** Gravity applied to the world, taken from the tilt sensor */
	final Vector2 gravity = new Vector2();
	final com.badlogic.gdx.math.Vector3 acceleration = new Vector3();

	private PhysicsThread physicsThread = null;
	
	/** Receiver of puzzle events */
	PuzzleListener2 listener = null;

	//-------------------------------------------------------------
	// Derived state (built during construction)
	//-------------------------------------------------------------
	
	Hole[][][] grid = null;

	/** Mirror of the game's current status. Primarily used by the rendering thread. */
	MarbleState snapshot = null;

	/** True when the board has been solved. */
	boolean solved = false;

	/** Time the game was last resumed. */
	private long startTime = 0;

	/** Elapsed player time accumulated before the last resume. */
	private long elapsedTime = 0;

	/** True when world is simulating */
	boolean running = false;

	//-------------------------------------------------------------
	// Statistics
	//-------------------------------------------------------------

	/** Physics steps taken */
	long stepCount = 0;

	/** Number of steps taken while the tilt's z component was negative */
	long inverseSteps = 0;

	/** Total length of simulated time, in step units */
	float simulatedTime = 0;

	/** Previous time of frame in ns */
	long lastNanos = 0;

	//-------------------------------------------------------------
	// Level Data
	//-------------------------------------------------------------

	/** All the walls in the world */
	public Wall[] walls = null;

	/** The marbles in the game */
	public Marble[] marbles = null;

	/** Objects in the game that do not move under normal conditions. */
	public Hole[] boardObjects = null;

	/** Separate list of goals to check for solution */
	public Divot[] goals = null;

	private long shuffleDelay = 0;

	//-------------------------------------------------------------
	// Construction and Initialization
	//-------------------------------------------------------------
	public PuzzleBoxWorld(Level level, TiltSensor tiltSensor, PuzzleListener2 listener)
	{
		this.level = level;
		this.tiltSensor = tiltSensor;
		this.listener = listener;

		// The physics world comes from Globals and may still hold bodies, so it is emptied before
		// loading. Field initializers, world included, run before this body.
		clearWorld(world);
		loadLevel();
		createGrid();

		// The snapshot must exist before the thread starts, because the thread locks on it at
		// once. It has one slot per marble.
		snapshot = new MarbleState(marbles.length);
		physicsThread = new PhysicsThread(this);
		physicsThread.setRunning(true);
		physicsThread.start();
	}
	
	/**
	 * Rounds a board coordinate to the nearest 66-unit grid line: 32 → 0, 33 → 1, 660 → 10, -16 →
	 * 0.
	 */
	private static int toCell(int val)
	{
		return (val + 33) / 66;
	}

	final World world = Globals.getPhysicsWorld();

	private final Level level;

	final TiltSensor tiltSensor;

	/**
	 * Removes all world contents.
	 */
	private static void clearWorld(World world)
	{
		if(world == null)
		{
			return;
		}

		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);

		for(final Body b : bodies)
		{
			world.destroyBody(b);
		}
	}

	/**
	 * Adds the hole to every cell touched by its outer-radius square, clamped to the grid. A hole
	 * at (100, 40) with radius 30 spans x 70–130 and y 10–70, so it lands in cells [1][0] and
	 * [1][1].
	 */
	private void registerInGrid(Hole hole, LinkedList[][] grid,int width, int height)
	{
		float startX = hole.getPosX() - (hole.getOuterRadius());
		float startY = hole.getPosY() - (hole.getOuterRadius());
		float endX = hole.getPosX() + (hole.getOuterRadius());
		float endY = hole.getPosY() + (hole.getOuterRadius());

		int startCellX = (int)startX /66;
		int startCellY = (int)startY /66;
		int endCellX = (int)endX /66;
		int endCellY = (int)endY /66;

		if(startCellX < 0)
		{
			startCellX = 0;
		}
		if(startCellY < 0)
		{
			startCellY = 0;
		}
		if(endCellX >= width)
		{
			endCellX = width - 1;
		}
		if(endCellY >= height)
		{
			endCellY = height - 1;
		}

		for(int x = startCellX; x <= endCellX; x++)
		{
			for(int y = startCellY; y <= endCellY; y++)
			{
				final LinkedList item = grid[x][y];

				item.add(hole);
			}
		}
	}

	private void copyWalls(LinkedList wallList)
	{
		walls = new Wall[wallList.size()];

		int i = 0;
		for(final Wall wall : (LinkedList<Wall>)wallList)
		{
			walls[i] = wall;
			i++;
		}
	}

	/**
	 * Snaps a wall run to grid lines. The wall starts 16 units before its grid line and covers
	 * whole 66-unit cells plus 16. Rotation is recomputed from the snapped ends, so a run whose
	 * ends snap to the same row comes out horizontal.
	 */
	private void addWallRun(LinkedList wallList, int startX, int startY, int length, int rotation, boolean damped, boolean[][] grid)
	{
		final int intendedWallLeft = startX;
		final int intendedWallTop = startY;
		final int intendedWallRight = startX + (rotation == 0 ? length - 1: 0);
		final int intendedWallBottom = startY + (rotation == 0 ? 0 : length - 1);

		final int gridLeft = toCell(intendedWallLeft);
		final int gridTop = toCell(intendedWallTop);
		final int gridRight = toCell(intendedWallRight);
		final int gridBottom = toCell(intendedWallBottom);

		// Determine rotation
		final boolean rotationChanges = gridTop != gridBottom;
		rotation = rotationChanges ? 90: 0;

		int wallLeft = gridLeft * 66 - 16;
		int wallTop = gridTop * 66 - 16;
		final int wallLength;
		if(rotation == 0)
		{
			// Example: the top border starts at -16 with length 692 on a 660-wide level. It snaps
			// to cells 0..10, giving x = -16 and length 16 + 10 × 66 = 676.
			wallLength = 16 + (gridRight - gridLeft) * 66;
		}
		else
		{
			wallLength = 16 + (gridBottom - gridTop) * 66;
		}

		// An end whose cell an earlier run already claimed loses 16 units, so joined walls do not
		// overlap at the shared corner.
		int trimmedLength = wallLength;
		if(rotation == 0)
		{
			// If starting position cell is taken, move the start past it and trim off that amount
			if(grid[gridLeft][gridTop])
			{
				wallLeft = wallLeft + 16;
				trimmedLength = trimmedLength - 16;
			}

			// If ending position cell is taken, trim off that amount
			if(grid[gridRight][gridBottom])
			{
				trimmedLength = trimmedLength - 16;
			}
		}
		else
		{
			// If starting position cell is taken, move the start past it and trim off that amount
			if(grid[gridLeft][gridTop])
			{
				wallTop = wallTop + 16;
				trimmedLength = trimmedLength - 16;
			}

			// If ending position cell is taken, trim off that amount
			if(grid[gridRight][gridBottom])
			{
				trimmedLength = trimmedLength - 16;
			}
		}

		// Mark the cell as used
		for(int x = gridLeft; x <= gridRight; x++)
		{
			for(int y = gridTop; y <= gridBottom; y++)
			{
				// Claims every cell this run covers, so later runs ending here get trimmed. The
				// result therefore depends on the order walls are added.
				grid[x][y] = true;
			}
		}

		wallList.add(new Wall(world, wallLeft, wallTop, trimmedLength, rotation, damped));
	}

	private void buildGrid(LinkedList[][]workGrid, int width, int height)
	{
		grid = new Hole[width][height][];

		for(int x = 0; x < width; x++)
		{
			for(int y = 0; y < height; y++)
			{
				final LinkedList item = workGrid[x][y];
				final Hole gridCell[] = (grid[x][y] = new Hole[item.size()]);

				int i = 0;
				for(final Hole hole : (LinkedList<Hole>)item)
				{
					gridCell[i] = hole;
					i++;
				}
			}
		}
	}

	/**
	 * List order is kept, so marbles[i] matches snapshot slot i.
	 */
	private void copyMarbles(LinkedList marbles)
	{
		this.marbles = new Marble[marbles.size()];

		int i = 0;
		for(final Marble marble : (LinkedList<Marble>)marbles)
		{
			this.marbles[i] = marble;
			i++;
		}
	}

	private void copyBoardObjects(LinkedList objects)
	{
		boardObjects = new Hole[objects.size()];

		int i = 0;
		for(final Hole bobj : (LinkedList<Hole>)objects)
		{
			boardObjects[i] = bobj;
			i++;
		}
	}

	private void copyGoals(LinkedList goalList)
	{
		goals = new Divot[goalList.size()];

		int i = 0;
		for(final Divot goal : (LinkedList<Divot>)goalList)
		{
			goals[i] = goal;
			i++;
		}
	}

	/**
	 * Creates the walls, holes, goals and marbles described by the level.
	 */
	private void loadLevel()
	{
		LinkedList wallList = new LinkedList<Wall>();
		LinkedList marbleList = new LinkedList<Marble>();
		LinkedList boardObjectList = new LinkedList<Hole>();
		LinkedList goalList = new LinkedList<Divot>();

		LevelElement[] elements = level.getLevelElements();

		final boolean[][] wallGrid = new boolean[toCell(level.getWidth()) + 1][toCell(level.getHeight()) + 1];

		// Create the four border walls
		addWallRun(wallList,-16, -16, 32 + level.getWidth(), 0, true, wallGrid);
		addWallRun(wallList,-16, level.getHeight(), 32 + level.getWidth(), 0, true, wallGrid);
		addWallRun(wallList,-16, 0, level.getHeight(), 90, true, wallGrid);
		addWallRun(wallList,level.getWidth(), 0, level.getHeight(), 90, true, wallGrid);

		for(int i = 0; i < elements.length; ++i)
		{
			final LevelElement element = elements[i];

			// Element types not listed here are ignored.
			switch(element.getType())
			{
			case LevelElement.TYPE_ID_WALL:
				addWallRun(wallList,element.getX(), element.getY(), element.getLength(), element.getRotation(), false, wallGrid);
				break;

			case LevelElement.TYPE_ID_OPEN_HOLE:
			{
				final int wx = element.getX();
				final int wy = element.getY();
				boardObjectList.add(new OpenHole(world,wx, wy));
			}
			break;

			case LevelElement.TYPE_ID_MARBLE_START_LOCATION:
			{
				final int wx = element.getX();
				final int wy = element.getY();

				Assert.assertTrue(level != null);

				final Theme images = level.getTileSet().getTheme();

				marbleList.add(new Marble(world, wx, wy, images));
			}
			break;

			case LevelElement.TYPE_ID_CLOSED_DIMPLE: // goal
			{
				// A goal is both a board object (drawn and put in the grid) and an entry in the
				// list checked for the solution.
				final Divot newGoal = new Divot(world, element.getX(), element.getY());
				boardObjectList.add(newGoal);
				goalList.add(newGoal);
			}
			break;
			}
		}

		copyWalls(wallList);
		copyMarbles(marbleList);
		copyBoardObjects(boardObjectList);
		copyGoals(goalList);
	}

	private synchronized void wakeSimulation()
	{
		notify();
	}

	private void signalSnapshot()
	{
		if(snapshot != null)
		{
			synchronized(snapshot)
			{
				// Wakes the physics thread from its wait on the snapshot so it sees running
				// cleared.
				snapshot.notify();
			}
		}
	}

	/**
	 * The physics thread calls this while already holding this lock. Only marbles not at rest get
	 * forces, and only from holes registered in the marble's own cell.
	 */
	final synchronized void applyBoardForces()
	{
		for(int m =0; m < marbles.length; m++)
		{
			final Marble marble = marbles[m];
			if(!marble.isAtRest())
			{
				final int x = (int)marble.posX / 66;
				final int y = (int)marble.posY / 66;

				final Hole cell[] = grid[x][y];
				for(int i = 0; i < cell.length; i++)
				{
					cell[i].applyForce(marbles[m], acceleration);
				}
			}
		}
	}

	/**
	 * Slot i mirrors marbles[i]. Setting ready marks a new snapshot, and notify wakes a thread
	 * waiting on it.
	 */
	final void publishSnapshot()
	{
		synchronized(snapshot)
		{
			for(int i = 0; i < snapshot.positions.length; i++)
			{
				final Marble marble = marbles[i];

				snapshot.positions[i][0] = marble.posX;
				snapshot.positions[i][1] = marble.posY;
				snapshot.visible[i] = marble.isAtRest();
			}

			snapshot.ready = true;
			snapshot.notify();
		}
	}

	private void createGrid()
	{
		// One column per started 66 units: a width of 660 gives 11 columns, indices 0–10.
		final int GRID_WIDTH = (int)(level.getWidth() / 66.f) + 1;
		final int GRID_HEIGHT = (int)(level.getHeight() / 66.f) + 1;
		final LinkedList workGrid[][] = new LinkedList[GRID_WIDTH][GRID_HEIGHT];

		for(int x = 0; x < GRID_WIDTH; x++)
		{
			for(int y = 0; y < GRID_HEIGHT; y++)
			{
				workGrid[x][y] = new LinkedList<Wall>();
			}
		}

		for(int i = 0; i < boardObjects.length; i++)
		{
			registerInGrid(boardObjects[i], workGrid, GRID_WIDTH, GRID_HEIGHT);
		}

		buildGrid(workGrid, GRID_WIDTH, GRID_HEIGHT);
	}

	//-------------------------------------------------------------
	// PUBLIC METHODS
	//-------------------------------------------------------------
	/**
	 * Gets the world's snapshot
	 */
	public final MarbleState getSnapshot()
	{
		return snapshot;
	}

	/**
	 * Stops simulation.
	 * Returns when thread has stopped and resources are freed.
	 */
	public final void stop()
	{
		physicsThread.setRunning(false);

		// A thread never started is started now so that join returns. With running already false,
		// it exits at once.
		if(physicsThread.getState() == Thread.State.NEW)
		{
			physicsThread.start();
		}

		wakeSimulation();
		signalSnapshot();

		// Attempt to wait for thread to finish
		boolean retry = true;

		// The join is retried after an interrupt, so stop only returns once the thread has ended.
		while(retry)
		{
			try
			{
				physicsThread.join();
				retry = false;
			}
			catch(final InterruptedException e) {}
		}

		physicsThread = null;
		listener = null;

		// Marbles are released and the world cleared only after the thread has ended, so no step
		// runs against them.
		for(int i = 0; i < marbles.length; i++)
		{
			final Marble marble = marbles[i];
			if(marble != null)
				marble.release();
		}

		clearWorld(world);

	}

	/**
	 * lastNanos is left as is; the thread's 32 ms cap bounds the first step after a resume.
	 */
	public final synchronized void resume()
	{
		startTime = System.currentTimeMillis();
		running = true;

		for(int i =0; i < marbles.length; i++)
		{
			marbles[i].startRoll();
		}

		notify();
	}

	public final synchronized void notifyStep()
	{
		notify();
	}

	public final synchronized void pause()
	{
		// Computed while running is still true, so the current session's time is included before
		// running is cleared.
		elapsedTime = getElapsedTime();
		running = false;

		for(int i =0; i < marbles.length; i++)
		{
			marbles[i].pause();
		}
	}

	public final synchronized void reset()
	{
		for(int i = 0; i < marbles.length; i++)
		{
			marbles[i].respawn();
		}

		for(int i = 0; i < boardObjects.length; i++)
		{
			boardObjects[i].reset();
		}

		startTime = System.currentTimeMillis();
		elapsedTime = 0;
		stepCount = 0;
		inverseSteps = 0;
		simulatedTime = 0;
		solved = false;

		shuffleDelay = (long)(3000.0 + Math.random() * 10000.0);

		// Publishes the respawned positions at once and marks the snapshot ready.
		publishSnapshot();
	}

	/**
	 * Returns the amount of time the player has played.
	 * 
	 * @return Returns elapsed time in milliseconds.
	 */
	public final long getElapsedTime()
	{
		// elapsedTime holds earlier sessions; the current one is added only while running.
		if(running)
		{
			final long currentTime = System.currentTimeMillis();

			return elapsedTime + (currentTime - startTime);
					
		}
		return elapsedTime;
	}

	/**
	 * Reverses the step-unit conversion, so the result equals simulated milliseconds. One capped
	 * step of 0.576 gives 32.
	 */
	public final long getSimulatedTicks()
	{
		// Scale the accumulated simulated time to ticks.
		return Math.round(simulatedTime * 55.555557f);
	}

	public final long getStepCount()
	{
		return stepCount;
	}

	public final long getInverseSteps()
	{
		return inverseSteps;
	}

	public final boolean isSolved()
	{
		return solved;
	}
}
