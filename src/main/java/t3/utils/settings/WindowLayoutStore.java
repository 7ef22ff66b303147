package t3.utils.settings;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.SettingsFile;

/**
 * class wrapping the storing and retrieving of config settings, used to store window size, location etc.
 */
public class WindowLayoutStore
{
	/**
	 * Null until reload() loads settings or a setter creates an empty map. While it is null,
	 * getters return their defaults.
	 */
	private Map		map			= null;
	/**
	 * Values for the current session only. They are never saved.
	 */
	private Map		sessionMap	= new HashMap();

	/**
	 * Null until reload(). Until then, setters only update the in-memory map and nothing is saved.
	 */
	private Path	configPath	= null;
	private static String sizeSuffix = "_size";
	private static String LOCATION_KEY = "_location";
	private static String sashWeightsSuffix = "_sash_weights";
	private static String maximizedSuffix = "_maximized";
	private static String fullscreenSuffix = "_fullscreen";
	private static String collapsedSuffix = "_collapsed";
	private static String expandedConnGroupsSuffix = "_expanded_conn_groups";

	WindowLayoutStore()
	{
	}

	/**
	 * Stores the maximized state for the supplied id.
	 */
	public synchronized void setMaximized(String id, boolean isMaximised) {
		if (map == null) {
			this.map = new HashMap();
		}
		map.put(id + maximizedSuffix, isMaximised ? "true" : "false");
		if (configPath == null) {
			return;
		}
		// The whole map is saved on every single change.
		SettingsFile.saveSettings(configPath, map, null);
	}

	public synchronized boolean isMaximized(String id, boolean defaultValue) {
		if (map == null) {
			return defaultValue;
		}
		Object objVal = map.get(id + maximizedSuffix);
		try {
			if (objVal == null) {
				return defaultValue;
			}
			// parseBoolean gives false for any text other than "true" (ignoring case), so a
			// garbled value reads as false, not as the default.
			return Boolean.parseBoolean(objVal.toString());
		} catch (Exception e) {
			Logger.error("Maximized state of " + id + " not found: " + e + " saved object: " + objVal);
			return defaultValue;
		}
	}

