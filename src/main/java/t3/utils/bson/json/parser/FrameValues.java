/*
 * Turns a parsed JSON document written in one of the extended JSON wrapper forms into the matching
 * BSON or Java value. parseExtendedValue tries the single-type parsers in a fixed order and
 * returns the first non-null result, and unwrap falls back to the document itself. Each parser
 * checks for its keys, mostly with an exact key count, then checks the value types, and answers
 * null on a mismatch or a caught conversion error, so a malformed wrapper passes through as a
 * plain document.
 */
package t3.utils.bson.json.parser;

import com.google.common.io.BaseEncoding;
import com.mongodb.DBRef;

import java.time.Instant;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bson.BSONObject;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;

import app.utils.FlagEncoder;

public class FrameValues {
    // The value of an extended JSON wrapper document, or the document itself when it is none.
    static Object unwrap(BSONObject obj) {
        // A null here means no wrapper form matched, e.g. {"a": 1} comes back as the same
        // document.
        Object value = parseExtendedValue(obj);
        return value != null ? value : obj;
    }

    // Turns an extended JSON wrapper document ($oid, $date, ...) into its BSON value, or null if none matches.
    static Object parseExtendedValue(BSONObject obj) {
        // The first parser whose checks pass wins. Most need an exact key count, but parseDbRef
        // does not, so a document holding $ref and $id plus other keys still becomes a DBRef.
        ObjectId oid = parseObjectId(obj);
        if (oid != null) return oid;

        Integer int32 = parseInt32(obj);
        if (int32  != null) return int32;

        Long int64 = parseInt64(obj);
        if (int64  != null) return int64;

        Decimal128 decimal128 = parseDecimal128(obj);
        if (decimal128  != null) return decimal128;

        Date date = parseDate(obj);
        if (date  != null) return date;

        Binary binary = parseBinary(obj);
        if (binary != null) return binary;

        BSONTimestamp timestamp = parseTimestamp(obj);
        if (timestamp != null) return timestamp;

        Pattern regex = parsePattern(obj);
        if (regex != null) return regex;

        DBRef dbRef = parseDbRef(obj);
        if (dbRef != null) return dbRef;

        Code js = parseCode(obj);
        if (js != null) return js;

        CodeWScope jsWScpe = parseCodeWScope(obj);
        if (jsWScpe != null) return jsWScpe;

        MinKey minKey = parseMinKey(obj);
        if (minKey != null) return minKey;

        MaxKey maxKey = parseMaxKey(obj);
        if (maxKey != null) return maxKey;

        BsonUndefined bsonUndefined = parseUndefined(obj);
        if (bsonUndefined != null) return bsonUndefined;

        return null;
    }

    static Date parseDate(BSONObject obj) {
        // With exactly one key required, {"$date": 0, "x": 1} is left as a document.
        if (obj.containsField("$date") && obj.keySet().size() == 1) {
            Object val = obj.get("$date");
            if (val instanceof String) {
                // A string goes through the shared instant parser, and a null result falls through
                // to the final return null.
                Instant instant = ExtendedJsonParser.parseInstant((String)val);
                if (instant != null) {
                    return Date.from(instant);
                }
            } else if (val instanceof Number) {
                // A number counts as milliseconds since the epoch, e.g. 1000 gives one second
                // after it; longValue drops any fraction.
                return new Date(((Number)val).longValue());
            }
        }

        return null;
    }

    static Pattern parsePattern(BSONObject obj) {
        if (obj.containsField("$regex") && obj.containsField("$options") && obj.keySet().size() == 2) {
            Object regex = obj.get("$regex");
            Object options = obj.get("$options");
            if (regex instanceof String &&  options instanceof String) {
                // Option characters are OR-ed into the Pattern flag mask; a character whose flag
                // value is 0 ends the scan, so the characters after it are not applied.
                int flags = 0;
                char[] opts = ((String)options).toCharArray();
                for (char x : opts) {
                    int f = FlagEncoder.getFlagValue(x);
                    if (f == 0) {
                        break;
                    } else {
                        flags |= f;
                    }
                }

                try {
                    return Pattern.compile((String) regex, flags);
                } catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
                    return null;
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }

        }
        return null;
    }

    static BSONTimestamp parseTimestamp(BSONObject obj) {
        if (obj.containsField("$timestamp") && obj.keySet().size() == 1) {
            Object val = obj.get("$timestamp");
            if (val instanceof BSONObject) {
                BSONObject timestamp = (BSONObject)val;
                // The inner document must hold exactly t and i, e.g. {"t": 5, "i": 1} gives
                // BSONTimestamp(5, 1).
                if (timestamp.containsField("t") && timestamp.containsField("i") && timestamp.keySet().size() == 2) {
                    Object t = timestamp.get("t");
                    Object i = timestamp.get("i");

                    if (t instanceof Number && i instanceof Number) {
                        // intValue narrows any Number, so a long beyond the int range wraps and a
                        // double loses its fraction.
                        return new BSONTimestamp(((Number) t).intValue(), ((Number) i).intValue());
                    }
                }
            }
        }

        return null;
    }

