package app.utils.connman;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import t3.common.license.License;

/**
 * Base for connection limits; listener add, remove and notify all lock the same set, so threads
 * may register while others notify.
 */
public abstract class ConnectionRestrictions {
	
	private Set listeners = new HashSet();
	
	abstract public int getLimit();

	public abstract boolean isLicensed();
	
	public abstract boolean shouldNotifyRestrictions();
	
	public abstract void setNotifyRestrictions( boolean notify );

	public abstract boolean isBlocked(ConnectionBase connection);

	public abstract int getIndex(ConnectionBase connection);

	public abstract boolean isFull();

	public abstract boolean exceedsLimit();

	public abstract void setLicense(License validLicense);

	public abstract void updateItems(List visibleItems);
	
	public void addListener( RestrictionsListener listener ) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeListener( RestrictionsListener listener ) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	protected void notifyListeners() {
		Set listenersClone;

		synchronized (listeners) {
			// Listeners are called on a snapshot outside the lock, so a callback may add or remove
			// listeners without a ConcurrentModificationException or deadlock.
			listenersClone = new HashSet(listeners);
		}
		
		for ( Iterator iter = listenersClone.iterator() ; iter.hasNext() ; ) {
			RestrictionsListener listener = (RestrictionsListener) iter.next();
			listener.restrictionsChanged(this);
		}
	}
}
