/*
 * Builds the Background tab, where the user sets how many background operations may run in
 * parallel, starting from the current setting. When the dialog applies changes, validate parses
 * the text and rejects anything that is not a number or lies outside 1 to 25. A rejection shows an
 * error and refocuses the field; otherwise the number is written into the in-memory settings.
 * updateHints fills the wrapped explanation label once the tab exists.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class BackgroundTab implements SettingsTab {
    /**
     * Upper bound used by the range check, the error message and the hint text, so changing it
     * updates all three.
     */
    private static final int MAX_PARALLEL_OPERATIONS = 25;

    Text parallelOpsText;
    private Label hintLabel;

    @Override
    public TabItem createTab(TabFolder parent) {
        TabItem tabItem = new TabItem(parent, SWT.NONE);
        tabItem.setText("Background");

        Composite composite = new Composite(parent, SWT.NONE);
        tabItem.setControl(composite);

        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        Label label = new Label(composite, SWT.NONE);
        label.setText("Maximum number of parallel background operations:");

        parallelOpsText = new Text(composite, SWT.BORDER);
        parallelOpsText.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        // Shows the currently stored limit; nothing is written back until validate succeeds.
        parallelOpsText.setText(String.valueOf(AppSettings.getInstance().getMaxNumBackOps()));
        parallelOpsText.addFocusListener(new FocusLostListener(this));

        hintLabel = new Label(composite, SWT.WRAP);
        hintLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setSpan(2, 1)
                .setGrab(true, false)
                .create());

        return tabItem;
    }

    @Override
    public ApplyResult validate() {
        int num;
        try {
            // Empty text, surrounding spaces or digits beyond int range all throw here and get the
            // 'valid number' message, as do "abc" or "".
            num = Integer.parseInt(parallelOpsText.getText());
        } catch (NumberFormatException e) {
            return new ApplyResult(
                    "Background",
                    "Please specify a valid number of parallel background operations.",
                    () -> parallelOpsText.setFocus());
        }

        // Zero, negatives and anything over the maximum are refused, e.g. 0 or 30 fails while 25
        // passes; the field keeps its text and gets focus back.
        if (num < 1 || num > MAX_PARALLEL_OPERATIONS) {
            return new ApplyResult(
                    "Background",
                    "Please specify a number of parallel background operations between 1 and " + MAX_PARALLEL_OPERATIONS + ".",
                    () -> parallelOpsText.setFocus());
        }

        // Written to in-memory settings only; PreferencesDialog saves to disk after every tab has
        // passed.
        AppSettings.getInstance().setMaxNumBackOps(num);

        return null;
    }

    @Override
    public void updateHints() {
        // hintLabel is null until createTab runs, so this check lets updateHints be called before
        // the tab is built.
        if (hintLabel != null) {
            hintLabel.setText("You can specify a number between 1 and " + MAX_PARALLEL_OPERATIONS + ". "
                    + "This will determine the maximum number of background operations that can be running in parallel at any given time.\n\n"
                    + "For example, if you specify 5 here and you export 10 collections at once, "
                    + "the first 5 exports will start in parallel (provided no other previous operations are running), "
                    + "and the other 5 are queued and will wait for the next available slot.\n\n"
                    + "You will need to restart Example App for your changes to take effect.");
        }
    }
}
