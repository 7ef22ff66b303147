/*
 * Runs the whole pipeline through the view's executePipeline whenever selected; the event itself
 * is not read.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunPipelineListener extends SelectionAdapter {
  final AggregationComposite view;

  RunPipelineListener(AggregationComposite view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.view.executePipeline();
  }
}
