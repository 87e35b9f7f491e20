/*
 * Abstract base holding a listener and an observer, both null at first; the final setListener
 * replaces only the listener.
 */
package com.syletra.plunk.component;

public abstract class BaseComponent {

	private ComponentListener listener;
	private ComponentObserver observer;

	public BaseComponent() {
		this.listener = null;
		this.observer = null;
	}

	public final void setListener(ComponentListener listener) {
		this.listener = listener;
	}
}
