package app.export.wizard;

import java.io.Serializable;

import csvexport.ui.CsvExportPanel;
import csvexport.ui.CsvFormatPage;
import csvexport.ui.FieldSelectionPage;
import csvexport.ui.SummaryPanel;
import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * States of the CSV export wizard: format options, field selection, target, summary, then finish.
 * The wizard context is the SortedFieldList of the fields on offer.
 */
public enum ExportWizardStep implements PageState {

  /**
   * Every step advances unconditionally; neither the context nor the model is consulted.
   */
  CSV_OPTIONS {
    @Override
    public PageState advance(Object context, Serializable model) {
      return FIELDS;
    }

    @Override
    public PageFactory getPageProvider() {
      return Pages.FORMAT;
    }
  },
  FIELDS {
    @Override
    public PageState advance(Object context, Serializable model) {
      return TARGET;
    }

    @Override
    public PageFactory getPageProvider() {
      return Pages.FIELDS;
    }
  },
  TARGET {
    @Override
    public PageState advance(Object context, Serializable model) {
      return SUMMARY;
    }

    @Override
    public PageFactory getPageProvider() {
      return Pages.TARGET;
    }
  },
  SUMMARY {
    @Override
    public PageState advance(Object context, Serializable model) {
      return FINISH;
    }

    @Override
    public PageFactory getPageProvider() {
      return Pages.SUMMARY;
    }
  },
  /**
   * FINISH overrides only isTerminal, so it uses PageState's own advance and getPageProvider.
   */
  FINISH {
    @Override
    public boolean isTerminal() {
      return true;
    }
  };

  /**
   * One provider instance per page, as the wizard requires.
   */
  private static final class Pages {
    /**
     * The context is cast when the page is created. Any context other than a SortedFieldList
     * throws ClassCastException there.
     */
    static final PageFactory FORMAT = (context, parent, callbacks) -> new CsvFormatPage((SortedFieldList) context, parent, callbacks);
    static final PageFactory FIELDS = (context, parent, callbacks) -> new FieldSelectionPage((SortedFieldList) context, parent, callbacks);
    static final PageFactory TARGET = (context, parent, callbacks) -> new CsvExportPanel((SortedFieldList) context, parent, callbacks);
    static final PageFactory SUMMARY = (context, parent, callbacks) -> new SummaryPanel((SortedFieldList) context, parent, callbacks);
  }
}
