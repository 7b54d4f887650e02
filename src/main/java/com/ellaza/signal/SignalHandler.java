/*
 * No-op base handler with signal id -1 and priority 0 until a subclass sets the protected fields.
 */
package com.ellaza.signal;

public class SignalHandler implements ISignalHandler {

	protected int _signal = -1;
	protected int _priority = 0;
	public static final int DEFAULT_PRIORITY = 0;

	@Override
	public int getPriority() {
		return _priority;
	}

	@Override
	public int getSignal() {
		return _signal;
	}

	@Override
	public void apply(Object... args) {
	}

}
