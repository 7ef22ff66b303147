/*
 * Read-only summary page that shows the text that CsvExportOptions.describe writes for the stored
 * options. loadSettings stores the options, using defaults when given null, and notifies the
 * subject. The observer registered in createControl then rebuilds the multi-line text.
 * saveSettings writes nothing, so loadModel leaves the model unchanged.
 */
package csvexport.ui;

import java.io.Serializable;
import java.util.Optional;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.export.wizard.CsvExportOptions;
import app.export.wizard.SortedFieldList;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.ui.GridDataBuilder;

public class SummaryPanel implements PageContent
{
	private final SortedFieldList fieldList;
	private final WizardCallbacks refresher;
	private final ObservableSubject changes;
	private CsvExportOptions settings;


	@Override
	public String getTitle()
	{
		return "Summary";
	}


	public void loadSettings(final CsvExportOptions settings)
	{
		this.settings = Optional.ofNullable(settings).orElse(new CsvExportOptions());
		this.changes.notifyObservers();
	}


	public void saveSettings(final CsvExportOptions settings)
	{
	}


	public SummaryPanel(final SortedFieldList fieldList, final Composite parent, final WizardCallbacks refresher)
	{
		this.changes = new ObservableSubject();
		// These defaults stay in place until loadSettings runs, and the text stays empty until the
		// first notification.
		this.settings = new CsvExportOptions();
		this.fieldList = fieldList;
		this.refresher = refresher;
		createControl(parent);
	}


	private void createControl(final Composite parent)
	{
		final Text text = new Text(parent, 2816);
		text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		text.setEditable(false);
		// The observer ignores its arguments and reads this.settings, so it always describes the
		// options stored most recently.
		this.changes.addObserver((o, arg) -> {
			final StringBuilder sb = new StringBuilder();
			this.settings.describe(sb);
			text.setText(sb.toString());
		});
	}


	@Override
	public void loadModel(final Serializable model)
	{
		saveSettings((CsvExportOptions)model);
	}


	@Override
	public void updateModel(final Serializable model)
	{
		loadSettings((CsvExportOptions)model);
	}
}