    static Code parseCode(BSONObject obj) {
        // Requiring one key keeps the {$code, $scope} pair out of this branch; parseCodeWScope
        // handles that pair.
        if (obj.containsField("$code") && obj.keySet().size() == 1) {
            Object code = obj.get("$code");
            if (!(code instanceof String)) return null;
            obj.get("$scope");
            return new Code((String)code);
        }

        return null;
    }

    static CodeWScope parseCodeWScope(BSONObject obj) {
        if (obj.containsField("$code") && obj.containsField("$scope") && obj.keySet().size() == 2) {
            Object code = obj.get("$code");
            if (!(code instanceof String)) return null;
            Object scope = obj.get("$scope");
            // A scope that is not a document, such as a string, leaves the whole wrapper
            // unmatched.
            if (!(scope instanceof BSONObject)) return null;
            return new CodeWScope((String)code, (BSONObject)scope);
        }

        return null;
    }

    static Integer parseInt32(BSONObject obj) {
        if (obj.containsField("$numberInt") && obj.keySet().size() == 1) {
            Object val = obj.get("$numberInt");
            // Only string payloads count, so {"$numberInt": 5} is not unwrapped, and "2147483648"
            // overflows int and yields null.
            if (val instanceof String) {
                try {
                    return Integer.parseInt((String)val);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    static Decimal128 parseDecimal128(BSONObject obj) {
        if (obj.containsField("$numberDecimal") && obj.keySet().size() == 1) {
            Object val = obj.get("$numberDecimal");
            if (val instanceof String) {
                try {
                    // Decimal128.parse throws NumberFormatException for text it cannot read, which
                    // becomes null here.
                    return Decimal128.parse((String)val);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    static Long parseInt64(BSONObject obj) {
        if (obj.containsField("$numberLong") && obj.keySet().size() == 1) {
            Object val = obj.get("$numberLong");
            if (val instanceof String) {
                try {
                    // Same rules as parseInt32, with the long range instead.
                    return Long.parseLong((String)val);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    static ObjectId parseObjectId(BSONObject obj) {
        if (obj.containsField("$oid") && obj.keySet().size() == 1) {
            Object id = obj.get("$oid");
            if (id instanceof String) {
                try {
                    // The constructor throws IllegalArgumentException for a string that is not 24
                    // hex digits.
                    return new ObjectId((String) id);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }

        return null;
    }

    static Binary parseBinary(BSONObject obj) {
        if (obj.containsField("$binary") && obj.containsField("$type") && obj.keySet().size() == 2) {
            Object binary = obj.get("$binary");
            if (!(binary instanceof String)) return null;

            byte[] data;
            try {
                // The base64 text is decoded before the type is checked; any decoding failure
                // yields null.
                data = BaseEncoding.base64().decode((String) binary);
            } catch (Exception e) {
                return null;
            }

            Object type = obj.get("$type");
            if (!(type instanceof String)) return null;
            else if (((String) type).length() != 2) return null;

            byte b = 0;
            try {
                b = (byte) Integer.parseInt((String) type, 16);
            } catch (NumberFormatException e) {
                return null;
            }
            return new Binary(b, data);
        }
        return null;
    }

    static DBRef parseDbRef(BSONObject obj) {
        // No key-count check here: keys beside $ref and $id are allowed and ignored.
        if (obj.containsField("$ref") && obj.containsField("$id")) {
            Object ref = obj.get("$ref");
            if (!(ref instanceof String)) return null;
            Object db = obj.get("$db");
            // $db is used only when it is a string, otherwise the two-argument form leaves it out;
            // $id may be any value.
            if (db != null && db instanceof String) return new DBRef((String)db, (String)ref, obj.get("$id"));
            else return new DBRef((String) ref, obj.get("$id"));
        }

        return null;
    }

    static MinKey parseMinKey(BSONObject obj) {
        if (obj.containsField("$minKey") && obj.keySet().size() == 1) {
            Object val = obj.get("$minKey");
            // Only an Integer equal to 1 matches; a Long 1 or a Double 1.0 does not.
            if (val instanceof Integer && ((Integer)val).intValue() == 1) {
                return new MinKey();
            }
        }

        return null;
    }

    static MaxKey parseMaxKey(BSONObject obj) {
        if (obj.containsField("$maxKey") && obj.keySet().size() == 1) {
            Object val = obj.get("$maxKey");
            // Same rule as parseMinKey: only an Integer equal to 1.
            if (val instanceof Integer && ((Integer)val).intValue() == 1) {
                return new MaxKey();
            }
        }

        return null;
    }

    static BsonUndefined parseUndefined(BSONObject obj) {
        if (obj.containsField("$undefined") && obj.keySet().size() == 1) {
            Object val = obj.get("$undefined");
            // Only Boolean true matches; false or the string "true" leaves the document as it is.
            if (val instanceof Boolean && (Boolean)val) {
                return new BsonUndefined();
            }
        }

        return null;
    }
}
