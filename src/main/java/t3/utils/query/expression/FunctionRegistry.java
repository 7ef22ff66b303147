/*
 * Maps function names from query text to builders of expression nodes. createFunction upper-cases
 * the called name, wraps its operand into an argument list and applies the matching entry from
 * FUNCTIONS. Most entries come from small factories (no-argument, optional-argument, one-argument,
 * aggregate) that check the arguments and wrap the result with Literal.of. The date functions
 * delegate to DateValue, and BinData decodes Base64 text into a BSON Binary.
 */
package t3.utils.query.expression;

import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bson.BsonUndefined;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.utils.Decimal128Number;
import app.utils.NumberNormalizer;

public class FunctionRegistry {
    /**
     * One shared generator backs RAND, RANDINT and RANDDOUBLE.
     */
    protected static final Random random = new Random();

    /**
     * Keys are upper-case names and values are Function<ExpressionList, Expression>;
     * createFunction casts them back when it applies one.
     */
    protected static Map FUNCTIONS = new HashMap();
    static {
        FUNCTIONS.put("GETDATE", (Function<ExpressionList, Expression>)DateValue::parseDate);
        FUNCTIONS.put("ISODATE", (Function<ExpressionList, Expression>)DateValue::parseIsoDate);
        FUNCTIONS.put("DATE", (Function<ExpressionList, Expression>)DateValue::parseDate);
        // The method references are bound to the shared generator once, so each call draws a new
        // value from it.
        FUNCTIONS.put("RAND", noArgFunction("Rand", random::nextLong));
        FUNCTIONS.put("RANDINT", noArgFunction("RandInt", (Supplier<Integer>)random::nextInt));
        FUNCTIONS.put("RANDDOUBLE", noArgFunction("RandDouble", random::nextDouble));
        // ObjectId() with no argument creates a new id; with one argument it converts a string or
        // a byte array.
        FUNCTIONS.put("OBJECTID", optionalArgFunction("ObjectId", ObjectId::new, FunctionRegistry::toObjectId));
        // With no argument these return zero of their type; with one, numberConverter coerces a
        // number or a numeric string.
        FUNCTIONS.put("NUMBERINT", optionalArgFunction("NumberInt", () -> new Integer(0), numberConverter(Integer.class)));
        FUNCTIONS.put("NUMBERLONG", optionalArgFunction("NumberLong", () -> new Long(0), numberConverter(Long.class)));
        FUNCTIONS.put("NUMBER", optionalArgFunction("Number", () -> new Double(0), numberConverter(Double.class)));
        FUNCTIONS.put("NUMBERDECIMAL", optionalArgFunction("NumberDecimal", () -> new Decimal128(0), numberConverter(Decimal128Number.class)));
        FUNCTIONS.put("MAXKEY", noArgFunction("MaxKey", (Supplier<MaxKey>)MaxKey::new));
        FUNCTIONS.put("MINKEY", noArgFunction("MinKey", (Supplier<MinKey>)MinKey::new));
        // Symbol needs exactly one argument, which is passed as its string form.
        FUNCTIONS.put("SYMBOL", oneArgFunction("Symbol", (Function<String, Object>)Symbol::new));
        FUNCTIONS.put("UNDEFINED", noArgFunction("Undefined", (Supplier<BsonUndefined>)BsonUndefined::new));
        FUNCTIONS.put("BSONUNDEFINED", noArgFunction("BsonUndefined", (Supplier<BsonUndefined>)BsonUndefined::new));
        FUNCTIONS.put("BINDATA", (Function<ExpressionList, Expression>)FunctionRegistry::binData);
        // Aggregate arguments skip validateArguments, which would reject the identifier that
        // SumFunction requires.
        FUNCTIONS.put("AVG", aggregateFunction("AVG"));
        FUNCTIONS.put("COUNT", aggregateFunction("COUNT"));
        FUNCTIONS.put("MAX", aggregateFunction("MAX"));
        FUNCTIONS.put("MIN", aggregateFunction("MIN"));
        FUNCTIONS.put("STDEV", aggregateFunction("STDEV"));
        FUNCTIONS.put("STDEVP", aggregateFunction("STDEVP"));
        FUNCTIONS.put("SUM", aggregateFunction("SUM"));
    }

    /**
     * Function arguments must be constant values: any identifier, aggregate or star in the list is
     * rejected, and an empty list passes.
     */
    public static void validateArguments(ExpressionList args) {
        if (args.stream().anyMatch(item -> Expression.isIdentifierOrAggregate((Expression)item) || item instanceof StarExpression)) {
            throw new IllegalArgumentException("unsupported argument to a function call");
        }
    }

