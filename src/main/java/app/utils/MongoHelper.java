/*
 * Static helpers for legacy driver documents: reading, typing and deleting values at dot-separated
 * paths, building documents from key/value pairs, checking field names, and converting aggregation
 * options and collations to and from plain documents. The path readers are layered: getNestedValue
 * walks the path, getNestedValueAs adds a type cast, and requireNestedValue and getNestedValueOr
 * decide what a missing value means. Options and collations round-trip through matching parse and
 * to-document pairs. Integer fields accept numbers or numeric strings through toOptionalInt.
 */
package app.utils;

import com.google.common.base.Strings;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.bson.BSONObject;

import t3.utils.index.CollectionIndexes;

public class MongoHelper {
  /**
   * Joins each field name and its value with underscores, in key order; values other than numbers
   * and strings add only the name. Example: {a: 1, b: "x y", c: true} gives "a_1_b_x_y_c_".
   */
  public static String toKeyString(DBObject document) {
    StringBuilder sb = new StringBuilder();
    for (String field : document.keySet()) {
      if (sb.length() > 0) {
        sb.append('_');
      }
      sb.append(field).append('_');
      Object value = document.get(field);
      if (value instanceof Number || value instanceof String) {
        sb.append(value.toString().replace(' ', '_'));
      }
    }
    return sb.toString();
  }

  /**
   * Only BasicDBObject and BasicDBList are descended into, so a missing key, or a scalar reached
   * before the path ends, yields null. Example: "a.1.b" on {a: [x, {b: 5}]} returns 5, while
   * "a.first" returns null.
   */
  public static Object getNestedValue(DBObject document, String path) {
      // Return null for a missing path
      if (Strings.isNullOrEmpty(path)) {
          return null;
      }

      // Navigate down a path until you reach the last item
      // whose value is returned, or null if anything is missing
      String[] tokens = path.split("\\.");
      Object result = document;

      for (int i = 0; i < tokens.length; i++) {
          if (result instanceof BasicDBObject) {
              result = ((BasicDBObject) result).get(tokens[i]);
          }
          else if (result instanceof BasicDBList) {
              // only numeric indexes are valid in a list
              try {
                  // The parsed number is discarded; the call only rejects non-numeric keys before
                  // the list is read by its string index.
                  Integer.parseInt(tokens[i]);
              } catch (NumberFormatException e) {
                  return null;
              }
              result = ((BasicDBList) result).get(tokens[i]);
          }
          else {
              result = null;
          }

          // A stored null and an absent key both stop the walk here, so callers cannot tell them
          // apart.
          if (result == null) return null;      // null if anything is missing
      }

      return result;
  }

  /**
   * Get a field from nested DBObjects. It is similar to {@link #getNestedValue(DBObject, String)} but the difference is that getNestedValue takes a path and return value at that location, {@link #getNestedValueAs(DBObject, String, Class)} also takes a type and returns value of that type.
   * */
  public static Object getNestedValueAs(DBObject document, String path, Class type) {
    Object value = getNestedValue(document, path);
    try {
      // Class.cast lets null through, so a missing path returns null and only a present value of
      // another type throws; value is therefore non-null when the message calls getClass.
      return type.cast(value);
    } catch (ClassCastException ex) {
      throw new IllegalArgumentException(String.format("expected field \"%s\" to contain %s, got %s", path, type.getSimpleName(), value.getClass().getSimpleName()));
    }
  }

  /**
   * Get a field from nested DBObjects or fail with {@link IllegalArgumentException}.
   * */
  public static Object requireNestedValue(DBObject document, String path, Class type) {
    Object value = getNestedValueAs(document, path, type);
    // Null covers both a missing path and a stored null; a wrong type has already thrown inside
    // getNestedValueAs.
    if (value == null) {
      throw new IllegalArgumentException(String.format("expected field \"%s\" to contain %s, got nothing", path, type.getSimpleName()));
    }
    return value;
  }

  /**
   * Get a field from nested DBObjects or defaultValue if not present or null.
   * */
  public static Object getNestedValueOr(DBObject document, String path, Class type, Object defaultValue) {
    Object value = getNestedValueAs(document, path, type);
    // The default replaces only null; a value of the wrong type still throws instead of falling
    // back.
    return value != null ? value : defaultValue;
  }

