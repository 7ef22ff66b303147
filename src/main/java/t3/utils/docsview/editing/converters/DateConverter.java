/*
 * Converts between Date values and editable text, and while the text has focus shows a tooltip of
 * what the current input evaluates to. Text is parsed by ShellJsonParser, either as an
 * ISODate(...) expression or as a plain instant; unparseable text yields the last formatted date.
 * Through the base listeners, typing refreshes the tooltip, gaining focus creates or moves it, and
 * losing focus disposes it, as Escape also does. Dates are displayed with the offset-millis
 * formatter in the configured display time zone.
 */
package t3.utils.docsview.editing.converters;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

import app.utils.OperatingSystem;
import t3.utils.gui.FieldToolTip;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.time.DateFormatsCompat;
import t3.utils.time.TimeUtils;

public class DateConverter extends ValueConverter {
    private Text text;
    /**
     * Fallback for unparseable input; it starts as the time this converter was created.
     */
    private Date lastDate=new Date();
    /**
     * Package-private so DateTooltipTraverseListener can check it; null whenever no tooltip
     * exists.
     */
    ToolTip tooltip;
    private String tooltipFormat;

    /**
     * Formatters read the display time zone from AppSettings once, when the converter is
     * constructed, so this instance does not follow later changes to that setting.
     */
    private DateTimeFormatter dateTimeFormatter = DateFormatsCompat.localizedMillisFormatter(AppSettings.getInstance().getDateDisplayTimeZone());
    private DateTimeFormatter localFormatter = DateFormatsCompat.localizedDateTimeFormatter(AppSettings.getInstance().getDateDisplayTimeZone());
    private DateTimeFormatter isoFormatter=DateFormatsCompat.utcMillisFormatter();
    private DateTimeFormatter dateFormatter = DateFormatsCompat.offsetMillisFormatter();
    private DateTimeFormatter isoDateFormatter=DateFormatsCompat.utcFormatter();
    private DateTimeFormatter rawFormatter = DateFormatsCompat.offsetFormatter();
    private DateTimeFormatter zoneFormatter = DateFormatsCompat.localizedDateFormatter(AppSettings.getInstance().getDateDisplayTimeZone());
    private DateTimeFormatter instantFormatter=DateFormatsCompat.utcDateFormatter();
    public DateConverter() {
        // On Windows the labels are aligned with tabs and elsewhere with spaces; %n starts a new
        // line.
        if (OperatingSystem.isWindows()) tooltipFormat="Local:\t %s %nISO:\t %s %nRAW:\t %s ";
        else tooltipFormat="Local: %s %nISO:   %s %nRAW:   %s ";
    }

    @Override
    public void attachTo(Text text) {
        super.attachTo(text);
        this.text=text;
        this.text.addTraverseListener(new DateTooltipTraverseListener(this));
    }

    @Override
    public void onTextChanged() {
        updateTooltip();
    }

    public Date parseDate(String value) {
        Instant instant = parseInstant(value);
        // Unparseable text keeps the previous date instead of raising an error.
        if (null==instant) return lastDate;
        return Date.from(instant);
    }

    public String formatDate(Date value) {
        // Null shows as empty text and leaves lastDate unchanged.
        if (value==null) return "";
        lastDate=value;
        // The instant is moved into the display time zone before it is formatted.
        ZonedDateTime zonedDateTime = TimeUtils.toZonedDateTime(lastDate.toInstant(), AppSettings.getInstance().getDateDisplayTimeZone());
        return dateFormatter.format(zonedDateTime);
    }

    @Override
    public void activate() {
        // deactivate disposes the tooltip and nulls it, so each activation after that creates a
        // fresh one.
        if (null==tooltip) {
            tooltip = FieldToolTip.createTooltip(text, "Your input evaluates to:","");
        } else FieldToolTip.moveTooltip(tooltip, text);
        updateTooltip();
        tooltip.setVisible(true);
    }

    @Override
    public void deactivate() {
        if (null==tooltip||tooltip.isDisposed()) return;
        tooltip.setVisible(false);
        tooltip.dispose();
        tooltip=null;
    }

    private void updateTooltip() {
        // There is nothing to refresh until activate has created the tooltip.
        if (null==tooltip) return;
        Instant instant = parseInstant(text.getText());
        String localText="<unknown>";
        String isoText=localText;
        String rawText=localText;
        if (null!=instant) {
            localText = localFormatter.format(instant);
            isoText = isoFormatter.format(instant);
            // For example, 1970-01-01T00:00:01Z is shown as "1000 ms".
            rawText = Long.toString(instant.toEpochMilli())+" ms";
        }
        tooltip.setMessage(String.format(tooltipFormat, localText, isoText, rawText));
        // Hiding and then showing the tooltip again makes it display the new message.
        tooltip.setVisible(false);
        tooltip.setVisible(true);
    }
    private Instant parseInstant(String value) {
        if (value == null) return null;
        value=value.trim();
        // Shell ISODate(...) syntax goes through parseIsoDate, and a null result counts as
        // unparseable.
        if (value.startsWith("ISODate")) {
            Date date = ShellJsonParser.parseIsoDate(value);
            if (date == null) return null;
            return date.toInstant();
        }
        return ShellJsonParser.parseInstant(value.trim());
    }

    @Override
    public String formatValue(Object value) {
        return formatDate((Date)value);
    }

    @Override
    public Object getValue(String text) throws JsonParseException {
        return parseDate(text);
    }
}
