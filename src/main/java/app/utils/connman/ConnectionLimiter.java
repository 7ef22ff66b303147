/*
 * Decides which connections stay usable under a locked license. It numbers the items by their
 * position in the supplied list. While the license reports locked, only positions below three are
 * allowed; otherwise the limit is Integer.MAX_VALUE. The constructor, setLicense and updateItems
 * all end in rebuildIndex. That method rebuilds the id-to-position map and calls refresh so the
 * base class sees the new order.
 */
package app.utils.connman;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.common.license.License;
import t3.utils.settings.ConfigManager;

/**
 * Restricts the usable connections to the first three while the license
 * is locked; otherwise there is no limit.
 */
public class ConnectionLimiter extends ConnectionRestrictions {
	
	private final String notifyFlagKey = "NotifyUserWhenRestrictionsApply";
	/**
	 * Number of connections allowed while the license is locked.
	 */
	private final static int tierLimit = 3;
	
	private License license;
	private List<MongoConnectionInfo> items;
	private Map<UUID,Integer> indexById;
	private int limit;
	
	
	public ConnectionLimiter(final License license, final List<MongoConnectionInfo> items) {
		this.license = license;
		storeItems(items);
		initLimit();
	}

	
	@Override
	public int getLimit() {
		// Returns the tier size even when no limit is in force.
		return tierLimit;
	}
	
	
	@Override
	public boolean isLicensed() {
		return license.isLocked();
	}
	
	
	@Override
	public boolean shouldNotifyRestrictions() {
		return isLicensed() && ConfigManager.getDefaultStore().getBoolean(notifyFlagKey, true);
	}
	
	
	@Override
	public void setNotifyRestrictions(final boolean value) {
		ConfigManager.getDefaultStore().setBoolean(notifyFlagKey, value);
	}
	
	
	public boolean isAtOrOverLimit(final MongoConnectionInfo item) {
		// Positions are zero-based, so with limit 3 the items at 0, 1 and 2 pass and 3 is blocked.
		// Items not in the list get -1 and are never blocked.
		return indexOf(item) >= limit;
	}
	

	public int indexOf(final MongoConnectionInfo item) {
		return indexById.getOrDefault(item.getId(), -1);
	}
	
	
	@Override
	public boolean isFull() {
		// Counts distinct ids: if an id repeats, its later position overwrites the earlier one in
		// the map.
		return indexById.keySet().size() >= limit;
	}
	
	
	@Override
	public boolean exceedsLimit() {
		return indexById.keySet().size() > limit;
	}
	
	
	@Override
	public void setLicense(final License license) {
		this.license = license;
		initLimit();
	}
	
	
	@Override
	public void updateItems(final List<MongoConnectionInfo> tree) {
		storeItems(tree);
		rebuildIndex();
	}


	private void storeItems(final List<MongoConnectionInfo> tree) {
		// The wrapper is a read-only view; later changes to the caller's list show through, but
		// the index only follows them after updateItems.
		this.items = Collections.unmodifiableList(tree);
	}
	
	
	private void initLimit() {
		// Order matters in the constructor: items must be stored before this runs, because
		// rebuildIndex reads them.
		int limit = Integer.MAX_VALUE;
		
		if (isLicensed()) {
			limit = tierLimit;
			
		} else {
			// When unlocked, the notification flag is switched back on, so a later lock notifies
			// again.
			setNotifyRestrictions(true);			
		}
		
		this.limit = limit;
		rebuildIndex();
	}

	
	private void rebuildIndex() {
		final Map<UUID,Integer> indexById = new HashMap<>();
		for (int i=0; i< items.size(); i++) {
			indexById.put(items.get(i).getId(), i);
		}
		this.indexById = indexById;

		// notify the base class about the new order
		this.refresh();
	}
	
	
	@Override
	public int getIndex(ConnectionBase connection) {
		return indexOf((MongoConnectionInfo) connection);
	}
	
	
	@Override
	public boolean isBlocked(final ConnectionBase connection) {
		return isAtOrOverLimit((MongoConnectionInfo) connection);
	}
	
}
