/*
 * Converts BSONTimestamp values to and from text of the form "<time> (#inc)" in an editable text
 * field. A tooltip shows the entered time in local time, ISO UTC and raw seconds, plus the
 * increment. Text starting with "Timestamp" goes to the extended JSON parser. Other text goes
 * through parseTimestampFields, which tries the "(#inc)" form, then the "Timestamp(seconds, inc)"
 * form, then the whole text as a time. lastTimestamp, set by formatTimestamp, is returned whenever
 * parsing fails. Tooltip lifecycle and Escape handling match ObjectIdConverter: attachTo first,
 * then activate, onTextChanged and deactivate.
 */
package t3.utils.docsview.editors;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.types.BSONTimestamp;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

import app.utils.OperatingSystem;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.docsview.editing.converters.ValueConverter;
import t3.utils.gui.ToolTipHelper;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.time.DateFormatsCompat;
import t3.utils.time.TimeUtils;

public class TimestampConverter extends ValueConverter {

	// Tooltip lines: local time, ISO UTC, raw seconds and increment
	private String messageFormat;

	/**
	 * Matches text up to the first '(': "<time> (#5)" gives "<time> (", which is then trimmed.
	 */
	private final Pattern typePattern = Pattern.compile("^(.*?)\\(");
	/**
	 * Matches the digits after "(#" up to the end or a ')': "(#5)" gives "5".
	 */
	private final Pattern incPattern = Pattern.compile("(?<=\\(#)\\s*\\d*\\s*(?=($|\\)))");
	/**
	 * Matches the seconds after "Timestamp(" up to a comma or the end: "Timestamp(1000, 3)" gives
	 * "1000".
	 */
	private final Pattern timestampPattern = Pattern.compile("(?<=Timestamp\\()\\s*\\d{1,}\\s*(?=($|,))");
	/**
	 * Matches the digits after the first comma of a "Timestamp(" call whose first argument has at
	 * most 50 characters: "Timestamp(1000, 3)" gives " 3".
	 */
	private final Pattern incAfterTimestampPattern = Pattern.compile("(?<=((Timestamp\\([^,]{1,50}),))\\s*\\d*\\s*");

	/**
	 * Uses the display time zone, read once when the converter is created.
	 */
	private final DateTimeFormatter localFormatter = DateFormatsCompat.localizedDateTimeFormatter(AppSettings.getInstance().getDateDisplayTimeZone());
	private final DateTimeFormatter isoFormatter = DateFormatsCompat.utcMillisFormatter();
	private final DateTimeFormatter utcFormatter = DateFormatsCompat.offsetFormatter();

	/**
	 * Last value formatted; returned when the text cannot be parsed.
	 */
	private BSONTimestamp lastTimestamp = new BSONTimestamp();

	/**
	 * Package-private so TimestampEscapeListener can check and close it.
	 */
	ToolTip tooltip;

	private Text text;

	public TimestampConverter() {
		if (OperatingSystem.isWindows()) {
			messageFormat = "Local:\t %s %nISO UTC:\t %s %nRAW:\t %s %n%nINC:\t %s ";
		} else {
			messageFormat = "Local:   %s %nISO UTC: %s %nRAW:     %s %n%nINC:     %s";
		}
	}

	@Override
	public void attachTo(Text control) {
		super.attachTo(control);
		this.text = control;
		control.addTraverseListener(new TimestampEscapeListener(this));
	}

	@Override
	public void onTextChanged() {
		updateTooltip();
	}

	@Override
	public String formatValue(Object value) {
		return formatTimestamp((BSONTimestamp) value);
	}

	@Override
	public Object getValue(String text) throws JsonParseException{
		return parseTimestamp(text);
	}

	/**
	 * Trimmed text starting with "Timestamp" is handed to ExtendedJsonParser. Any other text must
	 * yield a time, while a missing increment becomes 0. A null input, a failed parse or a missing
	 * time returns lastTimestamp.
	 */
	public BSONTimestamp parseTimestamp(String data) {
		if (data == null) return lastTimestamp;
		data = data.trim();
		if (data.startsWith("Timestamp")) {
			// ITS AN EXTENDED JSON, SO WE PASS DIRECTLY
			BSONTimestamp ts =  ExtendedJsonParser.parseTimestamp(data);
			if (ts == null) {
				return lastTimestamp;
			} else {
				return ts;
			}
		}
		ParsedTimestamp ts = parseTimestampFields(data);
		if (ts == null || ts.time == null || ts.inc == null) {
			return lastTimestamp;
		} else {
			// The int cast cannot overflow, because parseInstant rejects seconds outside the int
			// range.
			return new BSONTimestamp((int) ts.time.getEpochSecond(), ts.inc);
		}
	}

