/*
 * Editing support for the Target column. Every row can be edited through a file-browse cell
 * editor, the current destination is shown to the editor as its toString text (empty when unset),
 * and the edited text is turned into a path destination.
 */
package t3.utils.export.ui;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

import app.utils.export.ExportDestination;
import app.utils.export.PathExportDestination;
import t3.utils.export.connection.FileBrowseCellEditor;

class TargetEditingSupport extends EditingSupport {
  final SourceSelectionComposite owner;

  TargetEditingSupport(SourceSelectionComposite owner, ColumnViewer viewer) {
    super(viewer);
    this.owner = owner;
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    return new FileBrowseCellEditor(owner.viewer.getTable());
  }

  @Override
  protected boolean canEdit(Object element) {
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    // The editor gets toString while TargetLabelProvider shows getDisplayName, so the editor text
    // can differ from the cell label.
    ExportDestination exportDestination = (((SourceEntry) element).getTarget());
    if (exportDestination == null) {
      return "";
    } else return exportDestination.toString();
  }

  /**
   * The editor text is parsed with Paths.get. Text that is not a valid path is rejected and the
   * old target is kept.
   */
  @Override
  protected void setValue(Object element, Object userInputValue) {
    // An empty string parses to an empty path rather than failing, so clearing the field sets a
    // destination for the empty path.
    try {
      ((SourceEntry) element).setTarget(PathExportDestination.of(Paths.get(userInputValue.toString())));
    } catch (InvalidPathException e) {
      return;
    }
    // The refresh runs only after a successful parse, so the Target label shows the new
    // destination.
    owner.viewer.refresh();
  }
}
