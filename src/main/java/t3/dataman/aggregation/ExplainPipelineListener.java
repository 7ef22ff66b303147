/*
 * Starts the owner's pipeline explain on selection; unlike most handlers in this package, it
 * leaves activeTab unchanged.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainPipelineListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  ExplainPipelineListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    owner.explainPipeline();
 }
}
