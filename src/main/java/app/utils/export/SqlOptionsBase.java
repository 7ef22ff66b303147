/*
 * Wizard page that shows a field-mapping panel for the SQL export options. The panel is created in
 * createContent with the options held at that moment; later calls to setSqlOptions replace the
 * options and, once the panel exists, push them into it and refresh it.
 */
package app.utils.export;

import org.eclipse.swt.widgets.Composite;

import app.utils.export.formatoptions.SqlOptions;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;

class SqlOptionsBase extends BasePage {

    private SqlOptions sqlOptions;

    private FieldMappingComposite mappingPanel;

    public SqlOptionsBase(SqlOptions sqlOptions, PropertyStore store) {
        super("Customize SQL Mapping", store);
        this.sqlOptions = sqlOptions;
        setTitle("Customize SQL Mapping");
    }


    @Override
    protected void createContent(Composite container) {
        mappingPanel = new FieldMappingComposite(container, sqlOptions);

    }

    /**
     * Requires createContent to have run, because mappingPanel is null before then.
     */
    @Override
    public void refresh() {
        mappingPanel.refresh();
    }

    public void setSqlOptions(SqlOptions sqlOptions) {
        this.sqlOptions = sqlOptions;
        // Before the page content exists only the field is updated, and createContent then picks
        // up the stored options.
        if (mappingPanel != null) {
            mappingPanel.setSqlOptions(sqlOptions);
            mappingPanel.refresh();
        }
    }

}
