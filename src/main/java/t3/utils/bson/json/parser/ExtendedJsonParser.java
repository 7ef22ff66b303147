/*
 * Parses shell-style extended JSON into BasicDBObject trees and single BSON values, using the
 * cursor state inherited from ShellJsonParser (input, offset, lineNumber, lineStart). Nesting is
 * handled by parseObjectBody with an explicit stack of ParseFrame entries rather than by
 * recursion: parseValue pushes a frame for each '{' or '[', and the loop fills the top frame until
 * its closing bracket pops it. Constructor forms such as ObjectId(...), BinData(...), the UUID
 * variants, DBRef(...) and CodeWScope(...) are read by reader methods that move the shared offset
 * forward and report errors as offset, 1-based line and 1-based column. Each public entry point
 * resets that shared state first, so an instance can run only one parse at a time.
 */
package t3.utils.bson.json.parser;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.BsonBinarySubType;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.r.DocumentConverter;
import t3.utils.r.StandardUuidCodec;
import t3.utils.r.UuidUtils;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ParsedArgument;
import t3.utils.shelljson.ShellJsonParser;

public class ExtendedJsonParser extends ShellJsonParser {

    /**
     * Matches exactly 24 hex digits of either case, which is the only argument form readObjectId
     * accepts.
     */
    private static final Pattern objectIdPattern = Pattern.compile("^[0-9a-fA-F]{24}$");

    /**
     * One static decoder shared by every instance and every UUID reader; it turns the 32- or
     * 36-character argument into bytes.
     */
    private static StandardUuidCodec hexDecoder = new StandardUuidCodec();

    /**
     * Stack of ParseFrame entries whose top is the object or list currently being filled. It is
     * replaced on each parseObject and reset call, and nested calls to parseObjectBody from
     * readDBRef and readCodeWScope push onto the same stack.
     */
    private Deque frames;

    /**
     * Set from the strict argument at the start of each parseObject call.
     */
    private boolean strict;

