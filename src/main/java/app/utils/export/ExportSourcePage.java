/*
 * First wizard page: it picks what to export from wizard.scopeChoices and, in query-result mode,
 * takes optional skip and limit values. The initial choice is worked out from the wizard's
 * selection and query state. Ticking Skip or Limit calls refresh through the toggle listeners.
 * refresh enables each text field only while its box is ticked and the scope is the current query
 * result. validate then parses the enabled fields into wizard.skip and wizard.limit and sets the
 * disabled ones to 0.
 */
package app.utils.export;

import com.google.common.base.Strings;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Selecting source of export
 */
public class ExportSourcePage extends RadioChoicePage {
    private Composite queryOptionsGroup;
    private Button skipButton;
    private Text skipText;
    private Button limitButton;
    private Text limitText;
    final ExportWizard wizard;

    public ExportSourcePage(ExportWizard wizard) {
        // The source choice uses its own transient store instead of the wizard's property store.
        super("Select Source of Export",
                PropertyStore.createTransient(),
                (java.util.Collection) wizard.scopeChoices,
                50, 5);
        this.wizard = wizard;
    }

    @Override
    protected void createContent(Composite parent) {
        super.createContent(parent);
        // Outside query-result mode the option widgets are never created and stay null; setSkip,
        // setLimit, validate and refresh all allow for that.
        if (!wizard.queryResultMode) return;
        // create group for query options
        queryOptionsGroup = new Composite(parent, SWT.NONE);
        queryOptionsGroup.setLayout(createLayout().numColumns(2).create());
        queryOptionsGroup.setLayoutData(GridDataBuilder.fill().grab(true, false).create());
        Label label = new Label(queryOptionsGroup, SWT.NONE);
        label.setText("Query Options");
        label.setLayoutData(GridDataBuilder.fill().span(2, 1).create());


        // skip
        skipButton = new Button(queryOptionsGroup, SWT.CHECK);
        skipButton.setText("Skip");
        skipButton.addSelectionListener(new SkipToggleListener(this));

        skipText = new Text(queryOptionsGroup, SWT.SINGLE | SWT.BORDER);
        skipText.setLayoutData(GridDataBuilder.fill().grab(true, false).create());

        // limit
        limitButton = new Button(queryOptionsGroup, SWT.CHECK);
        limitButton.setText("Limit");
        limitButton.addSelectionListener(new LimitToggleListener(this));

        limitText = new Text(queryOptionsGroup, SWT.SINGLE | SWT.BORDER);
        limitText.setLayoutData(GridDataBuilder.fill().grab(true, false).create());

        // Fills the fields and checkboxes from values already held by the wizard.
        setSkip(wizard.skip);
        setLimit(wizard.limit);
    }

    /**
     * Writes the number and ticks the box only for a positive value: 0 gives "0" unticked, 25
     * gives "25" ticked.
     */
    public final void setSkip(int skip) {
        if (skipText != null) {
            skipText.setText(skip + "");
        }
        if (skipButton != null) {
            skipButton.setSelection(skip > 0);
        }
    }

    public final void setLimit(int limit) {
        if (limitText != null) {
            limitText.setText(limit + "");
        }
        if (limitButton != null) {
            limitButton.setSelection(limit > 0);
        }
    }

    /**
     * Selected documents take precedence over a query, and a query over a plain collection; static
     * content also counts as a query result.
     */
    protected ExportEvent getSourceType() {
        if (wizard.hasSelection) return ExportEvent.SELECTED_DOCUMENTS;
        if (wizard.staticContent || wizard.queryContext.hasCriteria()) return ExportEvent.CURRENT_QUERY_RESULT;
        return ExportEvent.SINGLE_COLLECTION;
    }

    @Override
    public IWizardPage getNextPage() {
        return wizard.formatPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }

    @Override
    public String validate() {
        String errorMessage = super.validate();
        // A missing selection is reported before any error from the base class.
        if (getSelectedValue() == null) return "Please select what to export";
        if (!Strings.isNullOrEmpty(errorMessage)) return errorMessage;
        // A disabled field means the option is off, so the value falls back to 0 in the else
        // branch.
        if (skipText != null && skipText.isEnabled()) {
            try {
                // Non-numeric text such as "10a" makes parseInt throw and returns the message;
                // "-3" parses but fails the sign check.
                wizard.skip = Integer.parseInt(skipText.getText());
            } catch (Exception e) {
                return "Skip value '" + skipText.getText() + "' is invalid. It must be a number.";
            }
            if (wizard.skip < 0) return "Skip value must be positive";
        } else {
            wizard.skip = 0;
        }

        if (limitText != null && limitText.isEnabled()) {
            try {
                wizard.limit = Integer.parseInt(limitText.getText());
            } catch (Exception e) {
                return "Limit value '" + limitText.getText() + "' is invalid. It must be a number.";
            }
            if (wizard.limit < 0) return "Limit value must be positive";
        } else {
            wizard.limit = 0;
        }
        return null;
    }

    @Override
    public void refresh() {
        // The option fields are usable only when exporting the current query result.
        boolean selected = this.wizard.getScope() == ExportEvent.CURRENT_QUERY_RESULT;
        if (!SwtUtils.isNullOrDisposed(queryOptionsGroup)) {
            skipText.setEnabled(selected && skipButton.getSelection());
            limitText.setEnabled(selected && limitButton.getSelection());
            queryOptionsGroup.setVisible(selected);
            // Lays out the parent again so a hidden group gives up its space.
            queryOptionsGroup.getParent().layout();
        }
        super.refresh();
    }

    @Override
    protected Object getInitialValue() {
        return getSourceType();
    }

}
