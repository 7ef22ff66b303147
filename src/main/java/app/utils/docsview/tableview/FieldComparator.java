/*
 * Orders table rows by the value each row holds in one column, so that documents can be sorted by
 * a chosen field. compareItems does the work, and compare adapts it to the raw Comparator
 * interface. An array-index column is ordered by the numeric field names of its rows; any other
 * column is ordered by the cell the column finds in each row. Cells are first ranked by the kind
 * of value through typeRank, and only values of equal rank are compared by content, with any
 * failure treated as equality.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;

import java.util.Comparator;
import java.util.Date;
import java.util.Optional;

import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.ObjectId;

import app.utils.NumberNormalizer;
import t3.utils.r.DocumentConverter;
import app.utils.Decimal128Number;
import app.utils.document.DocumentNode;

class FieldComparator implements Comparator {
  private final DocsTableColumn column;
  private final SortColumn sortColumn;

  public FieldComparator(DocsTableColumn column, SortColumn sortColumn) {
    Preconditions.checkNotNull(column);
    Preconditions.checkNotNull(sortColumn);
    this.valueEncoder = new DocumentConverter();
    this.sortColumn = sortColumn;
    this.column = column;
  }

  /**
   * Shared converter whose getNodeUnquoted output orders the string, regex and code ranks.
   */
  private final DocumentConverter valueEncoder;

  public int compareItems(FieldEntry item1, FieldEntry item2) {
    // Array-index ordering applies only when the column's own kind equals the requested sort
    // column; otherwise control falls through to cell comparison.
    if (column.getColumnKind() == sortColumn) {
      switch (sortColumn) {
        case ArrayIndex:
          return compareArrayIndex(item1, item2);
      }
    }
    DocumentNode field1 = (DocumentNode) column.findCell(item1).orElse(null) ;
    DocumentNode field2 = (DocumentNode) column.findCell(item2).orElse(null);
    int result = 0;
    // A row with no cell in this column sorts before one that has a cell, and two missing cells
    // are equal.
    if (field1 == null) {
      if (field2 == null) {
        return 0;
      }
      result = -1;
    }
    if (field2 == null) {
      result = 1;
    }
    // Different ranks decide by rank alone, so a number (rank 3) precedes a string (rank 4)
    // whatever their values. Ranks 0, 1, 2 and 13 carry no content worth comparing, so pairs of
    // equal rank there are ties.
    if (result == 0) {
      int rank1 = typeRank(field1);
      int rank2 = typeRank(field2);
      if (rank1 < rank2) {
        result = -1;
      } else if (rank1 > rank2) {
        result = 1;
      }  else if (rank1 == 0) {
        result = 0;
      } else if (rank1 == 1) {
        result = 0;
      } else if (rank1 == 2) {
        result = 0;
      } else if (rank1 == 13) {
        result = 0;
      } else {
        try {
          switch (rank1) {
            case 4:
            case 11:
            case 12:
            case 13:
              // Strings, symbols, regexes and code compare by the converter's unquoted output, not
              // by the raw value.
              return valueEncoder.getNodeUnquoted(field1).compareTo(this.valueEncoder.getNodeUnquoted(field2));
            case 3:
              // Numbers of any stored type are normalized and compared through Decimal128Number,
              // so they share one ordering; if either value fails to normalize, the pair stays
              // equal.
              Optional number1 = NumberNormalizer.asNumber(field1.getValue());
              Optional number2 = NumberNormalizer.asNumber(field2.getValue());
              if (number1.isPresent() && number2.isPresent()) {
                result = new Decimal128Number((Number) number1.get())
                  .compareToDecimal(new Decimal128Number((Number) number2.get()));
              }
              return result;
            case 6:
            case 5:
              // Objects and arrays are ordered by how many children they hold, not by their
              // content.
              return new Integer(field1.childCount()).compareTo(field2.childCount());
            case 8:
              result = ((ObjectId) field1.getValue()).compareTo((ObjectId) field2.getValue());
            break;
            case 9:
              return ((Boolean) field1.getValue()).compareTo((Boolean) field2.getValue());
            case 10:
              // Dates and timestamps share a rank and are compared across kinds in whole seconds,
              // with a Date's milliseconds truncated: 2500 ms gives 2 seconds, and against a
              // timestamp time of 1 the method returns 1.
              Object value1 = field1.getValue();
              Object value2 = field2.getValue();
              if ((value1 instanceof Date)) {
                Date date1 = (Date) value1;
                if ((value2 instanceof Date)) {
                  return date1.compareTo((Date) value2);
                }
                if ((value2 instanceof BSONTimestamp)) {
                  BSONTimestamp ts2 = (BSONTimestamp) value2;
                  int seconds1 = (int) (date1.getTime() / 1000L);
                  if (seconds1 != ts2.getTime()) {
                    return seconds1 - ts2.getTime();
                  }
                  // When both fall in the same second, the Date sorts before a timestamp with a
                  // positive increment; for example, increment 3 gives -3.
                  result = 0 - ts2.getInc();
                }
                return result;
              }
              if ((value1 instanceof BSONTimestamp)) {
                BSONTimestamp ts1 = (BSONTimestamp) value1;
                if ((value2 instanceof Date)) {
                  int seconds2 = (int) (((Date) value2).getTime() / 1000L);
                  if (ts1.getTime() != seconds2) {
                    return ts1.getTime() - seconds2;
                  }
                  // Mirror of the Date-first case: it returns the timestamp's increment, so a
                  // positive increment puts the timestamp after the Date.
                  return ts1.getInc();
                }
                if ((value2 instanceof BSONTimestamp)) {
                  return ts1.compareTo((BSONTimestamp) value2);
                }
              }
            // Any other pairing of value kinds within this rank leaves the result at 0.
            break;
            case 14:
              return 0;
            case 7:
              Binary binary1 = (Binary) field1.getValue();
              Binary binary2 = (Binary) field2.getValue();
              int i = 0;
              byte[] b1 = binary1.getData();
              byte[] b2 = binary2.getData();
              // Compares bytes as signed values. When one array is a prefix of the other, the
              // shorter one sorts first.
              if ((b1.length == 0) && (b2.length == 0)) {
                break;
              }
              for (byte aB1 : b1) {
                if (i >= b2.length) {
                  return 1;
                }
                if (aB1 < b2[i]) {
                  return -1;
                }
                if (aB1 > b2[i]) {
                  return 1;
                }
                i++;
              }
              if (i < b2.length) {
                return -1;
              }
            break;
            default:
              return result;
          }
        } catch (Exception e) {
          // An exception from casting or converting makes the pair equal, so one odd cell does not
          // abort the whole sort.
          result = 0;
        }
      }
    }
    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Casts both arguments, so anything other than FieldEntry throws ClassCastException.
    return compareItems((FieldEntry) o1, (FieldEntry) o2);
  }

  /**
   * Field names are parsed as long, so "10" sorts after "9" rather than before it as text would; a
   * name that cannot be parsed makes the pair equal.
   */
  private int compareArrayIndex(FieldEntry item1, FieldEntry item2) {
    try {
      long id1 = Long.parseLong(item1.getField().getName());
      long id2 = Long.parseLong(item2.getField().getName());

      return Long.compare(id1, id2);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Precedence: min key 0, undefined 1, null 2, numbers 3, string and symbol 4, object 5, array 6,
   * binary 7, object id 8, boolean 9, date and timestamp 10, regex 11, code 12, DBRef 13, max key
   * 14, and unlisted types also 14. A null value gives -1, and any value that is not a
   * DocumentNode gives 13.
   */
  private int typeRank(Object value) {
    int precedence;
    if (value == null) {
      return -1;
    }
    if (!(value instanceof DocumentNode)) {
      return 13;
    }
    DocumentNode field = (DocumentNode) value;
    switch (field.getType()) {
      case MIN_KEY:
        precedence = 0;
        break;
      case UNDEFINED:
        precedence = 1;
        break;
      case NULL:
        precedence = 2;
        break;
      case NUMBER_INT:
      case NUMBER_DECIMAL:
      case NUMBER:
      case NUMBER_LONG:
        precedence = 3;
        break;
      case SYMBOL:
      case STRING:
        precedence = 4;
        break;
      case ARRAY:
        precedence = 6;
        break;
      case OBJECT:
        precedence = 5;
        break;
      case BINARY:
        precedence = 7;
        break;
      case OBJECT_ID:
        precedence = 8;
        break;
      case BOOLEAN:
        precedence = 9;
        break;
      case DATE:
      case TIMESTAMP:
        precedence = 10;
        break;
      case REGEX:
        precedence = 11;
        break;
      case CODE:
      case CODE_WITH_SCOPE:
        precedence = 12;
        break;
      case DBREF:
        precedence = 13;
        break;
      case MAX_KEY:
        precedence = 14;
        break;
      default:
        return 14;
    }
    return precedence;
  }

}
