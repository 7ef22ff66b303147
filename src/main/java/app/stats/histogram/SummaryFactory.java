/*
 * Builds field summaries and gives each one the statistics that suit its BSON type. A static table
 * maps each FieldType to a list of suppliers. attachSuppliers calls every supplier, so each
 * summary gets new statistic objects of its own. create picks the summary class by type. Numbers
 * get a NumericSummary, which builds its int, long, decimal and double sub-summaries through
 * createWithoutNumeric. Each statistic receives a KIND constant, an extractor that turns the raw
 * value into what it measures, and display text.
 */
package app.stats.histogram;

import com.google.common.collect.Lists;
import com.mongodb.DBRef;

import java.time.Instant;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.bson.BsonBinarySubType;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.stats.collect.BinarySubtypeStatistic;
import app.stats.collect.BlankStringHistogram;
import app.stats.collect.BooleanStatistic;
import app.stats.collect.DateStatistic;
import app.stats.collect.Statistic;
import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;
import app.utils.document.FieldType;
import t3.utils.r.ByteOrderUuidCodec;
import t3.utils.r.StandardUuidCodec;

public class SummaryFactory {

  /**
   * Written only in the static block below and read only by attachSuppliers; a null list, or a
   * type with no entry, means no statistics.
   */
  private final static Map<FieldType, List<Supplier<Statistic>>> SUPPLIERS_BY_TYPE = new HashMap<>();

  /**
   * Each KIND value is passed as the first constructor argument of the statistics built below;
   * timestamps, dates and ObjectIds all share KIND_DATE.
   */
  private final static int KIND_ELEMENT = 0;
  private final static int KIND_BOOLEAN = 1;
  private final static int KIND_BINARY_SUBTYPE = 2;
  private final static int KIND_BINARY_LENGTH = 3;
  private final static int KIND_DATE = 4;
  private final static int KIND_DB_NAME = 5;
  private final static int KIND_COLLECTION_NAME = 6;
  private final static int KIND_CODE_LENGTH = 7;
  private final static int KIND_REGEX = 8;
  private final static int KIND_REGEX_LENGTH = 9;
  private final static int KIND_SYMBOL = 11;
  private final static int KIND_SYMBOL_LENGTH = 12;
  private final static int KIND_STRING = 13;
  private final static int KIND_STRING_LENGTH = 14;
  private final static int KIND_NUMBER = 15;
  private final static int KIND_NUMBER_HISTOGRAM = 16;
  private final static int KIND_UUID = 17;

  static {

    /* Objects */
    SUPPLIERS_BY_TYPE.put(FieldType.OBJECT, null);

    /* Arrays */
    SUPPLIERS_BY_TYPE.put(FieldType.ARRAY, arraySuppliers());

    /* Booleans */
    SUPPLIERS_BY_TYPE.put(FieldType.BOOLEAN, booleanSuppliers());

    /* Binary */
    SUPPLIERS_BY_TYPE.put(FieldType.BINARY, binarySuppliers());

    /* Numbers */
    SUPPLIERS_BY_TYPE.put(FieldType.NUMBER, numberSuppliers());

    /* Numbers (integers, longs, decimals) */
    SUPPLIERS_BY_TYPE.put(FieldType.NUMBER_INT, numberSuppliers());
    SUPPLIERS_BY_TYPE.put(FieldType.NUMBER_LONG, numberSuppliers());
    SUPPLIERS_BY_TYPE.put(FieldType.NUMBER_DECIMAL, numberSuppliers());

    /* Strings */
    SUPPLIERS_BY_TYPE.put(FieldType.STRING, stringSuppliers());

    /* Symbols */
    SUPPLIERS_BY_TYPE.put(FieldType.SYMBOL, symbolSuppliers());

    /* Regex */
    SUPPLIERS_BY_TYPE.put(FieldType.REGEX, regexSuppliers());

    /* Code */
    SUPPLIERS_BY_TYPE.put(FieldType.CODE, codeSuppliers());
    // CODE_WITH_SCOPE shares the code-length statistic, whose extractor reads the source through a
    // cast to Code.
    SUPPLIERS_BY_TYPE.put(FieldType.CODE_WITH_SCOPE, codeSuppliers());

    /* DBRef */
    SUPPLIERS_BY_TYPE.put(FieldType.DBREF, dbRefSuppliers());

    /* ObjectId */
    SUPPLIERS_BY_TYPE.put(FieldType.OBJECT_ID, objectIdSuppliers());

    /* Date */
    SUPPLIERS_BY_TYPE.put(FieldType.DATE, dateSuppliers());

    /* Timestamp */
    SUPPLIERS_BY_TYPE.put(FieldType.TIMESTAMP, timestampSuppliers());
  }

