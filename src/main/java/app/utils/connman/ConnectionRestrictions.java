package app.utils.connman;

import java.util.ArrayList;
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

	public abstract void updateItems(List<MongoConnectionInfo> visibleItems);

	/** Recounts the limits over the given connections; groups take no place in the count. */
	public void applyRestrictions(List<? extends ConnectionBase> connections) {
		List<MongoConnectionInfo> items = new ArrayList<>();
		for (ConnectionBase c : connections) {
			if (!c.isGroup() && c instanceof MongoConnectionInfo) {
				items.add((MongoConnectionInfo) c);
			}
		}
		updateItems(items);
	}

	/** Whether the license limits the number of usable connections. */
	public boolean isLimited() {
		return isLicensed();
	}

	/** Whether the license is the non-commercial one, which limits the connections. */
	public boolean isNonCommercial() {
		return isLicensed();
	}

	public boolean isLimitExceeded() {
		return exceedsLimit();
	}

	public boolean isRestricted(ConnectionBase connection) {
		return isBlocked(connection);
	}

	public int indexOf(ConnectionBase connection) {
		return getIndex(connection);
	}

	/** Groups may be added while the stored connections stay within the limit. */
	public boolean canCreateGroup() {
		return !exceedsLimit();
	}

	/** Tells the listeners that the order or the limit changed. */
	protected void refresh() {
		notifyListeners();
	}
	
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
