package app.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.utils.ComputingMap;

/**
 * Converts from dotted-path fields to nested document field hierarchy
 */
public class DottedPathConverter {
	/**
	 * Regex for parsing out the first segment of a dotted path
	 */
	private static final Pattern FIRST_SEGMENT_PATTERN = Pattern.compile("^([^.]+)[.](.+)$");

	/**
	 * Regex for a field name whose further dotted segments are numeric indexes
	 */
	private static final Pattern VALID_PATH_PATTERN = Pattern.compile("^([^.$][^.]*([.]([0-9]+))*)?$");

	/**
	 * Regex for testing if a dotted field name is an array index
	 */
	private static final Pattern NUMERIC_INDEX_PATTERN = Pattern.compile("^[0-9]+([.]([0-9]+))*$");

	/**
	 * Regex for allowed dotted field names
	 */
	private static final Pattern FIELD_NAME_PATTERN = Pattern.compile("^([^.$][^.]*([.]([^.$][^.]*))*)?$");

	protected final ArrayOptions settings;

	protected final boolean detectArrays;

	/**
	 * @param arrayMode
	 */
	public DottedPathConverter(ArrayOptions arrayMode) {
		this.settings = arrayMode;
		this.detectArrays = arrayMode.getArrayMode() != ArrayDetectionMode.DO_NOT_DETECT;
	}

	public ArrayOptions getSettings() {
		return settings;
	}

	/**
	 * Tests whether a sub-document path is actually an array index
	 * 
	 * @return results of the test
	 */
	private static boolean isArrayIndex(String fieldName) {
		// True only when every segment is digits, such as "3" or "3.1"; "3.a" is false.
		return NUMERIC_INDEX_PATTERN.matcher(fieldName).find();
	}

	/**
	 * @param nodeName
	 * @return list of prefixes of the provided field names, without the full
	 *         field names
	 */
	static Set prefixesOf(String nodeName) {
		// Gives proper prefixes only: "a.b.c" yields {"a", "a.b"}; a dotless name yields an empty
		// set.
		Set result = new HashSet();
		String prefix = "";
		while (nodeName != null) {
			final Matcher matcher = FIRST_SEGMENT_PATTERN.matcher(nodeName);
			if (!matcher.find()) break;
			final String head = matcher.group(1), tail = matcher.group(2);
			prefix += prefix.isEmpty() ? head : "." + head;
			result.add(prefix);
			nodeName = tail;
		}
		return result;
	}

	/**
	 * @param names
	 * @param allowSubDocs
	 *            controls whether to detect parent/child collisions
	 * @return list of colliding field names
	 */
	static Set collectCollisions(Stream<String> names, boolean allowSubDocs) {
		// Sorting in reverse places "a.b" before "a", so a parent name meets its children's
		// prefixes in covered and is flagged.
		Set covered = new HashSet(), seen = new HashSet(), collided = new LinkedHashSet();
		names.sorted(Comparator.reverseOrder()).forEach(name -> {
			// Duplicates are reported, as is a name that is already a prefix of another.
			if (seen.contains(name) || covered.contains(name)) {
				collided.add(name);
				return;
			}
			seen.add(name);
			if (allowSubDocs) {
				final Set prefixes = prefixesOf(name);
				// Flags a child whose prefix was seen as a full name, such as "a.b" when "a" is
				// present.
				if (prefixes.stream().anyMatch(seen::contains)) {
					collided.add(name);
					return;
				}
				covered.addAll(prefixes);
			}
		});
		return collided;
	}

	/**
	 * Validate field names for saving to MongoDB format
	 * 
	 * @param fieldNames
	 * @throws InvalidFieldNamesException
	 */
	public void validateFieldNames(final Collection fieldNames) throws InvalidFieldNamesException {
		// Copied so the removals below never change the caller's collection.
		Collection<String> workingNames = new ArrayList<>(fieldNames);
		final boolean subsEnabled = settings.isSubsEnabled();

		// extract keys starting with '$'
		final List<String> dollarNames = workingNames.stream().filter(k -> k.startsWith(DocumentNode.WILDCARD))
				.collect(Collectors.toList());
		workingNames.removeAll(dollarNames);

		List dottedNames = Collections.emptyList(), invalidArrayIndexNames = Collections.emptyList();

		// Without sub-documents, only numeric tails such as "a.0" are allowed, and they become
		// arrays.
		if (detectArrays && !subsEnabled) {
			// dotted segments after the first must be numeric indexes
			invalidArrayIndexNames = workingNames.stream()
					.filter(k -> !VALID_PATH_PATTERN.matcher(k).find())
					.collect(Collectors.toList());
			workingNames.removeAll(invalidArrayIndexNames);

		} else if (!subsEnabled) {
			// all of the names must be literally dotless
			dottedNames = workingNames.stream().filter(k -> k.contains(".")).collect(Collectors.toList());
			workingNames.removeAll(dottedNames);
		} else {
			// names not matching the allowed field name pattern
			workingNames.stream().filter(k -> !FIELD_NAME_PATTERN.matcher(k).find()).forEach(dollarNames::add);
			workingNames.removeAll(dollarNames);
		}

		// Run on the names left after format checks so that one bad name is not reported twice.
		final Set collidedNames = collectCollisions(workingNames.stream(), subsEnabled || detectArrays);
		workingNames.removeAll(collidedNames);

		// all of the above should be empty
		if (!Stream.of(dollarNames, invalidArrayIndexNames, dottedNames, collidedNames)
				.allMatch(Collection::isEmpty))
			throw new InvalidFieldNamesException(
					dollarNames, dottedNames, invalidArrayIndexNames, collidedNames);
	}

