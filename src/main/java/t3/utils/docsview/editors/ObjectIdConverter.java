/*
 * Converts between ObjectId values and their 24-character hex text in an editable text field, and
 * shows a tooltip that breaks the typed id into its parts. formatValue records the shown value in
 * fallbackId, and getValue returns that id whenever the typed text is not a valid ObjectId.
 * attachTo must run before activate, because the tooltip is anchored to the attached Text and
 * reads it. activate creates or repositions the tooltip, onTextChanged refreshes it, and
 * deactivate or Escape disposes it.
 */
package t3.utils.docsview.editors;

import com.google.common.io.BaseEncoding;

import java.math.BigInteger;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

import app.utils.OperatingSystem;
import t3.utils.docsview.editing.converters.ValueConverter;
import t3.utils.gui.ToolTipHelper;
import t3.utils.shelljson.JsonParseException;
import t3.utils.time.DateFormatsCompat;

public class ObjectIdConverter extends ValueConverter {
	/**
	 * Starts as a freshly generated id and is replaced by each formatValue call; it is the result
	 * for unparsable input.
	 */
	protected ObjectId fallbackId = new ObjectId();
	protected ToolTip tooltip;
	private Text text;
	protected String messageFormat;
	protected DateTimeFormatter timeFormatter = DateFormatsCompat.utcMillisFormatter();
	protected BaseEncoding encoding;

	public ObjectIdConverter() {
		this.encoding = BaseEncoding.base64();
		// Windows uses tab stops to align the tooltip labels; other platforms pad with spaces.
		if (OperatingSystem.isWindows()) {
			messageFormat = "Valid ObjectId:\t %s %nCreation Time:\t %s %nMachine Id:\t %s %nProcess Id:\t %s %nInc Value:\t %s";
		} else {
			messageFormat = "Valid ObjectId: %s %nCreation Time:  %s %nMachine Id:     %s %nProcess Id:     %s %nInc Value:      %s";

		}
	}

	private ObjectId tryParseObjectId(String data) {
		if (ObjectId.isValid(data)) {
			return new ObjectId(data);
		} else {
			return null;
		}
	}


	/**
	 * For example, the text "abc" fails ObjectId.isValid, so the id last passed to formatValue is
	 * returned and an invalid edit keeps the old value.
	 */
	public ObjectId parseObjectIdOrDefault(String data) {
		ObjectId objectId = tryParseObjectId(data);
		if (null == objectId) {
			return this.fallbackId;
		} else {
			return objectId;
		}

	}

	@Override
	public void attachTo(Text control) {
		super.attachTo(control);
		this.text = control;
		control.addTraverseListener(new ObjectIdEscapeListener(this));
	}

	/**
	 * A String that is not a valid hex id, or a value of any other type, yields a newly generated
	 * id, which also becomes the fallback.
	 */
	@Override
	public String formatValue(Object value) {
		if (value instanceof ObjectId) {
			this.fallbackId = (ObjectId) value;
		} else if (value instanceof String) {
			try {
				this.fallbackId = new ObjectId((String) value);
			} catch (IllegalArgumentException e) {
				this.fallbackId = new ObjectId();
			}
		} else {
			this.fallbackId = new ObjectId();
		}
		return this.fallbackId.toHexString();
	}

	@Override
	public void onTextChanged() {
		updateTooltip();
	}

	@Override
	public void activate() {
		// Reuses an existing tooltip and only moves it next to the text field.
		if (null == this.tooltip) {
			this.tooltip = ToolTipHelper.createToolTip(this.text, "Your input evaluates to:", "");
		} else {
			ToolTipHelper.positionToolTip(this.tooltip, this.text);
		}
		updateTooltip();
		this.tooltip.setVisible(true);
	}

	/**
	 * Disposing and nulling the tooltip makes the next activate build a new one.
	 */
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
		String valid = "false";
		String creationTime = "<unknown>";
		String machineID = "<unknown>";
		String processID = "<unknown>";
		String incrementValue = "<unknown>";
		String current = text.getText();
		// Text of 24 characters that are not all hex keeps valid as "false" with every part
		// unknown; other lengths report too long or too short.
		if (current.length() == 24) {
			// This might be valid... lets see!
			if (ObjectId.isValid(current)) {
				valid = "true";
				// Split the 12 bytes into time, machine, process and counter parts
				ObjectId id = new ObjectId(current);
				byte[] oidbytes = id.toByteArray();
				byte[] timeBytes = new byte[4];
				byte[] machineBytes = new byte[4];
				byte[] procBytes = new byte[4];
				byte[] incrBytes = new byte[4];
				// Bytes 0-3, 4-6, 7-8 and 9-11 are copied right-aligned into four-byte arrays. The
				// leading zero bytes keep machine, process and counter non-negative: counter bytes
				// 00 00 2A become 00 00 00 2A, which reads as 42.
				System.arraycopy(oidbytes, 0, timeBytes, 0, 4);
				System.arraycopy(oidbytes, 4, machineBytes, 1, 3);
				System.arraycopy(oidbytes, 7, procBytes, 2, 2);
				System.arraycopy(oidbytes, 9, incrBytes, 1, 3);
				BigInteger t = new BigInteger(timeBytes);
				long millis = t.longValue();
				// The four time bytes count seconds since the epoch, hence ofEpochSecond.
				creationTime = timeFormatter.format(Instant.ofEpochSecond(millis));
				machineID = new BigInteger(machineBytes).toString();
				processID = new BigInteger(procBytes).toString();
				incrementValue = new BigInteger(incrBytes).toString();
			}
		} else if (current.length() > 24) {
			valid = "false (too long)";
		} else if (current.length() < 24) {
			valid = "false (too short)";
		}
		this.tooltip.setMessage(String.format(messageFormat, valid, creationTime, machineID, processID, incrementValue));


		// Hiding and showing again re-shows the tooltip with the new message.
		this.tooltip.setVisible(false);
		this.tooltip.setVisible(true);
	}

	/**
	 * Never throws: invalid text falls back to fallbackId.
	 */
	@Override
	public Object getValue(String text) throws JsonParseException{
		return parseObjectIdOrDefault(text);
	}
}
