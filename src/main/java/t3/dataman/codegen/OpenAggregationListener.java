/*
 * Opens the editor's current text as an aggregation query in the application's editor area, but
 * only while isMongoShell holds; otherwise the click only calls the focus hook.
 */
package t3.dataman.codegen;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class OpenAggregationListener extends SelectionAdapter
{
  final CodeGenerationPanel owner;
  
  OpenAggregationListener(CodeGenerationPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.onEditorFocus();
    if (owner.isMongoShell())
    {
      String queryAsText = owner.codeEditor.getText();
      AppWindow.getInstance().getEditorArea().openAggregationQuery(queryAsText);
    }
  }
}
