package hu.telvilia.cryptosigno.app.common;

import java.beans.PropertyChangeSupport;

/**
 * Base of objects that report their progress as log events to property-change listeners: each
 * event carries the level as its old value (an Integer) and the text as its new value, the form
 * that {@link ChangeValue} reads.
 */
public abstract class AbstractObjectWithPropertyChangeSupport {

	/** The property name of the log events. */
	public static final String LOG_PROPERTY = "log";

	/** Switch of the subclasses' single-pass loops; stays 0. */
	public static int OBUG = 0;

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public AbstractObjectWithPropertyChangeSupport() {
	}

	/** Whether anyone listens, so that log texts are worth collecting. */
	public boolean isLogEnabled() {
		return changeSupport.hasListeners(LOG_PROPERTY);
	}

	public void fireLogEvent(int level, StringBuffer text) {
		fireLogEvent(level, text.toString());
	}

	public void fireLogEvent(int level, String text) {
		// a PropertyChangeEvent with equal old and new values is not delivered; these never are
		changeSupport.firePropertyChange(LOG_PROPERTY, Integer.valueOf(level), text);
	}
}
