/*
 * Scans shell-style JSON text with one cursor: offset, lineNumber and lineStart are shared by all
 * helpers, and errors report one-based line and column computed from them. reset must run before a
 * new text is parsed. Call helpers such as parseDateCall, parseNumberInt and parseNumberDecimal
 * skip their keyword, require '(' and collect raw arguments through parseArguments and
 * parseArgument, then convert them. advance moves the cursor and, while skipComments is set, also
 * steps over comments, tracking quote state to do so. Date text is converted by trying static
 * formatters in a fixed order, and setZone rebuilds the zone-dependent ones.
 */
package t3.utils.shelljson;

import t3.utils.bson.json.parser.ExtendedJsonParser;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.math3.util.Pair;
import org.bson.types.Decimal128;

import app.utils.FlagEncoder;
import app.utils.TextUtils;
import t3.utils.time.DateFormats;

public class ShellJsonParser
{
    protected String input; // text being parsed
    /**
     * Starts at -1 until reset; advanceTo rejects a negative offset with "Illegal state".
     */
    protected int offset = -1; // current offset within the JS
        /**
         * Zero-based count of newlines passed; every error report adds one to it.
         */
        protected int lineNumber = 0;
    protected int lineStart = 0; // start of current line
    /**
     * Set by advance when it steps onto an unescaped quote and cleared at the matching close, so
     * comment markers inside strings are not skipped.
     */
    protected char quoteChar = 0; // quote char of current quoted string
    /**
     * Comment state persists across advance calls and changes only while skipComments is true.
     */
    protected boolean inLineComment = false;
    protected boolean inBlockComment = false;

    /**
     * Defaults to true, but reset sets it false, so after reset advance moves exactly one
     * character per call until this is set again.
     */
    protected boolean skipComments = true;
    /**
     * When set, parseNumber returns Integer or Long for integer text instead of Double.
     */
    protected boolean preferInt = false;
    /**
     * Rebuilds the four zone-dependent formatters that parseInstant tries last; they are static,
     * so a call changes date parsing for every instance.
     */
    public static void setZone(String zone) {
        zonedDateFormat = DateFormats.createLocalizedMillisFormatter(zone);
        zonedDateTimeFormat = DateFormats.createLocalizedFormatter(zone);
        zonedIsoFormat = DateFormats.createLocalizedDateFormatter(zone);
        zonedUtcFormat = DateFormats.createLocalizedNoSecondsFormatter(zone);
    }

    static {
        // Runs before the static field declarations below, but those declarations have no
        // initializers, so the values assigned here are kept.
        setZone("UTC");
    }
    private static DateTimeFormatter zonedDateFormat;
    private static DateTimeFormatter zonedDateTimeFormat;
    private static DateTimeFormatter zonedUtcFormat;
    private static DateTimeFormatter isoDateTimeFormat;
    private static DateTimeFormatter isoDateTimeOffsetFormat;
    private static DateTimeFormatter isoDateFormat;

    private static DateTimeFormatter basicDateTimeFormat;
    private static DateTimeFormatter zonedIsoFormat;
    private static DateTimeFormatter isoZonedFormat;
    private static DateTimeFormatter isoMillisFormat;
    private static DateTimeFormatter isoWeekFormat;
    private static DateTimeFormatter isoOrdinalFormat;
    private static DateTimeFormatter isoUtcFormat;

    static {
        // Zone-independent formatters; parseInstantFormats tries them in the order of its own
        // checks, not the order of these assignments.
        isoDateTimeFormat = DateFormats.isoUtcMillisFormatter();
        isoDateTimeOffsetFormat = DateFormats.isoUtcFormatter();
        basicDateTimeFormat = DateFormats.isoUtcLocalMillisFormatter();
        isoDateFormat = DateFormats.isoUtcLocalFormatter();
        isoZonedFormat = DateFormats.isoOffsetMillisFormatter();
        isoMillisFormat = DateFormats.isoOffsetFormatter();
        isoWeekFormat = DateFormats.isoOffsetMillisShortFormatter();
        isoOrdinalFormat = DateFormats.isoOffsetShortFormatter();
        isoUtcFormat = DateFormats.isoDateFormatter();
    }
    /**
     * Puts the cursor at 0, clears line, quote and comment state, and turns comment skipping off.
     */
    protected void reset(String input)
    {
        this.input = input;
        offset = 0;
        quoteChar = 0;
        inLineComment = false;
        inBlockComment = false;
        skipComments = false;
        lineStart = 0;
        lineNumber = 0;
    }

