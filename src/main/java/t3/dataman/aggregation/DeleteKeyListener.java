/*
 * Key handler for the pipeline tree. A plain Delete asks to confirm deleting the selected stage,
 * every other key goes to handleStageKey, and focus always returns to the tree.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener extends KeyAdapter
{
  final AggregationComposite owner;
  
  DeleteKeyListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    // Delete held with MOD1, Shift, MOD3 or MOD4 fails this test and is passed to handleStageKey
    // instead.
    if (e.keyCode == SWT.DEL && (e.stateMask & SWT.MOD1) == 0
        && (e.stateMask & SWT.SHIFT) == 0 && (e.stateMask & SWT.MOD3) == 0
        && (e.stateMask & SWT.MOD4) == 0)
    {
      // Stops SWT's default handling of this key event.
      e.doit = false;
      StageEntry se = owner.getSelectedStage();
      if (se != null)
      {
        owner.confirmDeleteStage(se);
      }
    }
    else
      owner.handleStageKey(e, owner.getSelectedStage());
    owner.pipelineViewer.getTree().setFocus();
  }
  
}
