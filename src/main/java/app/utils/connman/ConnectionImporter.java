package app.utils.connman;

import com.mongodb.util.JSON;
import com.mongodb.util.JSONParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import app.utils.TextUtils;

/**
 * Base class for importing connections from the JSON configuration of third-party tools
 */
public abstract class ConnectionImporter extends AbstractConnectionSource
{
	/**
	 * Map a single schema-less entry to connections using a vendor-specific method
	 */
	protected abstract List parseEntry(final Map entry);
	
	/** {@inheritDoc} */
	@Override
	public List parseConnections(final String output) throws ConnectionManagerException
	{
		final ArrayList<MongoConnectionInfo> results = new ArrayList<>();
		
		try
		{
			// Each entry must be a Map. A cast failure, malformed JSON, or a missing "connections"
			// list causes a NullPointerException, and all of these are wrapped in
			// ConnectionManagerException.
			parseJsonList(output).forEach((entry) -> results.addAll(parseEntry((Map) entry)));
			// Null connections returned by parseEntry are dropped.
			results.removeIf((result) -> result == null);
			
			if (!results.isEmpty())
			{
				Logger.debug("Found " + results.size() + " connections for import");
				return results;
			}
		}
		catch (final ClassCastException | JSONParseException | NullPointerException e)
		{
			throw new ConnectionManagerException(e);
		}
		// Returns an empty list when no valid connections were found.
		return Collections.emptyList();
	}
	
	/** List of plain java data types extracted from a JSON document */
	protected List parseJsonList(final String output)
	{
		Map conf = (Map) JSON.parse(output);
		return (List) conf.get("connections");
	}
	
	/**
	 * Integer pieces index into lists, and other pieces are used as map keys by their string form.
	 * Any missing step or wrong shape returns null.
	 */
	static Object getPath(Object object, Object... path)
	{
		try
		{
			for (final Object piece : path)
			{
				if (piece instanceof Integer) { object = ((List) object).get((Integer) piece); }
				else { object = ((Map) object).get(TextUtils.toStringOrNull(piece)); }
				if (object == null) { return null; }
			}
			return object;
		}
		catch (final ClassCastException | IndexOutOfBoundsException e)
		{
			Logger.warn(e, "Unexpected schema: Not found: {0}", Arrays.asList(path));
			return null;
		}
	}
	
	/**
	 * A missing value counts as false. Strings parse case-insensitively as "true".
	 */
	static Boolean getBoolean(final Object object, final Object... path)
	{
		final Object value = getPath(object, path);
		if (value instanceof Boolean) { return (Boolean) value; }
		else { return value != null && Boolean.parseBoolean(value.toString()); }
	}
	
	static String getString(final Object object, final Object... path)
	{
		return TextUtils.toStringOrEmpty(getPath(object, path));
	}
	
	/**
	 * Returns null when the value is missing or not numeric. Surrounding whitespace is trimmed
	 * before parsing.
	 */
	static Integer getInteger(final Object object, final Object... path)
	{
		Object value = getPath(object, path);
		
		if (value instanceof Integer) { return (Integer) value; }
		else try
		{
			return Integer.parseInt(value.toString()
			                             .trim());
		}
		catch (final NumberFormatException | NullPointerException e)
		{
			return null;
		}
	}
}
