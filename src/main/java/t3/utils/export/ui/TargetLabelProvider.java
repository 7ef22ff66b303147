/*
 * Target column text: the destination's display name, or an empty string for rows whose target has
 * not been set yet. The element is cast straight to SourceEntry because the viewer's rows all come
 * from the entries set.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.export.ExportDestination;

class TargetLabelProvider extends ColumnLabelProvider {
  final SourceSelectionComposite owner;

  TargetLabelProvider(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    ExportDestination exportDestination = ((SourceEntry) element).getTarget();
    if (exportDestination == null) {
      return "";
    } else {
      return exportDestination.getDisplayName();
    }
  }
}
