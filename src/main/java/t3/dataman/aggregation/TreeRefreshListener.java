/*
 * When a tree node collapses or expands, queues an update of the pipeline viewer for that node's
 * data through SwtUtils.asyncExecIfAlive, so the refresh runs after the event instead of inside
 * it.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;

import t3.utils.ui.SwtUtils;

class TreeRefreshListener extends TreeAdapter {
  final AggregationComposite view;

  TreeRefreshListener(AggregationComposite view) {
    this.view = view;
  }

  public void treeCollapsed(TreeEvent event) {
    SwtUtils.asyncExecIfAlive(event.item, ()-> view.pipelineViewer.update(event.item.getData(), null));
  }

  public void treeExpanded(TreeEvent event) {
    SwtUtils.asyncExecIfAlive(event.item, ()->  view.pipelineViewer.update(event.item.getData(), null));
  }
}