  /** 
   Remove any field referenced in a path
   */
  public static void removeNestedField(DBObject document, String path) {
      if (document == null) return;

      if (Strings.isNullOrEmpty(path)) return;

      // Navigate down the intermediate layers
      String[] tokens = path.split("\\.");
      // Example: path "a.0.b" on {a: [{b: 1}]} removes b from the first list element and leaves
      // the list in place.
      Object previous = null;
      Object result = document;

      // After the loop, result holds the value at the full path and previous its container; a
      // missing step, a non-container or a non-numeric list key returns early with the document
      // unchanged.
      for (int i = 0; i < tokens.length; i++) {
          previous = result;

          if ((result instanceof BasicDBObject) && ((DBObject) result).containsField(tokens[i])) {
              result = ((DBObject) result).get(tokens[i]);
          }
          else if ((result instanceof BasicDBList) && ((BasicDBList) result).containsField(tokens[i])) {
              try {
                  Integer.parseInt(tokens[i]);
                  result = ((BasicDBList)result).get(tokens[i]);
              } catch (NumberFormatException e) {
                  return;
              }
          }
          else {
              return;
          }
      }

      // Result contains the object to be removed, previous has the parent
      if (previous instanceof BasicDBObject) {
          ((DBObject) previous).removeField(tokens[tokens.length-1]);
      }
      else if (previous instanceof BasicDBList) {
          try {
              int index = Integer.parseInt(tokens[tokens.length-1]);
              // Negative indexes are skipped. A non-numeric last key under a list has already
              // returned inside the loop, so it never reaches this catch.
              if (index >= 0) ((BasicDBList)previous).removeField(tokens[tokens.length-1]);
          } catch (NumberFormatException e) {
          }
      }
  }

  /** Is a document an empty object or a null reference?
   */
  public static boolean isEmptyObject(BSONObject document) {
      // Null counts as empty, so callers need no separate null check.
      if (document == null) return true;
      return (document.toMap().isEmpty());
  }

  /**
   * Checks field name for mongodb rules.
   */
  public static FieldNameRule checkFieldName(String name) {
    // Checks run in this order and the first match wins, so "$a.b" reports
    // STARTS_WITH_DOLLAR_SIGN, not CONTAINS_DOT.
    if (name == null || name.length() < 1) return FieldNameRule.IS_EMPTY;
    if (name.startsWith("$")) return FieldNameRule.STARTS_WITH_DOLLAR_SIGN;
    if (name.contains("\0")) return FieldNameRule.CONTAINS_NULL_CHAR;
    if (name.contains(".")) return FieldNameRule.CONTAINS_DOT;
    return FieldNameRule.IS_VALID;
  }

  public static BasicDBObject newDocument(Object... args) {
    BasicDBObject doc = new BasicDBObject();
    // An odd count fails before any pair is read: ("a", 1, "b") throws, while ("a", 1, "b", 2)
    // gives {a: 1, b: 2}.
    if (args.length % 2 == 1) throw new IllegalArgumentException("requires String, Object pairs");
    for (int i = 0; i < args.length; i += 2) {
      // Keys are checked as they are reached, so a bad key throws partway through. A repeated key
      // keeps its later value.
      if (args[i] instanceof String) {
        doc.append((String) args[i], args[i + 1]);
      } else {
        throw new IllegalArgumentException("not a String: " + args[i]);
      }
    }
    return doc;
  }

  public static AggregationOptions copyAggregationOptions(AggregationOptions ao) {
    // Builds a separate options object by writing every field to a document and parsing it back,
    // so only fields handled by both methods survive the copy.
    return parseAggregationOptions(aggregationOptionsToDocument(ao));
  }

  public static AggregationOptions parseAggregationOptions(BasicDBObject doc) {
    // Each option is applied only when present with the expected type; an absent or wrong-typed
    // value leaves the builder default.
    AggregationOptions.Builder ao = AggregationOptions.builder();
    // allowDiskUse is bool
    Object allowDiskUse = doc.get("allowDiskUse");
    if (allowDiskUse instanceof Boolean) {
      ao.allowDiskUse((Boolean) allowDiskUse);
    }
    // maxTimeMS is number, define as ms:
    Object maxTimeMS = doc.get("maxTimeMS");
    // Strings are accepted when toOptionalInt can turn them into a number, so a text value and a
    // numeric value set the same millisecond limit.
    toOptionalInt(maxTimeMS).ifPresent(ms -> ao.maxTime(ms, TimeUnit.MILLISECONDS));
    // bypassDocumentValidation is bool
    Object bypassDocumentValidation = doc.get("bypassDocumentValidation");
    if (bypassDocumentValidation instanceof Boolean) {
      ao.bypassDocumentValidation((Boolean) bypassDocumentValidation);
    }
    // batchSize is number:
    Object cursor = doc.get("cursor");
    // batchSize is read from the nested cursor document, matching the layout that
    // aggregationOptionsToDocument writes.
    if (cursor instanceof BasicDBObject) {
      Object batchSize = ((BasicDBObject) cursor).get("batchSize");
      toOptionalInt(batchSize).ifPresent(i -> ao.batchSize(i));
    }
    // collation is object:
    Object collation = doc.get("collation");
    if (collation instanceof BasicDBObject) {
      ao.collation(parseCollation(((BasicDBObject) collation)));
    }
    return ao.build();
  }

