package app.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.apache.commons.validator.routines.EmailValidator;
import org.pmw.tinylog.Logger;

public class TextUtils {

	public static boolean isValidEmail(String email) {
		EmailValidator validator = EmailValidator.getInstance(true, true);
		return validator.isValid(email);
	}

	public static String joinFirst( CharSequence delimiter, List<String> list, int limit ) {
		return String.join(delimiter, list.subList( 0, Math.min(list.size(), limit)));
	}

	public static String stripLeading( String s ) {
		return Strings.nullToEmpty(s).replaceFirst("^\\s+", "");
	}

	public static String stripTrailing( String s ) {
		return Strings.nullToEmpty(s).replaceFirst("\\s+$", "");
	}

	public static String removeWhitespace( String s ) {
		return s.replaceAll( "\\s", "");
	}

	public static String pluralize( String value, int count ) {
		return pluralizeIf(value, count == 1);
	}

	static public String pluralizeIf(String s, boolean singular) {
		return singular ? s : s + "s";
	}

	public static String pluralizeAlways( String s) {
		return pluralizeIf(s, false);
	}

	public static String pluralizeCount( String s, long n ) {
		return pluralize(s, n==1?1:2);
	}

	public static String toStringOrNull( Object o ) {
		return o==null ? null : o.toString();
	}