	/**
	 * @param wideDocumentFields
	 * @return narrow document as field hierarchy
	 */
	public RootDocument convert(List<DocumentNode> wideDocumentFields) {
		// A NoSuchElementException from nesting drops back to a flat document that keeps the
		// original names.
		if (settings.isSubsEnabled() || detectArrays) try {
			final RootDocument doc = new RootDocument();
			((Collection<DocumentNode>) convertList(wideDocumentFields).getChildren()).forEach(doc::appendField);
			return doc;
		} catch (final NoSuchElementException x) {
			// invalid path: fall thru
		}
		final RootDocument doc = new RootDocument();
		wideDocumentFields.forEach(doc::appendField);
		return doc;
	}

	/**
	 * Converts list of possibly-dotted field names to a nested Container
	 * hierarchy.
	 * 
	 * @param fields
	 * @return container of fields
	 * @throws NoSuchElementException
	 */
	protected Container convertList(final List<DocumentNode> fields) throws NoSuchElementException {
		// Linked maps keep input field order in the result.
		final Map<String, DocumentNode> firstLevel = new LinkedHashMap(fields.size());
		final Map<String, List<DocumentNode>> subFieldLists = new ComputingMap(new LinkedHashMap(), k -> new ArrayList());

		for (final DocumentNode field : fields) {
			// Splits only on the first dot: "a.b.c" gives head "a", tail "b.c".
			final Matcher m = FIRST_SEGMENT_PATTERN.matcher(field.getName());
			if (m.find()) {
				final String head = m.group(1), tail = m.group(2);
				if (settings.isSubsEnabled() || detectArrays && isArrayIndex(tail)) {
					// add to head sub-list
					field.setName(tail); // shorten key name
					subFieldLists.get(head).add(field);
					continue;
				}
			}
			// keep full key name as literal key
			firstLevel.put(field.getName(), field);
		}

		// now either nest the sub-fields as a sub-document, or prefix them with
		// the parent name depending on subs setting, or array index detection
		for (final Map.Entry<String, List<DocumentNode>> sub : subFieldLists.entrySet()) {
			final String key = sub.getKey();
			final List<DocumentNode> subValues = sub.getValue();
			if (settings.isSubsEnabled() || detectArrays) {
				try {
					final DocumentNode subNode = convertList(subValues);
					// Rejects array results when arrays are off and object results when subs are
					// off; the catch then keeps the names dotted.
					if ((detectArrays || !(subNode instanceof ArrayNode))
							&& (settings.isSubsEnabled() || !(subNode instanceof ObjectNode))) {
						// nested successfully!
						subNode.setName(key);
						firstLevel.put(key, subNode);
					} else {
						throw new NoSuchElementException(); // go to catch block
					}
					continue;
				} catch (NoSuchElementException x) {
					// fall through
				}
			}
			// just take the sub-list and prepend the parent key to each name
			subValues.forEach((DocumentNode subField) -> {
				subField.setName(key + "." + subField.getName()); // copy shortened names back
				firstLevel.put(subField.getName(), subField);
			});
		}

		// Turns a level into an array only when every key is an index, so {"0","1"} becomes an
		// array and {"0","x"} an object.
		if (detectArrays &&
				// are all keys numeric?
				firstLevel.keySet().stream().allMatch(DottedPathConverter::isArrayIndex)) {
			// build an array
			final Map<Integer, DocumentNode> mappedByIndex = new HashMap();
			firstLevel.values().forEach(
					field -> mappedByIndex.put(Integer.parseInt(field.getName()), field));
			ArrayNode arrayValue = new ArrayNode("");
			switch (settings.getArrayMode()) {
				case REMOVE_EMPTY:
					// Sorted by index with empty values dropped: indexes 0, 2 and 5 with 2 empty
					// give two elements.
					mappedByIndex.entrySet().stream()
							.sorted(Comparator.comparing(Map.Entry::getKey))
							.map(Map.Entry::getValue)
							.filter(DocumentNode::isNotEmpty)
							.forEach(arrayValue::append);
					break;
				case SQUASH:
					// Keeps sorted order but closes gaps: indexes 0, 2 and 5 become positions 0, 1
					// and 2.
					mappedByIndex.entrySet().stream()
							.sorted(Comparator.comparing(Map.Entry::getKey))
							.map(Map.Entry::getValue)
							.forEach(arrayValue::append);
					break;

				case EXACT:
					// missing indexes are filled with null nodes
					for (int index = 0; !mappedByIndex.isEmpty();) {
						DocumentNode arrayValueItem = mappedByIndex.remove(index++);
						if (arrayValueItem == null)
							arrayValueItem = new DocumentNode("", FieldType.NULL, null);
						arrayValue.append(arrayValueItem);
					}
					break;
				default:
					// Any other mode makes the caller fall back to a non-array result.
					throw new NoSuchElementException();
			}
			return arrayValue;
		}

		final ObjectNode objectValue = new ObjectNode("");
		firstLevel.values().forEach(objectValue::appendField);
		return objectValue;
	}

}
