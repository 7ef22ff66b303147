package app.solrinia.view;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.stats.histogram.AnalysisResult;
import docx.report.DocxReportGenerator;
import t3.utils.gui.dialog.Dialogs;

/**
 * Asks where to write the documentation of an analysis result, then writes the report there.
 */
class ParseOptions {
  private final Shell shell;
  private final AnalysisResult result;

  /**
   * The controller is accepted but not kept.
   */
  ParseOptions(Shell shell, DocumentController controller, AnalysisResult result) {
	this.shell = shell;
	this.result = result;
  }

  void open() {
	FileDialog fd = new FileDialog(shell, SWT.SAVE);
	fd.setOverwrite(true);
	fd.setText("Generate documentation");
	fd.setFilterExtensions(new String[] {"*.docx", "*"});
	fd.setFilterNames(new String[] {"Word documents (*.docx)", "All files"});
	// For example, database "shop" and result "orders" suggest shop_orders.docx.
	fd.setFileName(result.getDatabase() + "_" + result.getName() + ".docx");
	String fileName = fd.open();
	// null means the dialog was cancelled.
	if (fileName == null) {
	  return;
	}
	CompletableFuture future = new DocxReportGenerator(result).generateAsync(new File(fileName), text -> Logger.info(text));
	// Completion may arrive off the UI thread, so the dialogs are moved onto it. By then the shell
	// may already be closed.
	future.whenComplete((file, error) -> shell.getDisplay().asyncExec(() -> {
	  if (shell.isDisposed()) {
		return;
	  }
	  if (error != null) {
		Dialogs.showException(shell, "Couldn't generate documentation", (Throwable) error);
	  } else {
		Dialogs.openInformation(shell, "Documentation generated", "The documentation was written to " + file);
	  }
	}));
  }
}