	public static String capitalize( String s ) {
		if( Strings.isNullOrEmpty(s)) {
			return s;
		}
		if( s.length()==1) {
			return s.toUpperCase();
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static String toStringOrEmpty(Object o) {
		return o==null ? "" : o.toString();
	}

	/**
	 * The value's text without surrounding whitespace; null gives "".
	 */
	public static String normalize(Object o) {
		return toStringOrEmpty(o).trim();
	}

	public static String emptyToNull(String s) {
		return isBlank(s) ? null : s;
	}

	/**
	 * Joins strings with newline characters
	 *
	 * @param values the values to join with newline characters
	 * @return the joined values
	 */
	public static String joinLines( List<String> values ) {
		return Joiner.on('\n').join(values);
	}

	public static final String indent = "    ";

	public static int countChar(char temp, String target) {
		if( target==null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < target.length(); i++) {
			if (target.charAt(i) == temp) {
				count++;
			}
		}
		return count;
	}

	public static int countLines(String target) {
		return countChar('\n', target) + 1;
	}

	public static String unquote(String s) {
		return s==null || s.length() < 2 || !( s.startsWith("'") && s.endsWith("'") || s.startsWith("\"") && s.endsWith("\"") ) ? s
						: s.substring(1, s.length() - 1);
	}

	public static final Pattern newlinePattern = Pattern.compile( "(\\n|\\r\\n)");

	public static Number parseNumber(String s) {
		if( s==null) {
			return null;
		}
		s = unquote(s).trim();
		try {
			return Long.decode(s);
		}
		catch( NumberFormatException e) {
			try {
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				return numberFormat.parse(s);
			}
			catch( ParseException pe) {
				return null;
			}
		}
	}

	/** Does string end with newline */
	public static boolean endsWithNewline(String s) {
		return !Strings.isNullOrEmpty(s) && s.charAt(s.length() - 1) == '\n';
	}

	public static String removeTrailingNewline( String s) {
		return endsWithNewline(s) ? s.substring(0, s.length()-1) : s;
	}

	/** Converts \r\n line endings to \n */
	public static String normalizeNewlines( String s) {
		return Strings.isNullOrEmpty(s) ? s : s.replace("\r\n", "\n");
	}

	public static List<String> splitLines( String s) {
		if(s==null) {
			return null;
		}
		return Splitter.on('\n').splitToList(s).stream().map(String::trim).collect(Collectors.toList());
	}

	/**
	 Limit a string's length by replacing the middle section with ...
	 @param s any string
	 @param n maximum string length
	 @return returns the string if short than n, otherwise returns string with middle replaced with ...
	 */
	public static String abbreviateMiddle( String s, int n ) {
		if( Strings.nullToEmpty(s).length()<= n) {
			return s;
		}
		int m = n/2-1;
		return s.substring( 0,m )+"..."+s.substring( s.length()-m, s.length());
	}

	/**
	 Truncate the input string to n lines
	 @param n number of lines to limit the string
	 @param appendEllipsis whether to literally append ... after the string
	 @param s the input string
	 @return graceful truncated string
	 */
	public static String truncateLines(int n, boolean appendEllipsis, String s) {
		if( Strings.nullToEmpty(s).isEmpty()) {
			return s;
		}
		if(n < 0 ) {
			throw new IllegalArgumentException("n < 0");
		}
		if( n==0) {
			return appendEllipsis ? "..." : "";
		}

		int i=0;
		for( i=0;i<s.length();i++){
			if( s.charAt(i) == '\n') {
				n--;
			}
			if( n==0) {
				break;
			}
		}
		if( n > 0) {
			return s;
		}
		return s.substring( 0, i+1)+(appendEllipsis ? "..." : "");
	}

	private TextUtils() {}

	@SuppressWarnings( "unchecked" )
	public static int compare(String a, String b) {
		return Objects.compare(a, b, Comparator.nullsFirst(Comparator.naturalOrder()));
	}

	public static int compareTrimmed(String a, String b) {
		if( a!=null) {
			a = a.trim();
		}
		if( b!=null) {
			b = b.trim();
		}
		return compare(a, b);
	}

	public static String truncateWithRemainder(String s, int max) {
		if( s==null) {
			return "";
		}
		if( s.length() <= max) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring( 0, max ));
		sb.append(String.format("..(%d more)", s.length()-max ));
		return sb.toString();
	}

	public static String formatDuration(Duration d) {
		if( d==null) {
			return null;
		}
		if( d.isZero() || d.toMillis() == 0) {
			return "0s";
		}
		long s = d.getSeconds();
		int n = d.getNano()/1000000;
		long h = s/3600;
		s = s % 3600;
		long m = s/60;
		s = s % 60;
		String ms = n==0 ? "" : String.format(".%03ds", n );

		return h > 0 ? (n==0 ? String.format("%dh %dm %ds", h, m, s) : String.format("%dh %dm %d%s", h, m, s, ms)) :
						m > 0 ? (n==0 ? String.format("%dm %ds", m, s) : String.format("%dm %d%s", m, s, ms)) :
							n==0 ? String.format("%ds", s) : String.format("%d%s", s, ms);
	}

	public static String readResource(Class container, String resourcePath) {
		InputStream stream=null;
		try {
			StringBuilder sb = new StringBuilder();
			stream = container.getResourceAsStream(resourcePath);
			Scanner s = new Scanner(stream).useDelimiter("\\n");
			while (s.hasNext()) {
				sb.append(s.next());
				sb.append("\n");
			}
			return sb.toString();
		}
		catch( Exception e) {
			Logger.error(e);
		}
		finally {
			try {
				if( stream!=null) {
					stream.close();
				}
			}
			catch( Exception e) {}
		}
		return "";
	}

	public static String wrapParagraphs(String s, int w) {
		StringBuilder sb = new StringBuilder();
		for (String p : s.split("\\s*\\n(\\s*\\n\\s*)+")) {
			p = p.trim().replaceAll("\\s+", " ");
			StringBuilder sub = new StringBuilder();
			for (String w1 : p.split(" ")) {
				sub.append(w1 + " ");
				if (sub.length() >= w) {
					sb.append(sub + "\n");
					sub = new StringBuilder();
				}
			}
			if (sub.length() > 0) {
				sb.append(sub + "\n");
			}
			sb.append("\n");
		}
		return sb.toString().trim().replaceAll("\\n\\n+", "\n\n");
	}

	public static String breakLongWords(String s, int maxCharPerLine)
	{
		if( s==null) {
			return s;
		}
		StringBuilder result = new StringBuilder();
		int charCount = 0;
		for (char ch : s.toCharArray()) {
			if (Character.isWhitespace(ch)) {
				charCount = 0;
			} else if (charCount == maxCharPerLine) {
				result.append(" ");
				charCount = 1;
			} else charCount++;
			result.append(ch);
		}
		return result.toString();
	}

	public static String wrapEachAndJoin(Collection<String> keys, String wrap, CharSequence glue) {
		return keys.stream().map(k -> StringUtils.wrap(k, wrap)).collect(Collectors.joining(glue));
	}

	public static String formatBytes(Number n) {
		if( n==null) {
			return "[null]";
		}
		final int unit = 1024;
		final long bytes = n.longValue();
		if( bytes < unit) {
			return bytes+" B";
		}
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp-1)+"i";
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static String formatGrouped(Number n) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		return numberFormat.format(n.longValue());
	}