    /**
     * Checks that the text is a JSON document in shell syntax and throws the parse error when it is
     * not.
     */
    public void validateJson(String json) throws JsonParseException
    {
        // Reuses this instance when it is itself an ExtendedJsonParser, otherwise parses with a
        // new one; any JsonParseException from parse reaches the caller.
        ExtendedJsonParser documentParser = this instanceof ExtendedJsonParser ? (ExtendedJsonParser) this : new ExtendedJsonParser();
        documentParser.parse(json);
    }

    /**
     * Null gives false; otherwise the trimmed text is handed to parseFunction, and a
     * JsonParseException from it is turned into false.
     */
    public static boolean isValid(String text)
    {
        if (text == null) {
            return false;
        }
        ShellJsonParser parser = new ShellJsonParser();
        parser.reset(text.trim());

        try {
            parser.parseFunction();
            return true;
        } catch (JsonParseException e) {
        }

        return false;
    }

    /**
     * Returns the source text from the keyword through the brace closing the body, leaving offset
     * just after that brace.
     */
    protected String parseFunction() throws JsonParseException {
        int start = offset;
        // The caller places offset on the keyword; its eight characters are stepped over here.
        offset += "function".length();

        if (isEOF()) {
            throw new JsonParseException("Missing opening '(' of function declaration", offset, lineNumber+1,offset - lineStart + 1);
        }

        // the declaration's ')' must come before any brace
        int close = input.indexOf(')', offset);
        int opening = input.indexOf('{', offset);
        int closing = input.indexOf('}', offset);

        // Fails when there is no ')' or when a '{' or '}' comes before it, e.g. "function(a{)"
        // fails because '{' at index 10 precedes ')' at 11.
        if ((close == -1) || ((opening >= 0) && (opening < close)) || ((closing >= 0) && (closing < close))) {
            throw new JsonParseException("Missing closing ')' of function declaration",offset, lineNumber + 1, offset - lineStart + 1);
        }

        // advanceTo rather than assignment, so newlines inside the parameter list still update
        // lineNumber and lineStart.
        advanceTo(close + 1);
        skipWhitespace();

        if (isEOF() || (input.charAt(offset) != '{')) {
            throw new JsonParseException("Missing opening '{' of function body", offset, lineNumber + 1, offset - lineStart + 1);
        }

        // ok, now let's find the matching closing }
        int level = 0;
        boolean inDouble = false;
        boolean inLine = false;
        boolean inBlock = false;
        char current = 0;
        // Reading offset - 1 is in range because the scan starts after at least the keyword and
        // the parameter list.
        char previous = 0;

        while (!isEOF()) {
            current = input.charAt(offset);
            previous = input.charAt(offset - 1);

            switch (current) {
                case '"':
                    // A double quote outside comments toggles string state unless the previous
                    // character is a backslash or a single quote.
                    if (!inLine && !inBlock && (previous != '\\') && (previous != '\'')) {
                        inDouble = !inDouble;
                    }

                    break;

                case '*':
                    if (!inDouble && !inLine && !inBlock && (previous == '/')) {
                        inBlock = true;
                    }

                    break;

                case '/':
                    if (!inDouble) {
                        if (!inBlock && (previous == '/')) {
                            inLine = true;
                        } else if (inBlock && (previous == '*')) {
                            inBlock = false;
                        }
                    }

                    break;

                // A newline ends a line comment and keeps line tracking current for error
                // positions.
                case '\n':
                    lineNumber++;
                    lineStart = offset + 1;
                    inLine = false;

                    break;

                case '{':

                    if (!inDouble && !inBlock && !inLine) {
                        level++;
                    }

                    break;

                case '}':

                    if (!inDouble && !inBlock && !inLine) {
                        level--;

                        // Depth back at zero closes the body; e.g. "function(){}" is returned
                        // whole, from its keyword through this '}'.
                        if (level <= 0) {
                            String result = input.substring(start, offset + 1);
                            // Steps past the '}' so the caller resumes after the function.
                            advance();

                            return result;
                        }
                    }

                    break;
            }

            offset++;
        }

        // Reached when the text ends before the depth returns to zero.
        throw new JsonParseException("Missing closing '}' of function body", offset, lineNumber + 1, offset - lineStart + 1);
    }

