/*
 * Converts between Boolean values and text, offering true, false, yes and no as completion choices
 * on the attached text. Text that BooleanParser recognises as neither true nor false falls back to
 * the last Boolean that was formatted.
 */
package t3.utils.docsview.editing.converters;

import org.eclipse.swt.widgets.Text;

import t3.utils.gui.ChoiceProposalAdapter;
import t3.utils.gui.TextControlContentAdapter;
import t3.utils.shelljson.JsonParseException;

public class BooleanConverter extends ValueConverter {
    private static final BooleanParser parser=new BooleanParser();
    private String[] choices={"true","false","yes","no"};
    /**
     * Last non-null Boolean passed to formatBoolean; false until one arrives.
     */
    private boolean lastValue;
    private Text text;

    public BooleanConverter() {
        super();
    }

    @Override
    public void attachTo(Text text) {
        super.attachTo(text);
        this.text=text;
        new ChoiceProposalAdapter(text, new TextControlContentAdapter(), choices);
    }

    public Boolean parseBoolean(String value) {
        // Null text counts as false, not as the last value.
        if (null==value) return Boolean.FALSE;
        String lc=value.toLowerCase();
        if (parser.isTrueString(lc)) return Boolean.TRUE;
        if (parser.isFalseString(lc)) return Boolean.FALSE;
        // For example, after formatting TRUE, the input "maybe" yields TRUE.
        return lastValue;
    }

    public String formatBoolean(Boolean value) {
        String result = "false";
        // Null is shown as "false" without changing lastValue.
        if (value!=null) {
            lastValue = value;
            result = value.toString();
        }
        return result;
    }

    @Override
    public String formatValue(Object value) {
        return formatBoolean((Boolean)value);
    }

    @Override
    public Object getValue(String text) throws JsonParseException {
        return parseBoolean(text);
    }
}
