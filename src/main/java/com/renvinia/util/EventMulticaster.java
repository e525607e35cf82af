package com.renvinia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide event bus: listeners register for an event class and receive every event
 * sent that is an instance of it.
 */
public class EventMulticaster {

	private static final List<Object[]> listeners = new ArrayList<>();

	public static synchronized void addListener(Class eventClass, ActionListener l) {
		listeners.add(new Object[] { eventClass, l });
	}

	public static void sendEvent(ActionEvent e) {
		Object[][] all;
		synchronized (EventMulticaster.class) {
			all = listeners.toArray(new Object[0][]);
		}
		for (Object[] entry : all)
			if (((Class) entry[0]).isInstance(e))
				((ActionListener) entry[1]).actionPerformed(e);
	}
}