  /**
   * Counts whole array element values as given, through the identity extractor.
   */
  private static List arraySuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_ELEMENT, p -> p)
            .setTitle("Top Element Values")
            .setDescriptionFormat(
                "An array element has the value `%s` with %s probability.")
    );
  }

  /**
   * The extractor casts, so a value that is not a Boolean throws ClassCastException.
   */
  private static List booleanSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new BooleanStatistic(KIND_BOOLEAN, p -> (Boolean) p)
    );
  }

  private static List binarySuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new BinarySubtypeStatistic(KIND_BINARY_SUBTYPE,
            p -> (p instanceof byte[]) ? (byte) 0 : ((Binary) p).getType()),
        () -> new TopValues(KIND_UUID,
            p -> {
              // The legacy UUID subtype is decoded with ByteOrderUuidCodec and any other subtype
              // with StandardUuidCodec; a new codec is created for each value.
              byte subtype = ((Binary) p).getType();
              byte[] b = ((Binary) p).getData();
              if (subtype == BsonBinarySubType.UUID_LEGACY.getValue()) {
                return new ByteOrderUuidCodec().toString(b);
              }
              return new StandardUuidCodec().toString(b);
            },
            p -> {
              // Accepts only Binary values whose subtype BSON classes as a UUID; raw byte arrays
              // are rejected.
              if (!(p instanceof Binary)) {
                return false;
              }
              return BsonBinarySubType.isUuid(((Binary) p).getType());
            })
            .setTitle("Top UUIDs")
            .setDescriptionFormat("The UUID `%s` occurs with %s probability."),
        () -> new ValueHistogram(KIND_BINARY_LENGTH, p -> {
          // Length in bytes of either form; a Binary with null data counts as length 0.
          return (p instanceof byte[]) ?
              Optional.ofNullable((byte[]) p).orElse(new byte[0]).length :
              Optional.ofNullable(((Binary) p).getData()).orElse(new byte[0]).length;
        })
            .setTitle("Data-Length Histogram")
            .setValueLabel("Data-Length")
            .setDescriptionFormat(
                "On average, %s of binary entries have a length inside the interval [%s, %s).")
    );
  }

  private static List timestampSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new DateStatistic(KIND_DATE, p -> {
          // A BSONTimestamp's time is whole seconds since the epoch, e.g. 60 becomes one minute
          // past it; the increment part is not used.
          Instant instant = Instant.ofEpochSecond(((BSONTimestamp) p).getTime());
          return Date.from(instant);
        })
    );
  }

  private static List dateSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new DateStatistic(KIND_DATE, p -> (Date) p)
    );
  }

  private static List objectIdSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new DateStatistic(KIND_DATE, p -> ((ObjectId) p).getDate())
            .setTitle("Value-Creation-Date Distribution")
    );
  }

  private static List dbRefSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_DB_NAME, p -> ((DBRef) p).getDatabaseName())
            .setTitle("Top Referenced Databases")
            .setDescriptionFormat("The database `%s` was referenced with %s probability."),
        () -> new TopValues(KIND_COLLECTION_NAME,
            p -> {
              DBRef ref = (DBRef) p;
              // Qualifies the collection with its database, e.g. database shop and collection
              // orders give shop.orders, so equal collection names in different databases stay
              // apart.
              return ref.getDatabaseName() + "." + ref.getCollectionName();
            })
            .setTitle("Top Referenced Collections")
            .setDescriptionFormat("The collection `%s` was referenced with %s probability.")
    );
  }

  private static List codeSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new BlankStringHistogram(KIND_CODE_LENGTH, p -> ((Code) p).getCode())
            .setTitle("Code-Length Histogram")
            .setValueLabel("Code-Length")
            .setDescriptionFormat("On average, there are %s entries "
                + "with a length inside the interval [%s, %s).")
    );
  }

  private static List regexSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_REGEX, p -> ((Pattern) p).pattern())
            .setTitle("Top Regular Expressions")
            .setDescriptionFormat(
                "The regex `%s` occurs with %s probability."),
        () -> new BlankStringHistogram(KIND_REGEX_LENGTH, p -> ((Pattern) p).pattern())
            .setTitle("Regex-Length Histogram")
            .setValueLabel("Regex-Length")
            .setDescriptionFormat("On average, there are %s entries "
                + "with a length inside the interval [%s, %s).")
    );
  }

  private static List symbolSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_SYMBOL, p -> ((Symbol) p).getSymbol())
            .setTitle("Top Symbols")
            .setDescriptionFormat("The symbol `%s` occurs with %s probability."),
        () -> new BlankStringHistogram(KIND_SYMBOL_LENGTH, p -> ((Symbol) p).getSymbol())
            .setTitle("Symbol-Length Histogram")
            .setValueLabel("Symbol-Length")
            .setDescriptionFormat("On average, there are %s symbols "
                + "with a length inside the interval [%s, %s).")
    );
  }

  private static List stringSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_STRING, p -> p)
            .setTitle("Top Strings")
            .setDescriptionFormat("The string `%s` occurs with %s probability."),
        () -> new BlankStringHistogram(KIND_STRING_LENGTH, p -> (String) p)
            .setTitle("String-Length Histogram")
            .setValueLabel("String-Length")
            .setDescriptionFormat("On average, there are %s strings "
                + "with a length inside the interval [%s, %s).")
    );
  }

  private static List numberSuppliers() {
    return Lists.<Supplier<Statistic>>newArrayList(
        () -> new TopValues(KIND_NUMBER, p -> p)
            .setTitle("Top Numbers")
            .setDescriptionFormat("The number `%s` occurs with %s probability."),
        () -> new ValueHistogram(KIND_NUMBER_HISTOGRAM, p -> (Number) p)
            .setTitle("Value Histogram")
            .setDescriptionFormat(
                "On average, %s of the numbers are inside the interval [%s, %s).")
    );
  }


  private static void putSuppliers(Map map, FieldType ft, Statistic... c) {
    map.put(ft, (Supplier<List>) () -> Lists.newArrayList(c));
  }

  private static void putSuppliersForAll(Map map, EnumSet c, Statistic... suppliers) {
    c.forEach(type -> putSuppliers(map, (FieldType) type, suppliers));
  }

  /**
   * OBJECT, ARRAY and NUMBER get specialized summary classes and any other type a plain
   * FieldSummary. Statistics are attached afterwards; for NUMBER they go on the NumericSummary
   * itself and so cover every numeric sub-type together.
   */
  public static FieldSummary create(FieldNode parent, FieldType type) {
    FieldSummary fieldSummary;
    switch (type) {
      case OBJECT:
        fieldSummary = new ObjectSummary(parent);
        break;
      case ARRAY:
        fieldSummary = new ArrayNode(parent);
        break;
      case NUMBER:
        fieldSummary = new NumericSummary(parent);
        break;
      default:
        fieldSummary = new FieldSummary(parent, type);
        break;
    }
    attachSuppliers(type, fieldSummary);
    return fieldSummary;
  }

  /**
   * Same as create except that NUMBER yields a plain FieldSummary, which keeps NumericSummary's
   * constructor from recursing into a new NumericSummary.
   */
  public static FieldSummary createWithoutNumeric(FieldNode parent, FieldType type) {
    FieldSummary fieldSummary;
    switch (type) {
      case OBJECT:
        fieldSummary = new ObjectSummary(parent);
        break;
      case ARRAY:
        fieldSummary = new ArrayNode(parent);
        break;
      default:
        fieldSummary = new FieldSummary(parent, type);
        break;
    }
    attachSuppliers(type, fieldSummary);
    return fieldSummary;
  }

  private static void attachSuppliers(FieldType type, FieldSummary fieldSummary) {
    // Each supplier is called once per summary, so no statistic object is shared between
    // summaries; children are added in supplier-list order.
    Optional.ofNullable(SUPPLIERS_BY_TYPE.get(type))
        .ifPresent(p -> p.forEach(x -> fieldSummary.addChild(x.get())));
  }

}