	/**
	 * Stores the fullscreen state for the supplied id.
	 */
	public synchronized void setFullscreen(String id, boolean isMaximised) {
		if (map == null) {
			this.map = new HashMap();
		}
		map.put(id + fullscreenSuffix, isMaximised ? "true" : "false");
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	public synchronized boolean isFullscreen(String id, boolean defaultValue) {
		if (map == null) {
			return defaultValue;
		}
		Object objVal = map.get(id + fullscreenSuffix);
		try {
			if (objVal == null) {
				return defaultValue;
			}
			return Boolean.parseBoolean(objVal.toString());
		} catch (Exception e) {
			Logger.error("Fullscreen state of " + id + " not found: " + e + " saved object: " + objVal);
			return defaultValue;
		}
	}

	/**
	 * returns size as stored for the supplied id, or the defaultSize supplied if no value is stored for the id.
	 * A stored size is raised to at least 100x100.
	 * @param id An id for the stored size, e.g. "myDialogID";
	 * @param defaultSize The size to return if none stored
	 */
	public synchronized Point getSize(String id, Point defaultSize)
	{
		if (map == null) {
			return defaultSize;
		}
		Object objVal = map.get(id + sizeSuffix);
		try
		{
			// A missing or non-String value falls through and returns the default.
			if (objVal instanceof String)
			{
				Point p = decodePoint((String) objVal);
				// Each dimension is raised to at least 100, e.g. a stored "50,300" returns
				// (100,300).
				return clampSize(p, 100, 100);
			}
		}
		catch (Exception e)
		{
			Logger.error(e, "size for id: {0} not found. Value was {1}", id, objVal);
		}
		return defaultSize;
	}

	/**
	 * Stores the supplied size against the supplied id for later retrieval.
	 * @param id An id for the stored size, e.g. "myDialogID";
	 * @param size The size to record.
	 */
	public synchronized void setSize(String id, Point size)
	{
		if (map == null) {
			this.map = new HashMap();
		}
		// Stored as "x,y", e.g. (800,600) becomes "800,600".
		map.put(id + sizeSuffix, encodePoint(size));
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	/**
	 * Retrieves the size cached for the supplied id in the current session.
	 * @param id An id for the stored size, e.g. "myDialogID";
	 * @param defaultSize The size to return if none is cached.
	 */
	public synchronized Point getCachedSize(String id, Point defaultSize)
	{
		Object objVal = sessionMap.get(id + sizeSuffix);
		try
		{
			if (objVal instanceof String)
			{
				Point p = decodePoint((String) objVal);
				// The same 100x100 minimum applies to session-cached sizes.
				return clampSize(p, 100, 100);
			}
		}
		catch (Exception e)
		{
			Logger.error(e, "size for id: {0} not found. Value was {1}", id, objVal);
		}
		return defaultSize;
	}

	/**
	 * Stores the supplied size against the supplied id for later retrieval. Only stores for current session.
	 * @param id An id for the stored size, e.g. "myDialogID";
	 * @param size The size to record.
	 */
	public synchronized void setCachedSize(String id, Point size)
	{
		sessionMap.put(id + sizeSuffix, encodePoint(size));
	}

	/**
	 * Retrieves the previously stored location for the supplied id.
	 * @param id An id for the stored location, e.g. "myDialogID";
	 * @param defaultLocation A default location to use if none is stored
	 * @return the stored location, or defaultLocation
	 */
	public synchronized Point getLocation(String id, Point defaultLocation)
	{
		if (map == null) {
			return defaultLocation;
		}
		Object objVal = map.get(id + LOCATION_KEY);
		try
		{
			if (objVal instanceof String)
			{
				// Locations are not clamped, so negative coordinates come back exactly as stored.
				Point p = decodePoint((String) objVal);
				return p;
			}

		}
		catch (Exception e)
		{
			Logger.error("location of " + id + " not found: " + e + " saved object: " + objVal);
		}
		return defaultLocation;
	}

	/**
	 * Stores the supplied location against the supplied id for later retrieval.
	 */
	public synchronized void setLocation(String id, Point location)
	{
		if (map == null) {
			this.map = new HashMap();
		}
		map.put(id + LOCATION_KEY, encodePoint(location));
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	/**
	 * Retrieves the location cached for the supplied id in the current session.
	 * @param id An id for the stored location, e.g. "myDialogID";
	 * @param defaultLocation A default location to use if none is cached
	 * @return the cached location, or defaultLocation
	 */
	public synchronized Point getCachedLocation(String id, Point defaultLocation)
	{
		Object objVal = sessionMap.get(id + LOCATION_KEY);
		try
		{
			if (objVal instanceof String)
			{
				Point p = decodePoint((String) objVal);
				return p;
			}
		}
		catch (Exception e)
		{
			Logger.error("location of " + id + " not found: " + e + " saved object: " + objVal);
		}
		return defaultLocation;
	}

	/**
	 * Stores the supplied location against the supplied id for later retrieval. Only stores for current session.
	 */
	public synchronized void setCachedLocation(String id, Point location)
	{
		sessionMap.put(id + LOCATION_KEY, encodePoint(location));
	}

	/**
	 * Retrieves previously saved weights for sash id
	 * @param id the id with which the weights are stored
	 * @param defaults a default weight to return if it cannot be found.
	 */
	public synchronized int[] getSashWeights(String id, int[] defaults)
	{
		if (map == null) {
			return defaults;
		}
		Object objVal = map.get(id + sashWeightsSuffix);
		try
		{
			// A missing value throws here. The exception is caught below and the defaults are
			// returned.
			String weightsStr = objVal.toString();
			// remove brackets
			weightsStr = weightsStr.substring(1, weightsStr.length() - 1);
			String[] weightItems = weightsStr.split(",");
			int[] weights = new int[weightItems.length];
			for (int i = 0; i < weightItems.length; i++)
			{
				weights[i] = Integer.parseInt(weightItems[i].trim());
			}
			return weights;
		}
		catch (Exception e)
		{
			Logger.error("weights of " + id + " not found: " + e + " saved object: " + objVal);
		}
		return defaults;
	}

	public void saveWeights(String id, int[] weights) {
		setSashWeights(id, weights);
	}

	public synchronized void setSashWeights(String id, int[] weights)
	{
		if (map == null) {
			this.map = new HashMap();
		}
		List<Integer> list = Arrays.stream(weights).boxed().collect(Collectors.toList());
		Logger.debug((Object)list);
		map.put(id + sashWeightsSuffix, list.toString());
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	/**
	 * Returns the collapsed state stored for the item.
	 */
	public synchronized boolean isCollapsed(String id, boolean defaultValue) {
		if (map == null) {
			return defaultValue;
		}
		Object objVal = map.get(id + collapsedSuffix);
		try {
			if (objVal == null) {
				return defaultValue;
			}
			return Boolean.parseBoolean(objVal.toString());
		} catch (Exception e) {
			Logger.error("Collapsed state of " + id + " not found: " + e + " saved object: " + objVal);
			return defaultValue;
		}
	}

	public synchronized void setCollapsed(String id, boolean collapsed) {
		if (map == null) {
			this.map = new HashMap();
		}
		// Stored as a Boolean, not a String. isCollapsed reads it through toString, so both forms
		// are accepted.
		map.put(id + collapsedSuffix, collapsed);
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	public synchronized void setExpandedConnGroups(String id, Set<UUID> expanded) {
		if (map == null) {
			this.map = new HashMap();
		}
		StringBuilder str = new StringBuilder();
		boolean firstItem = true;
		// UUIDs are joined with '|', e.g. two ids give "id1|id2". An empty set stores an empty
		// string.
		for (UUID uuid: expanded) {
			if (firstItem) {
				firstItem = false;
			} else {
				str.append('|');
			}
			str.append(uuid.toString());
		}
		map.put(id + expandedConnGroupsSuffix, str.toString());
		if (configPath == null) {
			return;
		}
		SettingsFile.saveSettings(configPath, map, null);
	}

	public synchronized Set<UUID> getExpandedConnGroups(String id) {
		Set<UUID> expanded = new HashSet<>();
		if (map == null) {
			return expanded;
		}
		Object objVal = map.get(id + expandedConnGroupsSuffix);
		if (objVal instanceof String) {
			// Each entry is parsed on its own. Bad entries are logged and skipped. An empty stored
			// string yields one empty token, which is logged, and the result is an empty set.
			for (String uuidStr: ((String) objVal).split("\\|")) {
				try {
					expanded.add(UUID.fromString(uuidStr));
				} catch (Exception e) {
					Logger.error("Couldn't read UUID for " + id + ": " + uuidStr);
				}
			}
		}

		return expanded;
	}

	/**
	 * Deletes the size, location and sash weights stored for the supplied element id.
	 */
	public synchronized void remove(String id)
	{
		if (map == null)
		{
			return;
		}
		// Only size, location and sash weights are removed. Maximized, fullscreen, collapsed and
		// expanded-group entries for the id remain.
		map.remove(id + sizeSuffix);
		map.remove(id + LOCATION_KEY);
		map.remove(id + sashWeightsSuffix);
		SettingsFile.saveSettings(configPath, map, null);
	}

	public synchronized void reload() {
		// Replaces the whole map with the file contents. Entries set before the first reload are
		// discarded.
		this.configPath = AppSupport.resolveInAppDirectory("shell-size-position.settings");
		map = SettingsFile.loadSettings(configPath, (Shell)null);
		Logger.debug(this);
	}

	protected static String encodePoint(Point point)
	{
		// The capacity is only a sizing hint. Longer coordinates still fit.
		StringBuilder str = new StringBuilder(11);
		str.append(point.x);
		str.append(',');
		str.append(point.y);
		return str.toString();
	}

	protected static Point decodePoint(String pointStr)
	{
		String[] points = pointStr.split(",");
		// Expects "x,y". A missing comma or a non-numeric part throws, and callers catch that and
		// use their default. Extra parts are ignored.
		return new Point(Integer.valueOf(points[0]), Integer.valueOf(points[1]));
	}

	protected Point clampSize(Point p, int minWidth, int minHeight) {
		return new Point(Math.max(p.x, minWidth), Math.max(p.y, minHeight));
	}

	@Override
	public String toString() {
		if (map == null) {
			return this.getClass() + " no config loaded";
		}
		StringBuilder sb = new StringBuilder(this.getClass().toString());
		map.forEach((k,v) -> {
			sb.append("\n\t").append(k).append(": ").append(v);
		});
		return sb.toString();
	}
}
