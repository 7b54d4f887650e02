/*
 * Checks SignalDispatcher routing. Each handler appends "name:signal" to heard, so every assertion
 * compares both who was called and in what order. The cases cover matching by signal id, removal,
 * a priority threshold on dispatch and an insertion index given to addListener.
 */
package com.ellaza.signal;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignalDispatcherTest {
	/**
	 * JUnit 4 creates a new instance for each test, so this list starts empty in every case.
	 */
	private final List<String> heard = new ArrayList<String>();

	private SignalHandler handler(final String name, int signal, int priority) {
		SignalHandler handler = new SignalHandler() {
			@Override
			public void apply(Object... args) {
				heard.add(name + ":" + ((ISignal<?, ?>) args[0]).getSignal());
			}
		};
		// The fields are set directly, which works only because this test shares the package of
		// SignalHandler.
		handler._signal = signal;
		handler._priority = priority;
		return handler;
	}

	@Test
	public void listenersHearOnlyTheirSignalUntilRemoved() {
		SignalDispatcher<String, String> dispatcher = new SignalDispatcher<String, String>();
		SignalHandler a = handler("a", 1, 0);
		dispatcher.addListener(a);
		dispatcher.addListener(handler("b", 2, 0));

		dispatcher.dispatchSignal(new Signal<String, String>(1, null));
		dispatcher.removeListener(a);
		dispatcher.dispatchSignal(new Signal<String, String>(1, null));
		dispatcher.dispatchSignal(new Signal<String, String>(2, null));

		// Trace: the first signal 1 reaches a; after removal the second signal 1 reaches no one;
		// signal 2 reaches b.
		assertEquals(List.of("a:1", "b:2"), heard);
	}

	@Test
	public void thresholdSkipsHandlersOfLowerPriority() {
		SignalDispatcher<String, String> dispatcher = new SignalDispatcher<String, String>();
		dispatcher.addListener(handler("urgent", 1, 0));
		dispatcher.addListener(handler("late", 1, 5));

		// With threshold 2, the handler with priority 0 runs and the one with 5 is skipped.
		dispatcher.dispatchSignal(new Signal<String, String>(1, null), 2);

		assertEquals(List.of("urgent:1"), heard);
	}

	@Test
	public void priorityPlacesAListenerAndOnePastTheEndGoesLast() {
		SignalDispatcher<String, String> dispatcher = new SignalDispatcher<String, String>();
		// Index 3 is past the end of an empty dispatcher yet still adds; index 0 then goes in
		// front of it.
		dispatcher.addListener(handler("late", 1, 0), 3);
		dispatcher.addListener(handler("first", 1, 0), 0);

		dispatcher.dispatchSignal(new Signal<String, String>(1, null));

		assertEquals(List.of("first:1", "late:1"), heard);
	}
}
