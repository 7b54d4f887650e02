/*
 * Delivers a signal, in list order, to each registered handler whose getSignal equals the signal's
 * id, passing the signal itself as apply's only argument.
 */
package com.ellaza.signal;

import java.util.ArrayList;

public class SignalDispatcher<K, T> implements ISignalDispatcher<K, T> {
	protected ArrayList<ISignalHandler> _listeners;
	
	public SignalDispatcher() {
		_listeners  = new ArrayList<ISignalHandler>();
	}
	
	@Override
	public void addListener(ISignalHandler handler) {
		// A handler equal to one already registered is ignored.
		if (_listeners.indexOf(handler) <= -1) {
			_listeners.add(handler);
		}
	}

	@Override
	public void addListener(ISignalHandler handler, int priority) {
		if (_listeners.indexOf(handler) <= -1) {
			// Priority is used as the insertion index, clamped to the list end: with 2 handlers,
			// priority 5 appends at index 2, while a negative priority throws
			// IndexOutOfBoundsException.
			_listeners.add(Math.min(priority, _listeners.size()), handler);
		}
	}
	@Override
	public void dispatchSignal(ISignal<K, T> signal) {
		for(ISignalHandler handler : _listeners) {
			if(handler.getSignal() == signal.getSignal()) {
				handler.apply(signal);
			}
		}
	}

	/**
	 * dispatch the signal only to listeners up to certain level  
	 * 
	 * @param signal
	 * @param priorityThreshold the priority threshold (eg., lower int will have the higher priority)
	 *
	 */
	@Override
	public void dispatchSignal(ISignal<K, T> signal, int priorityThreshold) {
		for(ISignalHandler handler : _listeners) {
			// Filters on each handler's own getPriority, not on its position in the list.
			if(handler.getSignal() == signal.getSignal()
					&& handler.getPriority() <= priorityThreshold) {
				handler.apply(signal);
			}
		}
	}

	@Override
	public void removeListener(ISignalHandler handler) {
		int index = _listeners.indexOf(handler);
		if(index > -1) {
			_listeners.remove(index);
		}
	}

}