	/**
	 * Stores the value as the new fallback and renders its seconds in the display time zone with
	 * an offset, followed by the increment. For example, increment 7 gives "<time> (#7)", the
	 * shape that typePattern and incPattern read back.
	 */
	public String formatTimestamp(BSONTimestamp value) {
		lastTimestamp = value;
		Instant instant = Instant.ofEpochSecond(lastTimestamp.getTime());
		final ZonedDateTime datetime = TimeUtils.toZonedDateTime(instant,
				AppSettings.getInstance().getDateDisplayTimeZone());
		String gmt = utcFormatter.format(datetime);
		String fmt = String.format("%s (#%d)", gmt, lastTimestamp.getInc());
		return fmt;
	}

	@Override
	public void activate() {
		if (null == this.tooltip) {
			this.tooltip = ToolTipHelper.createToolTip(this.text, "Your input evaluates to:", "");
		} else {
			ToolTipHelper.positionToolTip(this.tooltip, this.text);
		}
		updateTooltip();
		this.tooltip.setVisible(true);
	}

	@Override
	public void deactivate() {
		if (null != this.tooltip && !this.tooltip.isDisposed()) {
			this.tooltip.setVisible(false);
			this.tooltip.dispose();
			this.tooltip = null;
		}
	}

	private void updateTooltip() {
		if (null == tooltip) {
			return;
		}
		String local = "<unknown>";
		String utc = "<unknown>";
		String epoch = "<unknown>";
		String inc = "<unknown>";
		// Calls parseTimestampFields directly, so "Timestamp(...)" input is shown as the special
		// patterns read it, not as ExtendedJsonParser does.
		ParsedTimestamp ts = parseTimestampFields(this.text.getText());
		if (ts != null && null != ts.time) {
			local = localFormatter.format(ts.time);
			utc = isoFormatter.format(ts.time);
			epoch = Long.toString(ts.time.getEpochSecond()) + " s";
		}
		if (ts != null && null != ts.inc) {
			inc = ts.inc.toString();
		}

		this.tooltip.setMessage(String.format(messageFormat, local, utc, epoch, inc));

		this.tooltip.setVisible(false);
		this.tooltip.setVisible(true);
	}

	private ParsedTimestamp parseTimestampFields(String text) {
		ParsedTimestamp response = new ParsedTimestamp(this);
		String timePart = null;
		String incPart = null;
		Matcher typeMatcher = this.typePattern.matcher(text);
		if (typeMatcher.find()) {
			timePart = typeMatcher.group().replace('(', ' ').trim();
		}
		Matcher incMatcher = this.incPattern.matcher(text);
		if (incMatcher.find()) {
			incPart = incMatcher.group().trim();
		}
		// For "Timestamp(1000, 3)", typePattern gives "Timestamp" but incPattern finds nothing, so
		// both parts are re-read here as "1000" and "3".
		if (timePart == null || incPart == null) {
			// TRY SPECIAL

			Matcher tpm = this.timestampPattern.matcher(text);
			if (tpm.find()) {
				timePart = tpm.group().trim();
			}
			Matcher tpim = this.incAfterTimestampPattern.matcher(text);
			if (tpim.find()) {
				incPart = tpim.group().trim();
			}
		}
		// When no shape is recognised, the whole text is tried as a time and the increment stays
		// missing.
		if (timePart == null && incPart == null) {
			timePart = text;
		}

		response.time = parseInstant(timePart);
		try {
			// A missing incPart makes Integer.valueOf throw NumberFormatException, which leaves
			// inc null; non-numeric text and negative values also leave it null.
			response.inc = Integer.valueOf(incPart);
			if (response.inc < 0) response.inc = null;
		} catch (NumberFormatException e) {
		}
		if (response.time == null && response.inc == null) {
			return null;
		} else {
			// Only the increment defaults to 0; time may still be null here, which parseTimestamp
			// treats as a failure.
			if (response.inc == null) {
				response.inc = 0;
			}
			return response;
		}

	}

	/**
	 * Returns null for null or unparsable input, and for instants whose epoch seconds fall outside
	 * the int range that BSONTimestamp stores.
	 */
	private Instant parseInstant(String input) {
		if (input == null) return null;
		// GETTING PRETTTY RANDOM in here. Lets do some sanity checking.
		Instant ts = ShellJsonParser.parseInstant(input.trim());
		if (null != ts) {
			long timestamp = ts.getEpochSecond();
			if (timestamp > Integer.MAX_VALUE) {
				ts = null;
			} else if (timestamp < Integer.MIN_VALUE) {
				ts = null;
			}
		}
		return ts;
	}


}
