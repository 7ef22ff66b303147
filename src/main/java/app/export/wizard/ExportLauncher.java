/*
 * Builds a sorted field list and default CSV options, runs the export wizard on them, and keeps
 * the options model the wizard ends with. open returns false unless the wizard's final state is
 * FINISH.
 */
package app.export.wizard;

import java.util.List;

import t3.dataman.wizard.WizardFlow;

public class ExportLauncher {
  private SortedFieldList fieldList;
  private CsvExportOptions options;

  public ExportLauncher(List fields) {
    this.fieldList = new SortedFieldList(fields);
  }

  public boolean open() {
    // Each call to open starts from fresh defaults that select every field, which discards options
    // kept from an earlier run.
    options = new CsvExportOptions(this.fieldList.fields);

    var wizard = new WizardFlow(
        "Export Wizard", this.fieldList, ExportWizardStep.CSV_OPTIONS, options);

    if (wizard.getFinalState() != ExportWizardStep.FINISH) {
      return false;
    }

    return setOptions((CsvExportOptions) wizard.getFinalModel());
  }

  public boolean setOptions(CsvExportOptions options) {
    this.options = options;

    return true;
  }

  public CsvExportOptions getOptions() {
    return this.options;
  }
}
