/*
 * Registers and removes signal handlers and dispatches signals, each optionally with a priority.
 */
package com.ellaza.signal;

public interface ISignalDispatcher<K,T> {
	public void dispatchSignal(ISignal<K, T> signal);
	public void dispatchSignal(ISignal<K, T> signal, int priority);
	public void addListener(ISignalHandler handler);
	public void addListener(ISignalHandler handler, int priority);
	public void removeListener(ISignalHandler handler);
}
