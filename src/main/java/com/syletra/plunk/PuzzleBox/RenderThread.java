package com.syletra.plunk.PuzzleBox;

import com.syletra.plunk.reporting.ErrorReporter;

/**
 * RenderThread is a separate thread from the main thread, which keeps rendering frames of the
 * puzzle box while it is running.
 *
 */
final class RenderThread extends Thread {

	// attributes
	final PuzzleBoxController owner;
	/**
	 * volatile so a change made by the controller thread is seen by the loop in run().
	 */
	private volatile boolean running = false;
	
	/**
	 * Create a new rendering thread for the given controller.
	 */
	public RenderThread(PuzzleBoxController owner) {
		// initialize
		super();
		this.owner = owner;
		
		// setup
		this.setName("Graphics");
		this.setPriority(MAX_PRIORITY);
		
	} /* RenderThread() */
	
	/**
	 * Run or pause the rendering thread.
	 */
	public final void setRunning(boolean running) {
		this.running = running;
		// The interrupt breaks out of waits inside renderFrame() so the loop can see running is
		// false.
		if (!running)
			this.interrupt(); // allow to break out of blocking/waiting
	} /* setRunning() */
	
	// ============
	//  THREAD
	// ============

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			while (running)
				this.owner.renderFrame();
		} catch (Throwable t) {
			// Any throwable is reported and ends the thread. The loop is not restarted.
			ErrorReporter.reportError(t);
		}
	} /* run() */
	
}
