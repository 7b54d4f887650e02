package com.ellaza.signal;

import java.util.Hashtable;

/**
 * 
 * @param K The Hashtable key
 * @param T The Hashtable value
 */
public class Signal<K, T> implements ISignal<K, T> {
	protected Hashtable<K, T> _params;
	protected int _signal = 0;
	
	public Signal(int signal, Object params) {
		this._signal = signal;
		if ( params != null ) this._params = (Hashtable<K, T>) params;
	}
	
	@Override
	public Hashtable<K, T> getParams() {
		return this._params;
	}

	@Override
	public int getSignal() {
		return this._signal;
	}
	
}