    /**
     * A list operand is used as the argument list as it is, any other non-null operand becomes a
     * one-item list, and null becomes an empty list. For example, rand called with no operand
     * looks up RAND with an empty list.
     */
    public static Expression createFunction(Identifier identifier, Expression operand) {
        ExpressionList args = null;

        if (operand instanceof ExpressionList) {
            args = (ExpressionList)operand;
        } else if (operand != null) {
            args = new ExpressionList(Collections.singleton(operand));
        } else {
            args = new ExpressionList();
        }

        // Upper-casing makes the lookup case-insensitive, so isoDate finds ISODATE.
        String name = identifier.getIdentifier().toUpperCase();
        Function converter = (Function)FUNCTIONS.get(name);
        if (converter != null) {
            return (Expression)converter.apply(args);
        }

        throw new IllegalArgumentException("Unsupported function: " + name);
    }

    /**
     * Builds a function that rejects any argument and, on each call, wraps a fresh value from the
     * supplier as a literal.
     */
    protected static Function noArgFunction(String name, Supplier supplier) {
        return (Function<ExpressionList, Expression>) args -> {
            validateArguments(args);

            if (!args.isEmpty()) {
                throw new IllegalArgumentException(String.format("%s() does not take arguments", name));
            }

            return Literal.of(supplier.get());
        };
    }

    protected static Function aggregateFunction(String name) {
        return (Function<ExpressionList, Expression>) args -> AggregateFunction.fromName(name, args);
    }

    /**
     * With no argument the supplier gives the default; with one, the argument's raw value goes to
     * the transformer; two or more throw.
     */
    protected static Function optionalArgFunction(String name, Supplier argSupplier, Function argTransformer) {
        return (Function<ExpressionList, Expression>) args -> {
            validateArguments(args);

            if (args.isEmpty()) {
                return Literal.of(argSupplier.get());
            }

            if (args.size() != 1) {
                throw new IllegalArgumentException(String.format("%s() takes zero or one argument(s)", name));
            }

            return Literal.of(argTransformer.apply(args.get(0).getValue()));
        };
    }

    /**
     * Only byte[] or String values are accepted; any other type, including null, throws.
     */
    protected static ObjectId toObjectId(Object value) {
        if (value instanceof byte[]) {
            return new ObjectId((byte[])value);
        }

        if (value instanceof String) {
            return new ObjectId(value.toString());
        }

        throw new IllegalArgumentException("argument should be either a string, byte array");
    }

    /**
     * A number is normalised and then passed to clampToType for the target class. A string is
     * first parsed as a Decimal128 and then clamped the same way. The result goes back through
     * toNativeValue.
     */
    protected static Function numberConverter(Class numberClass) {
        return value -> {
            Number number = null;

            if (value instanceof Number) {
                // A number that asNumber cannot represent ends in IllegalArgumentException.
                number = (Number) NumberNormalizer.asNumber(value).orElseThrow(IllegalArgumentException::new);
                number = NumberNormalizer.clampToType(numberClass, (Number)number);
            } else if (value instanceof String) {
                number = NumberNormalizer.clampToType(numberClass, Decimal128Number.parseDecimal(value.toString()));
            } else {
                throw new IllegalArgumentException("argument should be either a string or a number");
            }

            return NumberNormalizer.toNativeValue(number);
        };
    }

    /**
     * Exactly one argument is required, and its value is passed on as text through toString.
     */
    protected static Function oneArgFunction(String name, Function function) {
        return (Function<ExpressionList, Expression>) args -> {
            if (args.size() != 1) {
                throw new IllegalArgumentException(String.format("%s() takes one argument", name));
            }

            return Literal.of(function.apply(args.get(0).getValue().toString()));
        };
    }

    /**
     * Needs exactly two arguments: an Integer or Long subtype, then a Base64 string.
     */
    protected static Expression binData(ExpressionList args) {
        String signature = "BinData(int subtype, String base64Data)";

        if (args == null || args.size() != 2) {
            throw new IllegalArgumentException(signature + ": invalid arguments");
        }

        Object first = args.get(0).getValue();

        if (!(first instanceof Long) && !(first instanceof Integer)) {
            throw new IllegalArgumentException(": invalid first argument, must be an integer");
        }

        Object second = args.get(1).getValue();

        if (!(second instanceof String)) {
            throw new IllegalArgumentException(signature + ": invalid second argument, must be binary data in Base64 String format");
        }

        byte[] bytes = null;

        try {
            // Malformed Base64 is rethrown as IllegalArgumentException, with the signature in the
            // message and the decoder error as the cause.
            bytes = Base64.getDecoder().decode((String)second);
        } catch (Exception e) {
            throw new IllegalArgumentException(signature + ": error decode Base64", e);
        }

        // The subtype is narrowed with byteValue, so 256 becomes 0 and 128 becomes -128.
        return Literal.of(new Binary(((Number)first).byteValue(), bytes));
    }
}
