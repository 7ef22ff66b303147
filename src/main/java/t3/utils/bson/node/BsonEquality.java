/*
 * Compares two documents for deep equality regardless of field order, with optional loose numeric
 * matching. Both sides are copied with keys sorted at every nesting level, then encoded to BSON
 * bytes by one FuzzyEncoder. The byte arrays must match exactly, and any doubles the encoder set
 * aside as Matchable values are then compared pairwise by position. toBasicDbObject separately
 * round-trips a DBObject through compact legacy JSON text.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import app.comparison.ComparisonConfig;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.bson.text.StringCodecFactory;
import t3.utils.shelljson.JsonParseException;

public class BsonEquality {
	
	public static boolean deepEqualsWith(DBObject left, DBObject right, ComparisonConfig config) {
		
		// Top-level key sets are checked first; differences in nested keys are caught later by the
		// encoded bytes.
		Set leftKeys = left.keySet();
		Set rightKeys = right.keySet();
		if(!Objects.equals(leftKeys, rightKeys))
			return false;
		
		// A null config means strict comparison, with no int/long/double unification and no
		// tolerance.
		final boolean numbersEqual = config != null ? config.isNumbersEqual() : false;
		final boolean useFuzzyDoubles = config != null ? config.isCompareFloatsWithTolerance() : false;
		final double doubleTolerance = config != null ? config.getFloatComparisonTolerance() : 0.0;
		FuzzyEncoder encoder = new FuzzyEncoder(numbersEqual, useFuzzyDoubles, doubleTolerance);

		// encode replaces collected with a new list each time, so the left list must be taken
		// before the right side is encoded.
		byte[] leftEncoded = encoder.encode(BsonEquality.sortedCopy(left));
		List leftFuzzies = encoder.collected;
		byte[] rightEncoded = encoder.encode(BsonEquality.sortedCopy(right));
		List rightFuzzies = encoder.collected;
		// Each set-aside value appears in the bytes only as its index in collected, so equal bytes
		// say the fuzzy values sit in the same places but not that they match.
		if (!Arrays.equals(leftEncoded, rightEncoded))
			return false;
		
		if (leftFuzzies.size() != rightFuzzies.size())
			return false;
		
		// Pairs the i-th set-aside value on each side; FuzzyDouble.matches uses the left value's
		// tolerance.
		for(int i=0; i<leftFuzzies.size(); ++i) {
			Matchable leftFuzzy = (Matchable) leftFuzzies.get(i);
			Matchable rightFuzzy = (Matchable) rightFuzzies.get(i);
			if(!leftFuzzy.matches(rightFuzzy)) {
				return false;
			}
		}
		return true;
		
	}
	
	public static boolean deepEquals(DBObject left, DBObject right) {
		return deepEqualsWith(left, right, null);
	}
	
	/**
	 * Rebuilds the object with keys inserted in ascending String order, recursing into values, so
	 * the same fields in any order encode identically. Example: {b:1, a:{d:2, c:3}} becomes
	 * {a:{c:3, d:2}, b:1}.
	 */
	private static BasicBSONObject sortedCopy(BSONObject object) {
		BasicBSONObject sorted = new BasicBSONObject();
		TreeSet<String> keys = new TreeSet<String>(object.keySet());
		for(String k : keys) {
			sorted.put(k, copyValue(object.get(k)));
		}
		return sorted;
	}
	
	private static Object copyValue(Object v) {
		// BasicBSONList is also a BSONObject, but it is sent to the List branch so element order
		// is kept; sorting its index keys as strings would give 0, 1, 10, 2.
		if (v instanceof BSONObject && !(v instanceof BasicBSONList)) {
			return sortedCopy((BSONObject) v);
		} else if (v instanceof List) {
			return copyList((List) v);
		} else if (v instanceof Map) {
			return (Object) sortedCopyMap((Map)v);
		} else
			return v;	
	}
	
	/**
	 * Plain maps are rebuilt as a LinkedHashMap so the sorted key order survives encoding.
	 */
	private static Map sortedCopyMap(Map map) {
		Map sorted = new LinkedHashMap<String, Object>(map.size());
		TreeSet<String> keys = new TreeSet<String>(map.keySet());
		for(String k: keys) {
			sorted.put(k, copyValue(map.get(k)));
		}
		return sorted;
	}
	
	/**
	 * Lists keep their element order; only the elements are normalized.
	 */
	private static List copyList(List list) {
		List copy = new ArrayList<Object>(list.size());
		Iterator it = list.iterator();
		while(it.hasNext()) {
			copy.add(copyValue(it.next()));
		}
		return copy;
	}
	
	/**
	 * Returns null for null input; otherwise serializes to compact legacy JSON and parses it back.
	 * A parse failure yields an empty BasicDBObject, which callers cannot tell apart from an empty
	 * document.
	 */
	public static BasicDBObject toBasicDbObject(DBObject dbObject) {
		if (dbObject == null) 
			return null;
		
		String serialized = StringCodecFactory.createLegacyCompactRegistry().serialize(dbObject);

		ExtendedJsonParser parser = new ExtendedJsonParser();
		try {
			return parser.parse(serialized);
		} catch (JsonParseException ex) {
			return new BasicDBObject();
		}
	}
}
