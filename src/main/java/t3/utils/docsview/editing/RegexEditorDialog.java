/*
 * A resizable dialog for editing a regular expression: a text box for the pattern and a group of
 * check boxes, one per java.util.regex flag. setContent must be called before the dialog is
 * opened, because createDialogArea reads initialPattern to fill in the text and tick the boxes.
 * The flagDefaults table decides which boxes appear, since those set to false are hidden. On OK,
 * the flags of the visible, ticked boxes are ORed together and the pattern is compiled. The
 * compiled result is kept for getPattern only if compiling succeeds; otherwise an error is shown
 * and the dialog stays open.
 */
package t3.utils.docsview.editing;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.ValueAdapter;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class RegexEditorDialog extends FieldEditorDialog {
    /**
     * Built in createDialogArea; okPressed reads it, so OK requires that the area exists.
     */
    Text patternText;
    /**
     * Null until OK compiles successfully; getPattern and getContent return this value.
     */
    Pattern compiledPattern;
    /**
     * Set by setContent and read once when the dialog area is built; later changes do not reach an
     * open dialog.
     */
    Pattern initialPattern;
    /**
     * Maps each Pattern flag constant to its check box. It is filled in createDialogArea and then
     * read to set the boxes and to build the flags on OK.
     */
    private final Map flagButtons = new HashMap();
    private static final int DEFAULT_FLAGS = Pattern.UNICODE_CHARACTER_CLASS;
    /**
     * Maps each flag constant to whether its box is shown. All eight flags that get a box have an
     * entry here, so the Boolean unboxing in createDialogArea always finds a value.
     */
    private final Map flagDefaults = new HashMap();

    public RegexEditorDialog(Shell parentShell, ValueAdapter options) {
        super(parentShell, options);
        flagDefaults.put(Pattern.CANON_EQ, false);
        flagDefaults.put(Pattern.UNIX_LINES, false);
        // UNICODE_CHARACTER_CLASS has an entry but no check box, so the dialog never adds that
        // flag itself.
        flagDefaults.put(Pattern.UNICODE_CHARACTER_CLASS, true);
        flagDefaults.put(Pattern.CASE_INSENSITIVE, true);
        flagDefaults.put(Pattern.MULTILINE, true);
        flagDefaults.put(Pattern.DOTALL, true);
        flagDefaults.put(Pattern.LITERAL, false);
        flagDefaults.put(Pattern.UNICODE_CASE, false);
        flagDefaults.put(Pattern.COMMENTS, true);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void initializeBounds()
    {
        super.initializeBounds();
        getShell().setMinimumSize(getShell().getSize());
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Editor: Regular Expression");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        area.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(1)
                .equalWidth(false)
                .margins(10, 10)
                .spacing(10, 10)
                .create()
                );

        // The pattern field wraps and scrolls vertically; its height hint is five text lines in
        // unscaled units.
        patternText = new Text(area, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        patternText.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .hint(-1, SwtUtils.unscaleY(patternText.getLineHeight()) * 5)
                .create()
                );

        // The two-column group with equal column widths holds one check box per flag. Each box's
        // constant is stored in flagButtons right after the box is created.
        Group optionsGroup = new Group(area, 0);
        optionsGroup.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(2)
                .equalWidth(true)
                .margins(15, 5)
                .create()
                );
        optionsGroup.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .create()
                );
        optionsGroup.setText("Options");

        Button b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Case insensitive matching (i)");
        b.setToolTipText(
                String.format(
                        "By default, case-insensitive matching assumes that only characters%n" +
                        "in the US-ASCII charset are being matched. Unicode-aware%n" +
                        "case-insensitive matching can be enabled by activating the%n" +
                        "Unicode flag (u) in conjunction with this flag."
                )
                );

        flagButtons.put(Pattern.CASE_INSENSITIVE, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Permit whitespace and comments in pattern (x)");
        b.setToolTipText(
                String.format(
                        "In this mode, whitespace is ignored, and embedded comments starting%n" +
                        "with # are ignored until the end of a line."
                )
                );

        flagButtons.put(Pattern.COMMENTS, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable multiline mode (m)");
        b.setToolTipText(
                String.format(
                        "In multiline mode the expressions ^ and $ match%n" +
                        "just after or just before, respectively, a line terminator or the end of%n" +
                        "the input sequence.  By default these expressions only match at the%n" +
                        "beginning and the end of the entire input sequence."
                )
                );

        flagButtons.put(Pattern.MULTILINE, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable dotall mode (s)");
        b.setToolTipText(
                String.format(
                        "In dotall mode, the expression . matches any character,%n" +
                        "including a line terminator.  By default this expression does not match%n" +
                        "line terminators."
                )
                );

        flagButtons.put(Pattern.DOTALL, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable Unicode-aware case folding (u)");
        b.setToolTipText(
                String.format(
                        "When this flag is specified then case-insensitive matching, when%n" +
                        "enabled by the (u) flag, is done in a manner consistent with the Unicode Standard.%n" +
                        "By default, case-insensitive matching assumes that only characters%n" +
                        "in the US-ASCII charset are being matched."
                )
                );

        flagButtons.put(Pattern.UNICODE_CASE, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable Unix lines mode (d)");
        b.setToolTipText(
                String.format(
                    "In this mode, only the \\n line terminator is recognized%n" +
                    "in the behavior of . ^ and $"
                )
                );

        flagButtons.put(Pattern.UNIX_LINES, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable canonical equivalence (c)");
        b.setToolTipText(
                String.format(
                        "When this flag is specified then two characters will be considered%n" +
                        "to match if, and only if, their full canonical decompositions match."
                )
                );

        flagButtons.put(Pattern.CANON_EQ, b);

        b = new Button(optionsGroup, SWT.CHECK);
        b.setText("Enable literal parsing of the pattern (t)");
        b.setToolTipText(
                String.format(
                        "When this flag is specified then the input string that specifies%n" +
                        "the pattern is treated as a sequence of literal characters.%n" +
                        "Metacharacters or escape sequences in the input sequence will be%n" +
                        "given no special meaning."
                )
                );

        flagButtons.put(Pattern.LITERAL, b);

        // Flags not enabled in flagDefaults are marked and hidden
        for (Object entry : flagButtons.entrySet()) {
            final Map.Entry flagEntry = (Map.Entry) entry;
            boolean isDefault = (Boolean) flagDefaults.get(flagEntry.getKey());
            if (!isDefault) {
                b = (Button) flagEntry.getValue();
                // The trailing * marks the box; a hidden box stays in the map.
                b.setText(b.getText() + "*");
                b.setVisible(false);
            }
        }

        if (null != initialPattern) {
            patternText.setText(initialPattern.pattern());
            int flags = initialPattern.flags();
            // Each box is ticked when its bit is set in the initial flags. For example, flags 10
            // are CASE_INSENSITIVE (2) plus MULTILINE (8), which ticks those two boxes; hidden
            // boxes are set the same way.
            for (Object entry : flagButtons.entrySet()) {
                final Map.Entry flagEntry = (Map.Entry) entry;
                b = (Button) flagEntry.getValue();
                // Every Pattern flag is a single positive bit, so a result greater than zero means
                // that flag is set.
                b.setSelection((flags & (Integer)flagEntry.getKey()) > 0);
            }
        }

        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void setContent(Object pattern) {
        // Only a Pattern or null is accepted; null leaves the text empty and no boxes ticked.
        initialPattern = (Pattern) pattern;
    }

    @Override
    protected void okPressed() {
        String text = patternText.getText();
        int flags = 0;
        // Only boxes that are both ticked and visible count, so a hidden flag is dropped on OK
        // even if the initial pattern had it set.
        for (Object entry : flagButtons.entrySet()) {
            final Map.Entry flagEntry = (Map.Entry) entry;
            final Button b = (Button) flagEntry.getValue();
            if (b.getSelection() && b.isVisible())
                flags |= (Integer)flagEntry.getKey();
        }
        try {
            // A successful compile is the only path to super.okPressed, so an OK result always has
            // a non-null compiledPattern.
            compiledPattern = Pattern.compile(text, flags);
        } catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
            Dialogs.showErrorWithException(getShell(), "Parse Error", "The provided pattern is not valid", e);
            return;
        } catch (IllegalArgumentException e) {
            // The remaining IllegalArgumentException is reported as a problem with the chosen
            // flags.
            Dialogs.showErrorWithException(getShell(), "Parse Error", "Selected flags can't be processed.", e);
            return;
        }
        super.okPressed();
    }

    public Pattern getPattern() {
        return compiledPattern;
    }

    @Override
    public Object getContent() {
        return getPattern();
    }
}