    /**
     * Parses one loose value, or a comma-separated run of values, by wrapping it in an array
     * document and converting the result to a DocumentNode tree. A single element is returned on
     * its own; zero or several elements are returned as the array node. In both cases the node is
     * renamed "json".
     */
    public static DocumentNode parseSingleValue(String value, boolean strict) throws JsonParseException {
        // Null and blank input never reach the parser; they map directly to a NULL node and an
        // empty STRING node.
        if(value == null) {
            return new DocumentNode("json", FieldType.NULL, null);
        } else if(value.trim().isEmpty()) {
            return new DocumentNode("json", FieldType.STRING, "");
        } else {
            try {
                ExtendedJsonParser parser = new ExtendedJsonParser();
                // The wrapper gives the parser an object root, because parseObject rejects any
                // other kind of root. Commas inside value therefore become separate array
                // elements.
                String toParse = String.format("{\"array\": [%s]}", value);
                BasicDBObject obj = parser.parseDocument(toParse, strict);
                ArrayNode arrayNode = (ArrayNode) DocumentConverter.toDocumentTree(obj, "json").getChild("array");
                // For example, "1, 2" yields an array node with two elements, while "1" yields the
                // single numeric node.
                DocumentNode node = arrayNode.getElements().size() == 1 ? (DocumentNode) arrayNode.getElements().get(0) : arrayNode;
                node.setName("json");
                return node;
            } catch(JsonParseException e) {
                // Error positions are shifted back by the 11-character wrapper prefix. For input
                // "1 2" the parser fails on '2' at wrapped offset 13 and column 14, which are
                // reported as offset 2 and column 3 of the caller's text.
                int offset = "{\"array\": [".length();
                JsonParseException exception = new JsonParseException(e.getMessage(),
                        e.getOffset() - offset, e.getLine(),
                        e.getColumn() - offset);
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        }
    }

    /**
     * Parses the next document
     *
     * @throws JsonParseException if an error occurred parsing the JSON
     */
    public Pair parseNextDocument(String json, BasicDBObject doc, int offset, boolean strict) throws JsonParseException {
        // Reads one document that starts at the given offset and reports where the next search
        // should begin. The caller's doc is cleared and refilled rather than replaced, so the
        // caller keeps its own instance.
        this.input = json;
        doc.clear();
        this.offset = 0;
        this.lineNumber = 0;
        this.lineStart = 0;
        // Line counters are rebuilt by advancing from 0 to the start offset. The step back by one
        // lets the single advance in parseObjectBody land on the requested position when that
        // character is not '{'.
        advanceTo(offset);
        this.offset--;

        boolean hasParsed = false;
        try {
            // allowPartial is false here, so empty input yields null rather than an empty object,
            // and trailing text is left for the next call instead of raising "Orphan character
            // detected".
            BasicDBObject nextDoc = parseObject(false, strict);
            if (nextDoc != null) {
                doc.putAll((BSONObject) nextDoc);
                hasParsed = true;
            }
        } catch (JsonParseException e) {
            // A failure at end of input is treated as "no more documents" and reported as offset
            // -1. Failures anywhere else propagate.
            if (isEOF())
                return new Pair(-1, false);
            throw e;
        }

        // The returned offset is the position just after the parsed document, so repeated calls
        // walk through a stream of concatenated documents.
        if (hasParsed) {
            // return the next search offset
            return new Pair(this.offset, true);
        } else {
            return new Pair(this.offset, false);
        }
    }

    /**
     * Parses a JSON document and returns a DBObject
     *
     * @param json The json document.
     * @return A DBObject representing the JSON document or null if nothing is to be
     * parsed
     * @throws JsonParseException if an error occurred parsing the JSON document.
     */
    public BasicDBObject parse(String json) throws JsonParseException {
        // Null input returns null here, whereas parseDocument has no such guard.
        if (json == null)
            return null;
        this.input = json;
        offset = -1;
        lineNumber = 0;
        lineStart = 0;
        // This always parses non-strictly and with allowPartial, so empty text gives an empty
        // object and any non-whitespace after the document is an error.
        return parseObject(true, false);
    }

    /**
     * Parses a JSON document and returns a DBObject
     *
     * @param json The json document.
     * @return A DBObject representing the JSON document.
     * @throws JsonParseException if an error occurred parsing the JSON document.
     */
    public BasicDBObject parseDocument(String json, boolean strict) throws JsonParseException {
        this.input = json;
        offset = -1;
        lineNumber = 0;
        lineStart = 0;
        // Same flow as parse, with the caller choosing strict mode.
        return parseObject(true, strict);
    }

    /**
     * Resets the quote and comment flags and the frame stack, then parses one top-level object.
     * With allowPartial, empty input becomes an empty object and leftover characters are rejected.
     * Without it, empty input gives null and leftovers are tolerated.
     */
    private BasicDBObject parseObject(boolean allowPartial, boolean strict) throws JsonParseException {
        quoteChar = 0;
        inLineComment = false;
        inBlockComment = false;
        skipComments = true;
        frames = new ArrayDeque();
        this.strict = strict;
        int inputLength = input.length();
        if (Strings.isNullOrEmpty(input) || isEOF()) {
            if (allowPartial)
                return new BasicDBObject();
            return null;
        }

        // parseObjectBody returns null when it reaches end of input before finding any '{'.
        Object object = parseObjectBody();
        if (object == null) {
            if (allowPartial) {
                object = new BasicDBObject();
            } else {
                return null;
            }
        }

        // The root can be something other than a BasicDBObject, because the closing root frame is
        // passed through FrameValues.unwrap and its result becomes the return value.
        if (!(object instanceof BasicDBObject)) {
            throw new JsonParseException("Document must be of type object", 0, 1, 1);
        }
        BasicDBObject result = (BasicDBObject) object;

        skipWhitespace();
        if (allowPartial && (offset >= 0 && offset < inputLength)) {
            throw new JsonParseException("Orphan character detected", offset, lineNumber + 1, offset - lineStart + 1);
        }
        return result;
    }

    /**
     * Parses one object that starts at or just after the current offset, driving all nested
     * objects and lists through the frame stack. Reader methods that embed an object also call it.
     * The loop recognises its own end by comparing the stack size with parentFrameCount, which is
     * the number of frames that were present before this call started.
     */
    private Object parseObjectBody() throws JsonParseException {
        // parse and parseDocument start at -1, so the cursor is moved onto the first character
        // before it is inspected.
        if (offset < 0) {
            offset = 0;
        }
        int parentFrameCount = frames.size();
        // If the cursor is not already on '{', it moves once and then skips whitespace. The next
        // character must then be '{'.
        if (input.charAt(offset) != '{')
            advance();
        if (isEOF()) {
            return null;
        }
        skipWhitespace();
        if (isEOF()) {
            return null;
        }
        if (input.charAt(offset) != '{') {
            throw new JsonParseException("Expecting an opening '{'", offset, lineNumber + 1, offset - lineStart + 1);
        }

        Object result = new BasicDBObject();
        // The root frame has no parent and an empty name; its completion is caught by the size
        // check rather than by putting it into a parent.
        frames.push(new ParseFrame((BasicDBObject) result, null, ""));
        advance();

        while (!isEOF()) {
            skipWhitespace();
            if (isEOF())
                break;
            // Stops as soon as this call's root frame has been popped, leaving any outer frames
            // for the caller to finish.
            if (frames.size() <= parentFrameCount)
                break;

            char ch = input.charAt(offset);

            // A '}' may only close an object frame. For example, "{a:[1}" raises "Unexpected '}'"
            // because the top frame holds a list.
            if (ch == '}') {
                if (frames.size() == parentFrameCount || !(currentFrame().container instanceof BasicBSONObject)) {
                    throw new JsonParseException("Unexpected '}'", offset, lineNumber + 1, offset - lineStart + 1);
                }

                // parseValue already stored the child object in its parent when the '{' was read.
                // Here the finished object is passed through FrameValues.unwrap and put again
                // under the same name, replacing that earlier entry.
                ParseFrame completedFrame = (ParseFrame) frames.pop();
                Object completedObject = FrameValues.unwrap(completedFrame.container);
                if (completedObject != null) {
                    if (completedFrame.parent != null)
                        completedFrame.parent.put(completedFrame.name, completedObject);
                    // When the popped frame is this call's root, its unwrapped form becomes the
                    // result that is returned.
                    if (frames.size() <= parentFrameCount)
                        result = completedObject;
                }
                advance();
            } else if (ch == ']') {
                // Lists need no second put when they close, because parseValue returned the same
                // list instance and the caller already stored it in the parent.
                if (frames.size() == parentFrameCount || !(currentFrame().container instanceof BasicBSONList)) {
                    throw new JsonParseException("Unexpected ']'", offset, lineNumber + 1, offset - lineStart + 1);
                }

                frames.pop();
                advance();
            } else if (ch == ',') {
                ParseFrame currentFrame = currentFrame();
                currentFrame.commaCount++;
                if (currentFrame.commaCount > currentFrame.valueCount) {
                    throw new JsonParseException("Extra comma", offset, lineNumber + 1, offset - lineStart + 1);
                }
                advance();
            } else if (((ParseFrame) frames.peek()).container instanceof BasicBSONObject) {
                ParseFrame currentFrame = currentFrame();
                currentFrame.valueCount++;
                if (currentFrame.valueCount > currentFrame.commaCount + 1) {
                    throw new JsonParseException("Unexpected character (missing a comma?)", offset,
                            lineNumber + 1, offset - lineStart + 1);
                }
                BasicBSONObject container = (BasicBSONObject) ((ParseFrame) frames.peek()).container;
                String name = parseKey();
                Object value = parseValue(container, name, ",}");
                container.put(name, value);
            } else if (((ParseFrame) frames.peek()).container instanceof BasicBSONList) {
                ParseFrame currentFrame = currentFrame();
                currentFrame.valueCount++;
                if (currentFrame.valueCount > currentFrame.commaCount + 1) {
                    throw new JsonParseException("Unexpected character (missing a comma?)", offset,
                            lineNumber + 1, offset - lineStart + 1);
                }
                BasicBSONList container = (BasicBSONList) ((ParseFrame) frames.peek()).container;
                Object value = parseValue(container, Integer.toString(container.size()), ",]");
                container.add(value);
            } else {
                throw new JsonParseException("Illegal state", offset, lineNumber + 1, offset - lineStart + 1);
            }
        }

        // Frames still open at end of input mean a bracket was never closed, as in "{a:1".
        if (frames.size() > parentFrameCount) {
            throw new JsonParseException("Unterminated object", offset, lineNumber + 1, offset - lineStart + 1);
        }

        return result;
    }

    /**
     * An empty stack means a ',' arrived after the root had closed, so it is reported as an orphan
     * character.
     */
    private ParseFrame currentFrame() throws JsonParseException {
        if (frames.size() == 0)
            throw new JsonParseException("Orphan character", offset, lineNumber + 1, offset - lineStart + 1);
        return (ParseFrame) frames.peek();
    }


    /**
     * Reads one value for the entry name in parentContainer. A '{' or '[' only opens a new frame
     * and returns the empty container, which the parseObjectBody loop then fills. Any other value
     * is consumed completely and must be followed by one of the termination characters, or by end
     * of input.
     */
    private Object parseValue(BSONObject parentContainer, String name, String termination) throws JsonParseException {
        skipWhitespace();
        if (isEOF())
            return null;
        // The start position is saved so that "Key without a value detected" points at where the
        // value was expected, not at where scanning stopped.
        int valueStartOffset = offset;
        int valueStartLineNumber = lineNumber;
        int valueStartLineOffset = lineStart;

        Object value = null;
        boolean isNull = false;
        char ch = input.charAt(offset);
        if (ch == '{') {
            advance();
            BasicDBObject child = new BasicDBObject();
            frames.push(new ParseFrame(child, parentContainer, name));
            value = child;
        } else if (ch == '[') {
            advance();
            BasicDBList dbList = new BasicDBList();
            frames.push(new ParseFrame(dbList, parentContainer, name));
            value = dbList;
        } else {
            // An optional "new" prefix, as in new Date(...), is skipped together with the
            // whitespace after it before the value type is chosen.
            if (input.startsWith("new", offset)) {
                offset += "new".length();
                skipWhitespace();
                if (isEOF())
                    throw new JsonParseException("Unexpected end of JSON text", input.length(), lineNumber + 1, offset - lineStart + 1);
                ch = input.charAt(offset);
            }
            // Lowercased window of at most 20 characters, so true, false, null, NaN and Infinity
            // match in any letter case. All other keywords are compared case-sensitively against
            // input.
            final String lowerInput = input.substring(offset, Math.min(input.length(), offset + 20)).toLowerCase();
            if (ch == '"' || ch == '\'') {
                value = parseQuotedString();
            } else if (input.startsWith("NumberInt", offset)) {
                value = parseNumberInt();
            } else if (input.startsWith("NumberLong", offset)) {
                value = parseNumberLong();
            } else if (input.startsWith("NumberDecimal", offset)) {
                value = parseNumberDecimal();
            } else if (input.startsWith("ObjectId", offset)) {
                value = readObjectId();
            } else if (input.startsWith("ISODate", offset)) {
                value = parseISODate();
            } else if (input.startsWith("Date", offset)) {
                value = parseDateCall();
            } else if (input.startsWith("LUUID", offset)) {
                value = readLUuid();
            } else if (input.startsWith("CSUUID", offset)) {
                value = readCSUuid();
            } else if (input.startsWith("JUUID", offset)) {
                value = readJUuid();
            } else if (input.startsWith("PYUUID", offset)) {
                value = readPYUuid();
            } else if (input.startsWith("UUID", offset)) {
                value = readUuid();
            } else if (lowerInput.startsWith("true")) {
                offset += "true".length();
                value = true;
            } else if (lowerInput.startsWith("false")) {
                offset += "false".length();
                value = false;
            } else if (lowerInput.startsWith("null")) {
                offset += "null".length();
                isNull = true;
                value = null;
            } else if (lowerInput.startsWith("nan")) {
                offset += "nan".length();
                value = Double.NaN;
            } else if (lowerInput.startsWith("infinity")) {
                offset += "infinity".length();
                value = Double.POSITIVE_INFINITY;
            } else if (lowerInput.startsWith("+infinity")) {
                offset += "+infinity".length();
                value = Double.POSITIVE_INFINITY;
            } else if (lowerInput.startsWith("-infinity")) {
                offset += "-infinity".length();
                value = Double.NEGATIVE_INFINITY;
            } else if (input.startsWith("MinKey", offset)) {
                offset += "MinKey".length();
                value = new MinKey();
            } else if (input.startsWith("MaxKey", offset)) {
                offset += "MaxKey".length();
                value = new MaxKey();
            } else if (input.startsWith("function", offset)) {
                String code = parseFunction();
                value = new Code(code);
            } else if (input.startsWith("Timestamp", offset)) {
                value = readTimestamp();
            } else if (input.startsWith("Symbol", offset)) {
                value = readSymbol();
            } else if (input.startsWith("DBRef", offset)) {
                value = readDBRef();
            } else if (input.startsWith("BinData", offset)) {
                value = readBinData();
            } else if (input.startsWith("HexData", offset)) {
                value = readHexData();
            } else if (input.startsWith("undefined", offset)) {
                offset += "undefined".length();
                value = new BsonUndefined();
            } else if (input.startsWith("CodeWScope", offset)) {
                // Deeply nested scopes could exhaust the call stack through readCodeWScope and
                // parseObjectBody, so that error is turned into a positioned parse error.
                try {
                    value = readCodeWScope();
                } catch(StackOverflowError e) {
                    throw new JsonParseException("Scope too complex", offset, lineNumber + 1, offset - lineStart + 1);
                }
            } else if (ch == '/') {
                value = parseRegex();
            } else if (isNumeric(ch)) {
                value = parseNumber();
            }

            // The termination check applies only to scalars. For example, in "{a: foo}" no branch
            // matches, and then 'f' is not in ",}", so "Unexpected character 'f'" is raised at the
            // saved position while the cursor moves on past the token.
            skipWhitespace();
            if (!isEOF() && termination.indexOf(input.charAt(offset)) == -1) {
                int n = offset;
                int ln = lineNumber;
                int lo = lineStart;
                skipUntil(getWhiteSpace());
                throw new JsonParseException("Unexpected character '" + input.charAt(n) + "'", n, ln + 1, n - lo + 1);
            }
        }

        // A null value is accepted only for the literal null. An unmatched token at end of input,
        // or an empty slot such as "{a:}", ends here.
        if (value == null && !isNull) {
            throw new JsonParseException("Key without a value detected", valueStartOffset, valueStartLineNumber + 1,
                    valueStartOffset - valueStartLineOffset + 1);
        }
        return value;
    }

    /**
     * Gives each standalone parse a fresh frame stack before the base class resets the cursor
     * state.
     */
    @Override
    protected void reset(String json) {
        this.frames = new ArrayDeque();
        super.reset(json);
    }

    /**
     * BinData(S, B), where S specifies the type of binary data, and B is a base64 value
     * (or, when not quoted, a hexadecimal value).
     *
     * @return binary
     * @throws JsonParseException on a parse error.
     */
    public Binary parseBinData(String json) throws JsonParseException {
        this.reset(json);
        return readBinData();
    }

    /**
     * HexData(T, H), where T specifies the type of binary data and H is a hexadecimal value
     */
    public Binary parseHexData(String json) throws JsonParseException {
        this.reset(json);
        return readHexData();
    }

    /**
     * BinData(S, B), where S specifies the type of binary data, and B is a base64 value
     * (or, when not quoted, a hexadecimal value).
     *
     * @return binary
     * @throws JsonParseException on a parse error.
     */
    private Binary readBinData() throws JsonParseException {
        offset += "BinData".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of BinData", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        int argOffset = offset;

        int argLineNumber = lineNumber;
        int argLineStart = lineStart;
        String arg = parseArgument().value;
        skipWhitespace();
        // The comma is checked before the subtype is parsed, so a missing second argument is
        // reported ahead of a non-numeric subtype.
        if (isEOF() || input.charAt(offset) != ',') {
            throw new JsonParseException("BinData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }
        // The int is narrowed to a byte without a range check. For example, "128" parses as 128
        // and is stored as subtype -128.
        byte typeByte;
        try {
            // Validate type field as integer parsable field.
            typeByte = (byte) Integer.parseInt(arg);
        } catch (NumberFormatException nfe) {
            throw new JsonParseException("BinData: first argument must be numeric and signals the binary type",
                    argOffset, argLineNumber + 1, argOffset - argLineStart + 1);
        }
        advance();
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("BinData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }
        if (input.startsWith("#BinDataRef_")) {
            // Not implemented
        }
        argOffset = offset;
        argLineNumber = lineNumber;
        argLineStart = lineStart;
        ParsedArgument parsedArgument = parseArgument();
        arg = parsedArgument.value;
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("BinData: unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }
        if (input.charAt(offset) != ')') {
            throw new JsonParseException("BinData: expecting closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        byte[] data;

        // Guava's base16 decoder is used here on the text exactly as written; any decoding failure
        // is reported as invalid hexadecimal data.
        if (!parsedArgument.quoted) {
            try {
                data = BaseEncoding.base16().decode(arg);
            } catch (Exception e) {
                throw new JsonParseException("BinData: invalid hexadecimal binary data", argOffset, argLineNumber + 1, argOffset - argLineStart + 1);
            }
        } else {
            try {
                data = BaseEncoding.base64().decode(arg);
            } catch (Exception e) {
                throw new JsonParseException("BinData: invalid binary data", argOffset, argLineNumber + 1, argOffset - argLineStart + 1);
            }
        }
        return new Binary(typeByte, data);
    }

    /**
     * HexData(T, H), where T specifies the type of binary data and H is a hexadecimal value
     *
     * @return binary
     * @throws JsonParseException on a parse error.
     */
    private Binary readHexData() throws JsonParseException {
        offset += "HexData".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of HexData", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        int typeOffset = offset;

        int typeLineNumber = lineNumber;
        int typeLineStart = lineStart;
        String typeArg = parseArgument().value;
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != ',') {
            throw new JsonParseException("HexData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }
        byte typeByte;
        try {
            typeByte = (byte) Integer.parseInt(typeArg);
        } catch (NumberFormatException nfe) {
            throw new JsonParseException("HexData: first argument must be numeric and signals the binary type",
                    typeOffset, typeLineNumber + 1, typeOffset - typeLineStart + 1);
        }
        advance();
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("HexData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }
        int argOffset = offset;
        int argLineNumber = lineNumber;
        int argLineStart = lineStart;
        ParsedArgument parsedArgument = parseArgument();
        String arg = parsedArgument.value;
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("HexData: unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }
        if (input.charAt(offset) != ')') {
            throw new JsonParseException("HexData: expecting closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();

        if (!parsedArgument.quoted) {
            throw new JsonParseException("HexData: hex value must be given as string", argOffset, argLineNumber + 1, argOffset - argLineStart + 1);
        }

        byte[] data;
        try {
            // Upper-cased first because Guava's base16 alphabet is upper case, so lowercase hex
            // such as "ab01" decodes as well.
            String uppercaseHexString = arg.toUpperCase();
            data = BaseEncoding.base16().decode(uppercaseHexString);
        } catch(Exception e) {
            throw new JsonParseException("HexData: invalid hex data", argOffset, argLineNumber + 1, argOffset - argLineStart + 1);
        }

        return new Binary(typeByte, data);
    }

    /**
     * DBRef(collection, id, database).
     *
     * @return The DBRef
     * @throws JsonParseException on a parse error.
     */
    private DBRef readDBRef() throws JsonParseException {
        offset += "DBRef".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        ParsedArgument collArg = parseArgument();
        // Only the bare token null is rejected; a quoted "null" is accepted as a collection name.
        if (!collArg.quoted && "null".equals(collArg.value)) {
            throw new JsonParseException("Collection in DBRef cannot be null", offset, lineNumber + 1, offset - lineStart + 1);
        }
        String coll = collArg.value;
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("Unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }
        if (input.charAt(offset) != ',') {
            throw new JsonParseException("Missing id field in DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("Expecting id value for DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        char ch = input.charAt(offset);
        // Array ids are rejected before parsing. An object id is parsed through the shared frame
        // stack, and any other id is read as a scalar that must end at ',' or ')'.
        if (ch == '[' || ch == ']') {
            throw new JsonParseException("The id value cannot be an array", offset, lineNumber + 1, offset - lineStart + 1);
        }
        Object idValue;
        if (ch == '{') {
            int valStartOffset = offset;
            int valStartLine = lineNumber;
            int valStartLineOffset = lineStart;
            try {
                // This nested parseObjectBody call stops when its own root frame closes, so frames
                // belonging to the enclosing document stay on the stack.
                idValue = parseObjectBody();
                if (idValue == null) {
                    idValue = new BasicDBObject();
                }
            } catch(StackOverflowError e) {
                throw new JsonParseException("id object is too complex", valStartOffset, valStartLine + 1, valStartOffset - valStartLineOffset + 1);
            }
        } else {
            // A null parent and an empty name are passed because a scalar id is returned directly
            // and never stored in a container.
            idValue = parseValue(null, "", ",)");
        }

        String db = null;
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("Unterminated DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        ch = input.charAt(offset);
        if (ch == ',') {
            advance();
            skipWhitespace();
            if (isEOF()) {
                throw new JsonParseException("Expecting database name for DBRef", offset, lineNumber + 1, offset - lineStart + 1);
            }
            ParsedArgument dbArg = parseArgument();
            if (dbArg.quoted || !"null".equals(dbArg.value)) {
                db = dbArg.value;
            }
            skipWhitespace();
            if (isEOF()) {
                throw new JsonParseException("Unterminated DBRef", offset, lineNumber + 1, offset - lineStart + 1);
            }
            ch = input.charAt(offset);
        }
        if (ch != ')') {
            throw new JsonParseException("Unexpected character (expecting closing ')' of DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        // For example, DBRef("c", 1) and DBRef("c", 1, null) both produce the two-argument form,
        // while DBRef("c", 1, "db") carries the database.
        @SuppressWarnings("ConstantConditions") DBRef dbRef = db != null ? new DBRef(db, coll, idValue) : new DBRef(coll, idValue);
        advance();
        return dbRef;
    }

    /**
     * CodeWScope(function, scope)
     *
     * @return a CodeWScope object.
     * @throws JsonParseException on a parse error.
     */
    private CodeWScope readCodeWScope() throws JsonParseException {
        offset += "CodeWScope".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        if (isEOF() || !input.startsWith("function", offset)) {
            throw new JsonParseException("Missing function declaration of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }
        String code = parseFunction();
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("Missing scope for CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }
        char ch = input.charAt(offset);
        if (ch != ',') {
            if (ch == ')') {
                // No scope given: use an empty one
                advance();
                return new CodeWScope(code, new BasicDBObject());
            }
            throw new JsonParseException("Missing scope for CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        int valueStartOffset = offset;
        int valueStartLine = lineNumber;
        int valueStartLineOffset = lineStart;
        // The scope is parsed through the shared frame stack. End of input there yields an empty
        // scope, and the closing ')' is still required afterwards.
        Object obj = parseObjectBody();
        if (obj == null) {
            obj = new BasicDBObject();
        }
        // Needed because the root returned by parseObjectBody is unwrapped and may therefore not
        // be a BSON object.
        if (!(obj instanceof BSONObject)) {
            throw new JsonParseException("Scope must be a JSON object", valueStartOffset, valueStartLine + 1, valueStartOffset - valueStartLineOffset + 1);
        }
        BSONObject scope = (BSONObject) obj;

        skipWhitespace();
        if (isEOF() || input.charAt(offset) != ')') {
            throw new JsonParseException("Missing closing ')' of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        return new CodeWScope(code, scope);
    }

    /**
     * UUID.
     *
     * @return a Binary object with UUID.
     * @throws JsonParseException on a parse error.
     */
    private Binary readUuid() throws JsonParseException {
        offset += "UUID".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        int argumentStartOffset = offset;
        int argumentStartLine = lineNumber;
        int argumentStartLineOffset = lineStart;
        List<ParsedArgument> arguments = parseArguments();
        // Count errors are reported at the character before the cursor, which is where
        // parseArguments stopped.
        if (arguments.size() == 0 || arguments.size() > 1 ) {
            throw new JsonParseException("Illegal number of arguments for UUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        String digitHex = arguments.get(0).value;
        Binary uuid;
        // Lengths other than 32 or 36 are rejected without decoding. A decoder failure surfaces as
        // IllegalArgumentException and is reported at the argument start.
        if (digitHex.length() == 32) {
            try {
                uuid = new Binary(BsonBinarySubType.UUID_STANDARD.getValue(), hexDecoder.decode(digitHex));
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("UUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else if (digitHex.length() == 36) {
            try {
                uuid = new Binary(BsonBinarySubType.UUID_STANDARD.getValue(), hexDecoder.decode(digitHex));
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("UUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else {
            throw new JsonParseException("UUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
        }

        return uuid;
    }

    public Binary parseUuid(String json) throws JsonParseException {
        this.reset(json);
        return readUuid();
    }

    /**
     * Same argument rules as readUuid, but the decoded bytes are stored as they are under the
     * UUID_LEGACY subtype.
     */
    private Binary readLUuid() throws JsonParseException {
        offset += "LUUID".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        int argumentStartOffset = offset;
        int argumentStartLine = lineNumber;
        int argumentStartLineOffset = lineStart;
        List<ParsedArgument> arguments = parseArguments();
        if (arguments.size() == 0 || arguments.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for LUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        String digitHex = arguments.get(0).value;
        Binary binary;
        if (digitHex.length() == 32 || digitHex.length() == 36) {
            try {
                binary = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), hexDecoder.decode(digitHex));
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("LUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else {
            throw new JsonParseException("LUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
        }

        return binary;
    }

    public Binary parseLUuid(String json) throws JsonParseException {
        this.reset(json);
        return readLUuid();
    }

    /**
     * Decodes like readLUuid, then reorders the byte array in place with UuidUtils.toJavaOrder
     * before wrapping it as UUID_LEGACY.
     */
    private Binary readJUuid() throws JsonParseException {
        offset += "JUUID".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        int argumentStartOffset = offset;
        int argumentStartLine = lineNumber;
        int argumentStartLineOffset = lineStart;
        List<ParsedArgument> arguments = parseArguments();
        if (arguments.size() == 0 || arguments.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for JUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        String digitHex = arguments.get(0).value;
        Binary binary;
        if (digitHex.length() == 32 || digitHex.length() == 36) {
            try {
                byte[] bytes = hexDecoder.decode(digitHex);
                UuidUtils.toJavaOrder(bytes);
                binary = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), bytes);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("JUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else {
            throw new JsonParseException("JUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
        }

        return binary;
    }

    public Binary parseJUuid(String json) throws JsonParseException {
        this.reset(json);
        return readJUuid();
    }

    /**
     * Decodes like readLUuid, then reorders the bytes in place with UuidUtils.toCSharpOrder; the
     * result is still stored under the UUID_LEGACY subtype.
     */
    private Binary readCSUuid() throws JsonParseException {
        offset += "CSUUID".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        int argumentStartOffset = offset;
        int argumentStartLine = lineNumber;
        int argumentStartLineOffset = lineStart;
        List<ParsedArgument> arguments = parseArguments();
        if (arguments.size() == 0 || arguments.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for CSUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        String digitHex = arguments.get(0).value;
        Binary binary;
        if (digitHex.length() == 32 || digitHex.length() == 36) {
            try {
                byte[] bytes = hexDecoder.decode(digitHex);
                UuidUtils.toCSharpOrder(bytes);
                binary = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), bytes);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("CSUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else {
            throw new JsonParseException("CSUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
        }

        return binary;
    }

    public Binary parseCSUuid(String json) throws JsonParseException {
        this.reset(json);
        return readCSUuid();
    }

    /**
     * Decodes like readLUuid, then passes the bytes through UuidUtils.toRawOrder before storing
     * them under the UUID_LEGACY subtype.
     */
    private Binary readPYUuid() throws JsonParseException {
        offset += "PYUUID".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        skipWhitespace();
        int argumentStartOffset = offset;
        int argumentStartLine = lineNumber;
        int argumentStartLineOffset = lineStart;
        List<ParsedArgument> arguments = parseArguments();
        if (arguments.size() == 0 || arguments.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for PYUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        String digitHex = arguments.get(0).value;
        Binary binary;
        if (digitHex.length() == 32 || digitHex.length() == 36) {
            try {
                byte[] bytes = hexDecoder.decode(digitHex);
                UuidUtils.toRawOrder(bytes);
                binary = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), bytes);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("PYUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
            }
        } else {
            throw new JsonParseException("PYUUID must be 32-digit hex", argumentStartOffset, argumentStartLine + 1, argumentStartOffset - argumentStartLineOffset + 1);
        }

        return binary;
    }

    /**
     * Package-private, unlike the other UUID entry points, but it likewise expects the text to
     * begin with the keyword.
     */
    Binary parsePYUuid(String json) throws JsonParseException {
        this.reset(json);
        return readPYUuid();
    }

    /**
     * Resets the cursor by hand to offset 0 with skipComments set to false, whereas parseObject
     * sets it to true, and then reads a regex from the start of the text.
     */
    public Pattern parseRegex(String json) throws JsonParseException {
        this.frames = new ArrayDeque();
        this.input = json;
        this.offset = 0;
        this.quoteChar = 0;
        this.inLineComment = false;
        this.inBlockComment = false;
        this.skipComments = false;
        this.lineStart = 0;
        this.lineNumber = 0;
        return parseRegex();
    }

    /**
     * Any failure, including a parse error, comes back as null. Each call builds a fresh parser,
     * so no state is shared between calls.
     */
    public static BSONTimestamp parseTimestamp(String text) {
        ExtendedJsonParser parser = new ExtendedJsonParser();
        parser.offset = 0;
        parser.input = text;
        try {
            return parser.readTimestamp();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts zero, one or two integer arguments. Timestamp() uses the no-argument BSONTimestamp,
     * Timestamp(5) gives time 5 with inc 0, and Timestamp(5, 2) gives time 5 with inc 2. Values
     * outside the int range fail Integer.parseInt and are reported as bad numbers.
     */
    private BSONTimestamp readTimestamp() throws JsonParseException {
        offset += "Timestamp".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for Timestamp", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        List<ParsedArgument> args = parseArguments();
        if (args.size() == 0) {
            return new BSONTimestamp();
        }
        if (args.size() > 2) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        int time;
        try {
            time = Integer.parseInt(args.get(0).value);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Bad number for Timestamp", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        if (args.size() == 1) {
            return new BSONTimestamp(time, 0);
        }
            int inc;
            try {
                inc = Integer.parseInt(args.get(1).value);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Bad number for the inc component of the Timestamp", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        return new BSONTimestamp(time, inc);
    }

    /**
     * An empty argument list creates a new ObjectId. Otherwise exactly one quoted argument
     * matching objectIdPattern is required, and errors point at the argument start.
     */
    private ObjectId readObjectId() throws JsonParseException {
        offset += "ObjectId".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for ObjectId", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        int valueOffset = offset;
        int valueLineNumber = lineNumber;
        int valueLineStart = lineStart;
        List<ParsedArgument> args = parseArguments();
        if (args.size() == 0) {
            return new ObjectId();
        }
        if (args.size() > 1) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        ParsedArgument arg = args.get(0);
        if (!arg.quoted) {
            throw new JsonParseException("Illegal ObjectId: argument should be a String", valueOffset, valueLineNumber + 1, valueOffset - valueLineStart + 1);
        }
        String s = args.get(0).value;
        if (!objectIdPattern.matcher(s).matches()) {
            throw new JsonParseException("Illegal ObjectId: argument must be a 24 character hexadecimal string", valueOffset, valueLineNumber + 1, valueOffset - valueLineStart + 1);
        }
        return new ObjectId(s);
    }

    /**
     * The argument must open with a double quote; a single-quoted string is rejected here even
     * though parseValue accepts single quotes elsewhere.
     */
    private Symbol readSymbol() throws JsonParseException {
        offset += "Symbol".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        int valueOffset = offset;
        int valueLine = lineNumber;
        int valueLineStart = lineStart;
        skipWhitespace();
        if (isEOF()) {
            throw new JsonParseException("Unterminated Symbol", valueOffset, valueLine + 1, valueOffset - valueLineStart + 1);
        }
        char ch = input.charAt(offset);
        if (ch != '"') {
            throw new JsonParseException("Missing opening \" for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }
        String s = parseQuotedString();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != ')') {
            throw new JsonParseException("Missing closing ')' for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();
        return new Symbol(s);
    }
}
