/*
 * A handler's callback, its priority, and the signal id it accepts.
 */
package com.ellaza.signal;

public interface ISignalHandler {
	public void apply(Object... args);
	public int getPriority();
	public int getSignal();
	
}