    /**
     * Maps the character after a backslash to its value; 'u' comes back as itself so readUntil
     * knows to read four hex digits, and 0 marks an unknown escape, which readUntil keeps as
     * written.
     */
    protected char unescapeChar(char c)
    {
        switch (c) {
        case '\'':
            return '\'';

        case '"':
            return '"';

        case 'b':
            return '\b';

        case 't':
            return '\t';

        case 'n':
            return '\n';

        case 'f':
            return '\f';

        case 'r':
            return '\r';

        case 'u':
            return 'u';

        case '/':
            return '/';

        case '\\':
            return '\\';
        }

        return 0;
    }

    /**
     * Reads a string opened by ' or " up to the next unescaped copy of the same quote, returning
     * the decoded content and leaving offset after the closing quote.
     */
    protected String parseQuotedString() throws JsonParseException {
        char quote = input.charAt(offset);

        if ((quote != '\'') && (quote != '"')) {
            throw new JsonParseException("Illegal string marker", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance(); // skip quote character;

        // The opening quote is the only terminator, so the other quote kind may appear freely
        // inside.
        Pair p = readUntil(Character.toString(quote));
        String result = (String) p.getFirst();

        return result;
    }

    protected char parseUnicodeEscape() throws JsonParseException {
        StringBuilder value = new StringBuilder();
        char ch; int i = 0;

        while (!isEOF() && (i < 4)) {
            ch = input.charAt(offset);

            if (isNewline(ch)) {
                lineNumber++;
                lineStart = offset + 1;
                break;
            }

            if (isHexDigit(ch)) {
                value.append(ch);
                i++;
            } else {
                throw new JsonParseException("Not a unicode", offset, lineNumber + 1, offset - lineStart + 1);
            }

            advance();
        }

        if (i != 4) {
            throw new JsonParseException("Incomplete unicode", offset, lineNumber + 1, offset - lineStart + 1);
        }

        try {
            // Four hex digits are at most 0xFFFF, so the cast to char loses nothing.
            return (char)Integer.parseInt(value.toString(), 16);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Couldn't parse unicode value: " + e.getMessage(),  offset, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Parses a Date(...) call: no argument gives the current time, one is handed to parseInstant,
     * and three are year, zero-based month and day at midnight in the system default zone.
     */
    protected Date parseDateCall() throws JsonParseException {
        offset += "Date".length();
        // White space is allowed between Date and '(' here, unlike in parseISODate.
        skipWhitespace();

        if (isEOF() || (input.charAt(offset) != '(')) {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        Instant result = null;
        List<ParsedArgument> args = parseArguments();
        int size = args.size();

        if (size == 1) {
            result = parseInstant(args.get(0).value);
        } else if (size == 3) {
            int year, month, day;

            try {
                year = Integer.parseInt(args.get(0).value);
            } catch (NumberFormatException e) {
                // Error positions use offset - 1, the ')' that parseArguments just consumed.
                throw new JsonParseException("Invalid year", offset - 1, lineNumber + 1, offset - lineStart + 1);
            }

            try {
                month = Integer.parseInt(args.get(1).value);
            } catch (NumberFormatException e) {
                throw new JsonParseException("Invalid month", offset - 1, lineNumber + 1, offset - lineStart + 1);
            }

            try {
                day = Integer.parseInt(args.get(2).value);
            } catch (NumberFormatException e) {
                throw new JsonParseException("Invalid day", offset - 1, lineNumber + 1, offset - lineStart + 1);
            }
            try {
                // months are zero-based, as in JavaScript
                ZoneId zone = ZoneId.systemDefault();

                // Adds one to the month, so an argument of 0 becomes month 1; a month argument of
                // 12 or an impossible day raises DateTimeException and is reported as an invalid
                // date.
                ZonedDateTime dateTime = LocalDate.of(year, month + 1, day).atStartOfDay(zone);
                result = dateTime.toInstant();
            } catch (IllegalArgumentException | DateTimeException e) {
                throw new JsonParseException("Invalid date format", offset - 1, lineNumber + 1, offset - lineStart + 1);
            }
        } else if (size == 0) {
            return new Date(); // current date/time
        } else {
            throw new JsonParseException("Illegal number of arguments for Date", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        // Only the one-argument case can leave result null, when parseInstant matches no format.
        if (result == null) {
            throw new JsonParseException("Invalid date format", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        return Date.from(result);
    }

    /**
     * Tries every formatter, including the zone-dependent ones from setZone, then epoch
     * milliseconds; returns null when nothing matches.
     */
    public static Instant parseInstant(String date){
        return parseInstantFormats(date, false);
    }
    /**
     * Keeps the first formatter that succeeds, so text matching several formats is read by the
     * earliest; onlyIso leaves out the four zone-dependent formatters, and each failed attempt's
     * DateTimeParseException is swallowed.
     */
    private static Instant parseInstantFormats(String date, boolean onlyIso){
        Instant instant = null;
        if(null == instant){
            try {
                instant = isoDateTimeFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoDateTimeOffsetFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoDateFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = basicDateTimeFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoZonedFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoMillisFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoWeekFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoOrdinalFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(null == instant){
            try {
                instant = isoUtcFormat.parse(date, Instant::from);
            } catch (DateTimeParseException e){
                //do nothing
            }
        }

        if(!onlyIso){
            if(null == instant){
                try {
                    instant = zonedDateFormat.parse(date, Instant::from);
                } catch (DateTimeParseException e){
                    //do nothing
                }
            }

            if(null == instant){
                try {
                    instant = zonedDateTimeFormat.parse(date, Instant::from);
                } catch (DateTimeParseException e){
                    //do nothing
                }
            }

            if(null == instant){
                try {
                    instant = zonedUtcFormat.parse(date, Instant::from);
                } catch (DateTimeParseException e){
                    //do nothing
                }
            }

            if(null == instant){
                try {
                    instant = zonedIsoFormat.parse(date, Instant::from);
                } catch (DateTimeParseException e){
                    //do nothing
                }
            }
        }

        // Last resort reads the text as epoch milliseconds, e.g. "0" gives the epoch start;
        // NumberFormatException is an IllegalArgumentException, so non-numeric text leaves null.
        if(null == instant){
            try {
                instant = Instant.ofEpochMilli(Long.valueOf(date));
            } catch (IllegalArgumentException e){
                //do nothing
            }
        }
        return instant;
    }

    /**
     * Parses a whole ISODate(...) expression from text and returns null on any failure instead of
     * throwing.
     */
    public static Date parseIsoDate(String input){
        ShellJsonParser parser = new ShellJsonParser();
        // Sets offset and input directly instead of calling reset, so skipComments keeps its field
        // default of true.
        parser.offset = 0;
        parser.input = input;
        try {
            return parser.parseISODate();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike parseDateCall, '(' must follow the keyword directly, at most one argument is allowed,
     * and it is matched only against the zone-independent formats; no argument gives the current
     * time.
     */
    protected Date parseISODate() throws JsonParseException {
        offset += "ISODate".length();

        if (isEOF() || (input.charAt(offset) != '(')) {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        Instant result = null;
        List<ParsedArgument> args = parseArguments();
        int size = args.size();

        if(size > 1) {
            throw new JsonParseException("Illegal number of arguments for ISODate", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        if(size == 0) {
            return new Date(); // current date/time
        }

        result = parseInstantFormats(args.get(0).value, true);

        if (result == null) {
            throw new JsonParseException("Invalid date format", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
        return Date.from(result);
    }

    protected Pattern parseRegex() throws JsonParseException
    {
        // Position is saved before scanning so that compile errors point at the opening '/'.
        int startOffset = offset;
        int startLineNumber = lineNumber;
        int startLineStart = lineStart;
        int start;
        char ch = input.charAt(offset);

        if (ch != '/') {
            throw new JsonParseException("Regex must start with a '/'", offset, lineNumber + 1, offset - lineStart + 1);
        }

        offset++;

        if (isEOF()) {
            throw new JsonParseException("Missing closing '/' for regex", offset, lineNumber + 1, offset - lineStart + 1);
        }

        start = offset;

        // find the first '/' not escaped by an odd number of backslashes
        while (true) {
            int index = input.indexOf('/', start);
            int count = 0;

            if (index == -1) {
                throw new JsonParseException("Missing closing '/' for regex", offset, lineNumber + 1, offset - lineStart + 1);
            }

            // Counts backslashes just before the '/'; the loop cannot pass the opening '/', which
            // is not a backslash. An even count means they escape one another, so in a\\/ the '/'
            // closes the pattern while in a\/ it does not.
            while (input.charAt(index - count - 1) == '\\') {
                count++;
            }

            if ((count % 2) == 0) {
                start = index;
                break;
            }
            // An escaped '/' belongs to the pattern, so the search resumes after it.
            start = index + 1;
        }

        // Raw pattern text between the delimiters, escapes still undecoded; advanceTo then moves
        // past the closing '/'.
        String pattern = input.substring(offset, start);
        advanceTo(start + 1);
        int flags = 0;

        // letters after the closing '/' are flags; unsupported ones are skipped
        while (!isEOF()) {
            ch = input.charAt(offset);

            // FlagEncoder gives a nonzero Pattern flag bit for supported letters; 'g' and other
            // unsupported letters are consumed, and the first non-letter ends the flags.
            int flag = FlagEncoder.getFlagValue(ch);
            if (flag != 0) {
                flags |= flag;
            } else if ((ch != 'g') && ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(ch) < 0)) {
                if (isNewline(ch)) {
                    this.lineNumber++;
                    this.lineStart = offset + 1;
                }
                break;
            }

            advance();
        }

        try{
            // TextUtils.unescapeRegex processes the raw text before compiling;
            // PatternSyntaxException is itself an IllegalArgumentException, so its catch must stay
            // ahead of the general one.
            return Pattern.compile(TextUtils.unescapeRegex(pattern), flags);
        } catch (PatternSyntaxException | StringIndexOutOfBoundsException e){
            throw new JsonParseException("The provided pattern is not valid: " + ((e instanceof PatternSyntaxException)?((PatternSyntaxException)e).getDescription():""), startOffset, startLineNumber + 1, startOffset - startLineStart + 1);
        } catch (IllegalArgumentException e){
            throw new JsonParseException("Could not compile regex", startOffset, startLineNumber + 1, startOffset - startLineStart + 1);
        }
    }

    /**
     * Requires exactly one argument, quoted or not, parsed as a decimal int, e.g. NumberInt("42")
     * and NumberInt(42) both give 42, while 2147483648 overflows and is rejected.
     */
    protected Integer parseNumberInt() throws JsonParseException {
        offset += "NumberInt".length();
        skipWhitespace();

        if (isEOF() || (input.charAt(offset) != '(')) {
            throw new JsonParseException("Expecting a '(' for NumberInt", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        List<ParsedArgument> args = parseArguments();

        if (args.size() == 0) {
            throw new JsonParseException("Missing parameter for NumberInt", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        if (args.size() > 1) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        String param = args.get(0).value;

        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Illegal value for NumberInt", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Same steps as parseNumberInt for a long; text with a decimal point such as 5.0 is rejected
     * by Long.parseLong.
     */
    protected Long parseNumberLong() throws JsonParseException {
        offset += "NumberLong".length();
        skipWhitespace();

        if (isEOF() || (input.charAt(offset) != '(')) {
            throw new JsonParseException("Expecting a '(' for NumberLong", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        List<ParsedArgument> args = parseArguments();

        if (args.size() == 0) {
            throw new JsonParseException("Missing parameter for NumberLong", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        if (args.size() > 1) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        String param = args.get(0).value;

        try {
            return Long.parseLong(param);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Illegal value for NumberLong", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
    }

    protected Decimal128 parseNumberDecimal() throws JsonParseException {
        offset += "NumberDecimal".length();
        skipWhitespace();

        if (isEOF() || (input.charAt(offset) != '(')) {
            throw new JsonParseException("Expecting a '(' for NumberDecimal", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        List<ParsedArgument> args = parseArguments();

        if (args.size() == 0) {
            throw new JsonParseException("Missing parameter for NumberDecimal", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        if (args.size() > 1) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        try {
            ParsedArgument arg = args.get(0);
            // Quoted text reaches Decimal128 as written; unquoted text is first rounded to a
            // double and rendered again, e.g. 1 becomes "1.0".
            return arg.quoted ? Decimal128.parse(arg.value) : Decimal128.parse(Double.toString(Double.parseDouble(arg.value)));
        } catch (NumberFormatException e) {
            throw new JsonParseException("Illegal value for NumberDecimal", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
    }
    
    /**
     * Takes the run of number characters at offset and picks the type: an exponent gives Double;
     * with preferInt, text without '.' gives Integer inside int range and Long beyond it, e.g. "5"
     * gives 5 and "3000000000" a Long; anything else gives Double.
     */
    protected Object parseNumber() throws JsonParseException {
        long lng;
        int start = offset;

        consumeNumberChars();
        String n = input.substring(start, offset);

        try {
            if ((n.contains("e") || n.contains("E"))) {
                return Double.parseDouble(n);
            } else if (preferInt) {
                if (n.contains(".")) {
                    return Double.parseDouble(n);
                } else {
                    lng = Long.parseLong(n);

                    if ((lng <= Integer.MAX_VALUE) && (lng >= Integer.MIN_VALUE)) {
                        return (int) lng;
                    } else {
                        return lng;
                    }
                }
            } else {
                return Double.parseDouble(n);
            }
        } catch (NumberFormatException e) {
            // Runs such as "1-2", or an empty run when offset is not on a number character, fail
            // here.
            throw new JsonParseException("Illegal number value", offset, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Advances over digits, signs, '.', 'e' and 'E' without checking their order; parseNumber's
     * parse calls do the validation.
     */
    protected void consumeNumberChars(){
        int len = input.length();
        char ch;

        while (offset < len) {
            ch = input.charAt(offset);

            if (isNumeric(ch)) {
                advance();
            } else {
                return;
            }
        }
    }

    /**
     * Reads an object key plus its ':' and returns the key, or null at end of text. An unquoted
     * key stops at the first terminator below and may not contain '.'; a quoted key stops only at
     * its matching quote.
     */
    protected String parseKey() throws JsonParseException {
        boolean quoted = false;
        // An unquoted key ends at the colon, at white space before it, or at a closing brace.
        String quoteChar = ":} \t\r\n";

        skipWhitespace();

        if (isEOF()) {
            return null;
        }

        char ch = input.charAt(offset);

        if ((ch == '\'') || (ch == '"')) {
            quoted = true;
            // This quoteChar is a local terminator string that shadows the field of the same name.
            quoteChar = Character.toString(ch);

            advance();
        }

        Pair p = readUntil(quoteChar);
        String key = (String) p.getFirst();
        // readUntil fails at end of text when terminators are given, so a terminator is always
        // present here.
        char terminator = (Character) p.getSecond();

        // An empty quoted key such as "" is allowed; an empty unquoted one means the text began
        // with a terminator.
        if (!quoted && key.isEmpty()) {
            throw new JsonParseException("No key detected", offset, lineNumber+1, offset - lineStart + 1);
        }
        
        if (!quoteChar.equals("'") && !quoteChar.equals("\"")){
            if(key.indexOf('.')>=0){
                throw new JsonParseException("Field names in dot notation need to be in quotes", offset, lineNumber + 1, offset - lineStart + 1);
            }
            else if(TextUtils.containsAnyChar(key, "")){
                throw new JsonParseException("Field names containing special characters/punctuation need to be in quotes", offset, lineNumber + 1, offset - lineStart + 1);
            }
        }

        // special case
        if (terminator == '}') {
            throw new JsonParseException("Detected key without value", offset, lineNumber + 1, offset - lineStart + 1);
        }

        // Unquoted keys ended by white space, and every quoted key, still need a ':' after
        // optional white space, e.g. "a  :1" or "'a':1".
        if (terminator != ':') {
            skipWhitespace();
    
            if (isEOF() || (input.charAt(offset) != ':')) {
                throw new JsonParseException("Expected a ':' after key", offset, lineNumber + 1, offset - lineStart + 1);
            }

            advance();
        }
        
        return key;
    }

        /**
         * Resets to the text and reads it all through readUntil with no terminators, so escapes
         * are decoded and the whole text is returned, e.g. a\tb becomes a, tab, b.
         */
        public String parseString(String json) throws JsonParseException
    {
        reset(json);
        Pair p = readUntil("");
        String result = (String) p.getFirst();

        return result;
    }

    /**
     * Copies characters from offset, decoding backslash escapes, until an unescaped terminator
     * appears, and returns the text with that terminator, leaving offset after it. With an empty
     * set it reads to the end and returns terminator 0; otherwise running out of text is an
     * "Unterminated string" error.
     */
    private Pair readUntil(String terminators) throws JsonParseException {
        char current; char terminator = 0; StringBuilder value = new StringBuilder();

        while (!isEOF()) {
            current = input.charAt(offset);
            if (isNewline(current)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            if (current == '\\') {
                advance();

                if (isEOF()) {
                    throw new JsonParseException("Unterminated string", offset, lineNumber + 1, offset - lineStart + 1);
                }

                char unescaped = unescapeChar(input.charAt(offset));

                if (unescaped == 0) {
                    // unknown escape, kept as written
                    value.append('\\');
                    value.append(input.charAt(offset));
                    advance();
                    continue;
                }

                // Moves offset onto the first hex digit before parseUnicodeEscape reads four.
                if (unescaped == 'u') {
                    advance(); // skip 'u'
                    value.append(parseUnicodeEscape());
                    continue;
                }

                if (isNewline(unescaped)) {
                    lineNumber++;
                    lineStart = offset + 1;
                }

                value.append(unescaped);
                advance();
                continue;
            }

            // Escaped characters were appended above, so only raw terminators end the read; with
            // terminator ' the text it\'s' yields it's.
            int index = terminators.indexOf(current);

            if (index >= 0) {
                terminator = terminators.charAt(index);
                advance();
                return new Pair(value.toString(), Character.valueOf(terminator));
            } else {
                value.append(current);
                advance();
            }
        }

        if (!terminators.isEmpty()) {
            throw new JsonParseException("Unterminated string", offset, lineNumber + 1, offset - lineStart + 1);
        }

        return new Pair(value.toString(), Character.valueOf(terminator));
    }

    /**
     * Collects arguments after '(' until ')', which is consumed; commas only separate, so empty
     * slots vanish: (1,,2) yields two arguments and () none.
     */
    protected List parseArguments() throws JsonParseException {
        List<ParsedArgument> args = new ArrayList<ParsedArgument>();
        while (!isEOF()) {
            skipWhitespace();

            if (isEOF()) {
                throw new JsonParseException("Missing closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
            }

            char ch = input.charAt(offset);
            if (ch == ',') {
                advance();
            } else if (ch == ')') {
                advance();
                return args;
            } else {
                args.add(parseArgument());
            }
        }
        // Reached when a ',' is the last character of the text.
        throw new JsonParseException("Expecting closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
    }

    /**
     * A quoted argument is decoded and flagged quoted; anything else is the raw text up to a
     * comma, ')' or white space, kept as written, e.g. 12 in NumberInt(12 ).
     */
    protected ParsedArgument parseArgument() throws JsonParseException {
        skipWhitespace();

        if (isEOF()) {
            throw new JsonParseException("Unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }

        ParsedArgument result = new ParsedArgument();
        char ch = input.charAt(offset);
        if ((ch == '\'') || (ch == '"')) {
            result.quoted = true;
            result.value = parseQuotedString();
        } else {
            result.quoted = false;

            int start = offset;

            skipUntil(",)" + getWhiteSpace());
            // An unquoted argument must be followed by something, since parseArguments still
            // expects ')'.
            if (isEOF()) {
                throw new JsonParseException("Unexpected end of function argument", offset, lineNumber + 1, offset - lineStart + 1);
            }

            result.value = input.substring(start, offset);
        }

        return result;
    }

    /**
     * Shared by isWhiteSpace and by the end set for unquoted arguments.
     */
    protected static final String getWhiteSpace() {
        return " \t\n\f\r";
    }

    protected static boolean isWhiteSpace(char ch) {
        return getWhiteSpace().indexOf(ch) >= 0;
    }

    /**
     * Characters accepted into a number run, in any order.
     */
    protected static boolean isNumeric(char ch) {
        return "0123456789+-.eE".indexOf(ch) >= 0;
    }

    protected static boolean isHexDigit(char ch) {
        return "0123456789abcdefABCDEF".indexOf(ch) >= 0;
    }

    /**
     * Only '\n' counts for line tracking; '\r' is treated as plain white space.
     */
    static boolean isNewline(char ch) {
        return (ch == '\n');
    }
  
    /**
     * Stops on the first character that is not white space, counting newlines passed so error
     * columns stay relative to the current line.
     */
    protected void skipWhitespace() {
        while (!isEOF()) {
            char ch = input.charAt(offset);

            if (isNewline(ch)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            if (!isWhiteSpace(ch)) {
                return;
            }

            advance();
        }
    }
  
    /**
     * Stops on, not after, the first character in set; at end of text offset equals the text
     * length.
     */
    protected void skipUntil(String set)  {
        while (!isEOF()) {
            char ch = input.charAt(offset);
            if (set.indexOf(ch) >= 0) {
                return;
            }

            if (isNewline(ch)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            advance();
        }
    }

    protected boolean isEOF()  {
        return offset >= input.length();
    }

    /**
     * Moves to newOffset, capped at the text length, counting newlines in between; unlike advance
     * it never skips comments.
     */
    protected void advanceTo(int newOffset) throws JsonParseException {
        int max = input.length();
        int off = offset;

        if (offset < 0) {
            throw new JsonParseException("Illegal state", offset, lineNumber + 1, offset - lineStart + 1);
        }

        while ((off < newOffset) && (off < max)) {
            if (isNewline(input.charAt(off))) {
                lineNumber++;
                lineStart = off + 1;
            }

            off++;
        }

        offset = off;
    }

    protected void advance()  {
        int max = input.length();

        offset++;

        if (offset < 0) {
            offset = 0;
        }

        if (!skipComments) {
            return;
        }

        while (offset < max) {
            char ch = input.charAt(offset);
            char lookAhead = ((offset + 1) < max) ? input.charAt(offset + 1) : 0;

            // Inside a line comment the newline ends it and becomes the current character, so
            // callers still see the line break.
            if (inLineComment) {
                if (isNewline(ch)) {
                    inLineComment = false;

                    return;
                }
            } else if (inBlockComment) {
                if ((ch == '*') && (lookAhead == '/')) {
                    inBlockComment = false;
                    offset++;
                } else if (isNewline(ch)) {
                    lineNumber++;
                    lineStart = offset + 1;
                }
            } else if (quoteChar != 0) {
                // Inside a string comment markers are ignored; the matching unescaped quote clears
                // string state.
                if ((ch == quoteChar) && !isEscaped()) {
                    quoteChar = 0;
                }

                return;
            } else if ((ch == '"') && !isEscaped()) {
                quoteChar = '"';

                return;
            } else if ((ch == '\'') && !isEscaped()) {
                quoteChar = '\'';

                return;
            } else if ((ch == '/') && (lookAhead == '/') && !isEscaped()) {
                offset++;
                inLineComment = true;
            } else if ((ch == '/') && (lookAhead == '*') && !isEscaped()) {
                offset++;
                inBlockComment = true;
            } else {
                // An ordinary character outside any comment ends the skipping.
                return;
            }

            offset++;
        }
    }

    /**
     * Counts backslashes directly before offset; an odd count escapes the current character, so
     * one backslash escapes a quote and two cancel each other.
     */
    private boolean isEscaped() {
        int count = 0;

        for (int i = offset - 1; (i >= 0) && (input.charAt(i) == '\\'); i--) {
            count++;
        }

        return (count % 2) == 1;
    }
}