  public static BasicDBObject aggregationOptionsToDocument(AggregationOptions ao) {
    BasicDBObject doc = new BasicDBObject();
    if (ao.getAllowDiskUse() != null) {
      doc.put("allowDiskUse", ao.getAllowDiskUse());
    }
    // maxTimeMS is written unconditionally, unlike the other fields, so a parsed copy always sets
    // a time limit, even a zero one.
    doc.put("maxTimeMS", ao.getMaxTime(TimeUnit.MILLISECONDS));
    if (ao.getBatchSize() != null) {
      doc.put("cursor", new BasicDBObject("batchSize", ao.getBatchSize()));
    }
    if (ao.getBypassDocumentValidation() != null) {
      doc.put("bypassDocumentValidation", ao.getBypassDocumentValidation());
    }
    if (ao.getCollation() != null) {
      doc.put("collation", collationToDocument(ao.getCollation()));
    }
    return doc;
  }

  public static Collation parseCollation(BasicDBObject doc) {
    // Each field is set only when present with the expected type. String enums go through the
    // driver's fromString, and strength goes through fromInt after integer conversion.
    Collation.Builder c = Collation.builder();
    Object locale = doc.get("locale");
    if (locale instanceof String) {
      c.locale((String) locale);
    }
    Object caseLevel = doc.get("caseLevel");
    if (caseLevel instanceof Boolean) {
      c.caseLevel((Boolean) caseLevel);
    }
    Object caseFirst = doc.get("caseFirst");
    if (caseFirst instanceof String) {
      c.collationCaseFirst(CollationCaseFirst.fromString((String) caseFirst));
    }
    Object strength = doc.get("strength");
    toOptionalInt(strength).ifPresent(i -> c.collationStrength(CollationStrength.fromInt(i)));
    Object numericOrdering = doc.get("numericOrdering");
    if (numericOrdering instanceof Boolean) {
      c.numericOrdering((Boolean) numericOrdering);
    }
    Object alternate = doc.get("alternate");
    if (alternate instanceof String) {
      c.collationAlternate(CollationAlternate.fromString((String) alternate));
    }
    Object maxVariable = doc.get("maxVariable");
    if (maxVariable instanceof String) {
      c.collationMaxVariable(CollationMaxVariable.fromString((String) maxVariable));
    }
    Object backwards = doc.get("backwards");
    if (backwards instanceof Boolean) {
      c.backwards((Boolean) backwards);
    }
    Object normalization = doc.get("normalization");
    if (normalization instanceof Boolean) {
      c.normalization((Boolean) normalization);
    }
    return c.build();
  }

  public static BasicDBObject collationToDocument(Collation collation) {
    // Writes only the non-null fields, under the same names and in the enum string or int forms
    // that parseCollation reads, so the two round-trip.
    BasicDBObject doc = new BasicDBObject();
    if (collation.getLocale() != null) {
      doc.put("locale", collation.getLocale());
    }
    if (collation.getCaseLevel() != null) {
      doc.put("caseLevel", collation.getCaseLevel());
    }
    if (collation.getCaseFirst() != null) {
      doc.put("caseFirst", collation.getCaseFirst().getValue());
    }
    if (collation.getStrength() != null) {
      doc.put("strength", collation.getStrength().getIntRepresentation());
    }
    if (collation.getNumericOrdering() != null) {
      doc.put("numericOrdering", collation.getNumericOrdering());
    }
    if (collation.getAlternate() != null) {
      doc.put("alternate", collation.getAlternate().getValue());
    }
    if (collation.getMaxVariable() != null) {
      doc.put("maxVariable", collation.getMaxVariable().getValue());
    }
    if (collation.getBackwards() != null) {
      doc.put("backwards", collation.getBackwards());
    }
    if (collation.getNormalization() != null) {
      doc.put("normalization", collation.getNormalization());
    }
    return doc;
  }

  /**
   * Strings are first turned into a number with TextUtils.parseNumber. Any Number is then
   * truncated with intValue, so 2.9 gives 2, and anything else, including null, gives an empty
   * Optional.
   */
  public static Optional<Integer> toOptionalInt(Object obj) {
    if (obj instanceof String) {
      obj = TextUtils.parseNumber((String) obj);
    }
    Integer v = null;
    if (obj instanceof Number) {
      v = ((Number) obj).intValue();
    }
    return Optional.ofNullable(v);
  }

  public static Collation getCollectionCollation(MongoClient client, String database, String collection) {
    // The collation is read from the index named _id_, which MongoDB builds on the _id field with
    // the collection's default collation.
    return CollectionIndexes.findIndex(client, database, collection, "_id_").getCollation();
  }
}