	public static String formatBytesWithCount(Number n ) {
		return formatBytes( n )+ "  ("+formatGrouped(n)+")";
	}

	public static String truncateLeft(String s, int n, String ellipsis) {
		assert (ellipsis.length() < n);
		if( s.length() <= n) {
			return s;
		}
		return ellipsis+s.substring( s.length() - n + ellipsis.length() );
	}

	public static String formatPercent(double p) {
		NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.ENGLISH);
		percentInstance.setMaximumFractionDigits(1);
		percentInstance.setMinimumFractionDigits(1);
		return percentInstance.format(p);
	}

	public static String formatDouble(double n) {
		try {
			DecimalFormat plain = new DecimalFormat("#.########");
			DecimalFormat sci = new DecimalFormat("#.###E0");

			String s1 = plain.format(n);
			String s2 = sci.format(n);
			if (s1.length() > 10) {
				return s2;
			}
			if ((long) n == n) {
				s1 = formatGrouped(n);
				return s1.length() > 10 ? s2 : s1;
			}
			double d1, d2;
			try {
				d1 = Math.abs(n - plain.parse(s1).doubleValue());
				d2 = Math.abs(n - sci.parse(s2).doubleValue());
			}
			catch (ParseException e) {
				return s2;
			}
			return d1 > d2 ? s2 : s1;
		}
		catch (Exception e) {
			return Double.toString(n);
		}
	}

	public static boolean endsWithChar(String s, char c) {
		if( s==null) {
			return false;
		}
		int len = s.length();
		return len > 0 && s.charAt(len - 1)==c;
	}

	public static boolean containsAnyChar(String s, String chars) {
		if( s==null||chars==null) {
			return false;
		}
		for (int i = 0, len = chars.length(); i < len; ++i) {
			if (s.indexOf(chars.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsAccent(String name) {
		if( TextUtils.toStringOrEmpty(name).isEmpty()) {
			return false;
		}
		for( int i=0;i<name.length();++i) {
			if( accentedChars.indexOf( name.charAt(i))>=0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRepeatedChar(String nonEnglishName) {
		if( toStringOrEmpty(nonEnglishName).isEmpty()) {
			return false;
		}
		final char c = nonEnglishName.charAt(0);
		for( int i=1;i<nonEnglishName.length();i++) {
			if( c != nonEnglishName.charAt(i)){
				return false;
			}
		}
		return true;
	}

	private static final String accentedChars="AÄÀÁÂÆÃÅĀaäàáâæãåāEÉÈÊËĖeéèêëėIÎÏÍĪÌiîïíīìOÖÔÒÓÕŒØŌoöôòóõœøōUÜÛÙÚŪuüûùúū";

	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	/**
	 Writes the string to the file using the default charset
	 @param filename path of the file to write
	 @param s the text to write
	 @throws IOException from the underlying streams
	 */
	public static void writeFile(String filename, String s) throws IOException {
		if( isBlank(filename)) {
			throw new IllegalArgumentException("filename cannot be empty");
		}
		try( BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), DEFAULT_CHARSET))) {
			bw.write(s, 0, s.length());
		}
	}

	public static final ByteOrderMark [] bomMarks = new ByteOrderMark[] {
					ByteOrderMark.UTF_8,
					ByteOrderMark.UTF_16BE,
					ByteOrderMark.UTF_16LE,
					ByteOrderMark.UTF_32BE,
					ByteOrderMark.UTF_32LE
	};

	/**
	 Returns a reader for an input stream, determining the encoding from the BOM, or using the default charset
	 if there is no BOM
	 @param stream input stream
	 @param bufferToString whether to preload the entire text data into a String and create a StringReader from the result
	 @return reader
	 @throws IOException from underlying streams and read attempts
	 */
	public static Reader openReader(InputStream stream, boolean bufferToString) throws IOException {
		if( bufferToString) {
			return new StringReader(readText(stream));
		}
		BOMInputStream bomi = new BOMInputStream(stream, false, bomMarks);
		String bomCharset = bomi.getBOMCharsetName();
		return bomCharset == null ? new BufferedReader(new InputStreamReader(bomi, DEFAULT_CHARSET)) : new BufferedReader(new InputStreamReader(bomi, bomCharset));
	}

	/**
	 Reads the entire input stream and returns the content as a String
	 @param stream the stream to read
	 @return the decoded text
	 @throws IOException from the underlying stream
	 */
	public static String readText(InputStream stream) throws IOException {
		String text;
		// 1. decode with the charset named by the BOM, or UTF-8 if there is none
		// 2. fall back to the default charset
		// 3. fall back to the platform charset
		BOMInputStream bomi = new BOMInputStream(stream, false, bomMarks);
		String bomCharset = bomi.getBOMCharsetName();
		Charset charset = StandardCharsets.UTF_8;
		byte[] bytes = IOUtils.toByteArray(bomi);
		try {
			charset = bomCharset == null ? charset : Charset.forName(bomCharset);
			CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
			text = decoder.decode(ByteBuffer.wrap(bytes)).toString();
			return text;
		}
		catch( Exception e) {
			Logger.info(e, "Trying charset {0} failed. WILL try default {1}", bomCharset, DEFAULT_CHARSET );
		} finally {
			bomi.close();
		}
		try {
			CharsetDecoder decoder = DEFAULT_CHARSET.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
			text = decoder.decode(ByteBuffer.wrap(bytes)).toString();
			return text;
		}
		catch( Exception e) {
			Logger.info(e, "Failed with default charset {0}", DEFAULT_CHARSET );
		}
		return new String(bytes);
	}

	public static String readFileText(Path i) throws IOException {
		try( FileInputStream fis = new FileInputStream( i.toFile())) {
			return readText(fis);
		}
	}

	public static String formatShortDate( LocalDate d ) {
		if( d==null) {
			return null;
		}
		return DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(Locale.ENGLISH).format(d);
	}

	public static boolean isBlank(String s) {
		return TextUtils.isEmpty(s) || s.trim().isEmpty();
	}

	public static boolean isEmpty(String s) {
		return s==null || s.isEmpty();
	}

	public static File writeTempFile(String itemXML, String prefix, String suffix) throws IOException {
		File f = Files.createTempFile( prefix, suffix ).toFile();
		try( PrintStream fos = new PrintStream( new FileOutputStream( f ))) {
			fos.print( itemXML );
		}
		return f;
	}

	/** Convert regex expression to normal string */
	public static String unescapeRegex(String ex) {
		StringWriter sw = new StringWriter( ex.length() );
		int i=0;
		while( i < ex.length() ) {
			char c = ex.charAt( i ++ );
			if( c != '\\') {
				sw.write( escapeChar(c) );
				continue;
			}
			if( i==ex.length()) {
				throw new IllegalArgumentException( "trailing backslash is not allowed" );
			}
			c = ex.charAt( i ++ );
			switch( c) {
				case '0' : { // octal, two digits
					sw.write( TextUtils.decodeEscapedChars( ex, i, 2, 8 ));
					i+=2;
				} break;
				case '1' :case '2' :case '3' :case '4' :case '5' :
				case '6' :case '7' :case '8' :case '9' : {
					int last=i;
					while( last<ex.length() && Character.isDigit( ex.charAt( last ))) {
						last++;
					}
					sw.write( ex, i-2, last-i+2 );// backreference \\123
					i = last;
				} break;
				case '\\' :case '{' :case '[' :case '(' :case ')' :case '+' :case '*' :case '^' :case '$' :case '.' :case '?' :case '|' : { // special chars
					sw.write( ex, i-2, 2 );
				} break;
				case 'a' :case 'e' :case 'f' :case 'n' :case 'r' :case 't' : {
					sw.write( ex, i-2, 2 );
				} break;
				case 'c' : {
					if( i < ex.length() ) {
						char c1 = ex.charAt( i ++ );
						if( c1 < 128 ) {
							c1 = (char)(Character.toUpperCase( c1 ) ^ 64);
							sw.write( escapeChar( c1 ));
							break;
						}
					}
					throw new IllegalArgumentException( "invalid escape sequence at position "+i);
				}
				case 'k' : {
					if( i < ex.length() && ex.charAt( i ++ ) == '<') {
						int m = ex.indexOf( '>', i );
						if( m >= 0 ) {
							sw.write( ex, i - 3, m - i + 4 );
							i = m + 1;
							break;
						}
					}
					throw new IllegalArgumentException( "invalid escape sequence at position "+i);
				}
				case 'o' : {
					if( i < ex.length() && ex.charAt( i ++ ) == '{') {
						int m = ex.indexOf( '}', i );
						if( m >= 0 ) {
							sw.write( decodeEscapedChars( ex, i, m - i, 8 ));
							i = m + 1;
							break;
						}
					}
					throw new IllegalArgumentException( "invalid escape sequence at position "+i);
				}
				case 'p' : {
						if( i < ex.length() && ex.charAt( i ++ ) == '{') {
							int m = ex.indexOf( '}', i );
							if( m >= 0 ) {
								sw.write( ex, i - 3, m - i + 4 );
								i = m + 1;
								break;
							}
						}
						throw new IllegalArgumentException( "invalid escape sequence at position "+i);
					}
				case 'x' : {
					if( i < ex.length() && ex.charAt( i ) == '{') {
						i++;
						int m = ex.indexOf( '}', i );
						if( m >= 0 ) {
							sw.write( decodeEscapedChars( ex, i, m - i, 16));
							i = m + 1;
							break;
						}
						throw new IllegalArgumentException( "invalid escape sequence at position "+i);
					}
					sw.write( decodeEscapedChars( ex, i, 2, 16));
					i += 2;
				} break;
				default :
					if( c < 128 && Character.isLetter( c ) ) {
						sw.write( ex, i-2, 2 ); // special chars
					}
					else {
						sw.write( escapeChar(c));
					}
			}
		}
		return sw.toString();
	}

	/** Convert regex expression to normal string and also convert slashes */
	public static String unescapeRegexSlashes(String ex) {
		return unescapeRegex(ex).replaceAll( "/", "\\\\/");
	}

	/** Convert string to regex expression */
	public static String escapeRegex(String s) {
		StringWriter sw = new StringWriter( s.length() );
		int i=0;
		while( i < s.length() ) {
			char c = s.charAt( i ++ );
			switch( c ) {
				case '^' :case '[' :case '\\' :case '/': case '{' :case '(' :case ')' :case '+' :case '*' :case '$' :case '.' :case '?' :case '|' : { // special chars
					sw.write( (char)'\\' );
				} break;
			}
			sw.write( c );
		}
		return sw.toString();
	}

	private static String decodeEscapedChars(String ex, int i, int length, int radix) {
		return escapeChar( parseCodePoint( ex, i, length, radix));
	}

	private static char parseCodePoint(String ex, int i, int length, int radix) {
		if( length>0 && i+length <= ex.length()) {
			int codePoint = 0;
			for (int j = 0; j < length; j++) {
				int digit = Character.digit(ex.charAt(i + j), radix);
				if (digit == -1) {
					throw new IllegalArgumentException("invalid character code at position " + i);
				}
				codePoint = codePoint * radix + digit;
				if( codePoint > Character.MAX_CODE_POINT) {
					throw new IllegalArgumentException("invalid code point at position " + i);
				}
			}
			return (char)codePoint;
		}
		throw new IllegalArgumentException( "invalid character code at position "+i);
	}

	public static String escapeChar( char c ) {
		if( c < ' ') {
			switch( c ) {
				case '\n':return "\\n";
				case '\r':return "\\r";
				case '\f':return "\\f";
				case '\t':return "\\t";
				case '\u001b':return "\\e";
				case '\u0007':return "\\a";
				default:
					return unicodeEscape(c);
			}
		}
		if( c <= '~' ) {
			return String.valueOf(c);
		}
		if( c <= 0x9f) {
			return unicodeEscape(c);
		}
		if( c <= 0xff) {
			return String.valueOf(c);
		}
		return unicodeEscape(c);
	}

	private static String unicodeEscape(char c) {
		// write 16 bit codes
		final char[] buf = {'\\','x','{','F','F','F','F','}'};
		writeHex(c, buf, 3);
		return String.valueOf( buf );
	}

	// writes four hex digits starting at the start index
	private static void writeHex(char cu, char[] buf, int start) {
		buf[start+3] = hexDigits[cu & 0xf];
		cu = (char)(cu >>> 4);
		buf[start+2] = hexDigits[cu & 0xf];
		cu = (char)(cu >>> 4);
		buf[start+1] = hexDigits[cu & 0xf];
		cu = (char)(cu >>> 4);
		buf[start] = hexDigits[cu & 0xf];
	}

	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	/** Find first different substring, and reduce each to a short version with a certain number of matching characters */
	public static Pair diffContext( String s1, String s2, int contextMax, int contextMin) {
		if( s1==null) {
			if( s2==null) {
				return new Pair("", "");
			}
			else {
				return new Pair("", s2.substring( 0, Math.min(contextMin, s2.length())));
			}
		}
		else if( s2==null) {
			return new Pair( s1.substring( 0, Math.min(contextMin, s1.length())), "");
		}
		int n = Math.max( s1.length(), s2.length() );
		for( int i=0;i<n;i++){
			if( i >= s1.length() ||  i >= s2.length() || s1.charAt(i) != s2.charAt(i)){
				return new Pair(
								s1.substring( Math.max(0, i-contextMax), Math.min(s1.length(), i+contextMin)),
								s2.substring( Math.max(0, i-contextMax), Math.min(s2.length(), i+contextMin))
				);
			}
		}
		return new Pair(
						"",
						""
		);
	}

	public static boolean isEmptyObjectOrBlank(String s) {
		return "{}".equals(Strings.nullToEmpty(s).replaceAll( "\\s","")) || Strings.nullToEmpty(s).trim().isEmpty();
	}

	public static String replaceDots(String s) {
		return s.replace(".", "\u1390");
	}

	public static String ellipsizeStart(String column, final int labelLength) {
		if( labelLength==0) {
			return "";
		}
		if( column.length() <= labelLength) {
			return column;
		}
		StringBuilder sb = new StringBuilder();
		sb.append('\u2026');
		sb.append( column.substring( column.length()-labelLength+1));
		return sb.toString();
	}

	public static String trimLines(String s) {
		StringBuilder sb = new StringBuilder();
		String[] split = s.split("\n");
		for( int i=0;i<split.length;i++) {
			sb.append( stripTrailing( split[i] ));
			if( i < split.length-1) {
				sb.append( "\n" );
			}
		}
		return sb.toString();
	}
}
