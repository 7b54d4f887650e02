/*
 * A signal: an integer id plus a Hashtable of parameters.
 */
package com.ellaza.signal;

import java.util.Hashtable;

public interface ISignal<K,T> {
	public Hashtable<K, T> getParams();
	public int getSignal();
}
