/*
 * Shows a language bar, made of a label, a combo listing every registered query generator and a
 * toolbar with a copy button, above a code editor. The editor shows the chosen generator's output
 * for the stored query. setQuery and setQueryAndGenerate store the query and regenerate.
 * generateCode can be refused by the generator's openInDialog, and LanguageSelectionListener then
 * calls restoreLanguage. The last accepted language name is kept in a property store under
 * lastSelectedLanguage. An optional aggregation button, added by addAggregationItem, is enabled
 * only while isMongoShell holds.
 */
package t3.dataman.codegen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.bson.python.PythonCodeGenerator;
import t3.utils.d.bson.CSharpGenerator;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.settings.AppSettings;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;
import t3.utils.querycode.QueryGenerator;
import t3.utils.querycode.QueryGeneratorRegistry;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CodeGenerationPanel extends Composite
{
  protected CodeEditor codeEditor;
  protected Combo languageCombo;
  /**
   * Holds the last accepted language name for this panel.
   */
  protected PropertyStore propertyStore = ConfigManager.getInstance().getPropertyStore("CodeGeneration");
  private BaseQuery query;
  private ToolBar toolBar;
  /**
   * Package-visible and null until addAggregationItem runs; LanguageSelectionListener checks it
   * for null before updating it.
   */
  ToolItem aggregationItem;
  /**
   * Passed to the editor as its number of lines to show.
   */
  private int defaultLines = 41;

  /**
   * This form builds a plain editor, with no Refresh View entry and no focus forwarding.
   */
  public CodeGenerationPanel(Composite parent, int style)
  {
    super(parent, style);

    createLanguageBar(this);
    codeEditor = new CodeEditor(this, SWT.NONE, defaultLines);
  }

  /**
   * This form uses RefreshableCodeEditor, whose Refresh View menu entry runs aListener, and it
   * forwards editor text focus to onEditorFocus.
   */
  public CodeGenerationPanel(Composite parent, int style, SelectionAdapter aListener)
  {
    super(parent, style);

    createLanguageBar(this);
    codeEditor = new RefreshableCodeEditor(this, this, SWT.NONE, defaultLines, aListener);
    codeEditor.addTextFocusListener(new ParentFocusListener(this));
  }

  /**
   * Does nothing here; every listener of this panel calls it first, so a subclass can react to any
   * interaction.
   */
  public void onEditorFocus()
  {
  }

  public void setQuery(BaseQuery aQuery)
  {
    setQueryAndGenerate(aQuery, false);
  }

  /**
   * The query must be stored before generateCode runs, because applyLanguage reads it; true keeps
   * the editor's top visible line after the text is replaced.
   */
  public void setQueryAndGenerate(BaseQuery aQuery, boolean theSelectionPreserved)
  {
    query = aQuery;
    generateCode(theSelectionPreserved);
  }

  public void setEditorLayoutData(GridData aLayoutData)
  {
    codeEditor.setLayoutData(aLayoutData);
  }

  public int getLineHeight()
  {
    return codeEditor.getLineHeight();
  }

  public void setEditorSelection(int start, int end)
  {
    codeEditor.setSelection(start, end);
  }

  private Composite createLanguageBar(Composite parent)
  {
    Composite languageBarComposite = new Composite(parent, SWT.NONE);
    languageBarComposite.setLayout(
        LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).spacing(5, 0).margins(0, 0)
            .extendedMargins(5, 5, 5, 5).create());
    languageBarComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(true,
        false).create());

    Label languageLabel = new Label(languageBarComposite, SWT.NONE);
    languageLabel.setText("Language:");
    languageLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).grab(false,
        false).create());

    languageCombo = new Combo(languageBarComposite, SWT.FLAT | SWT.DROP_DOWN | SWT.READ_ONLY);
    // Entries follow registry order and entry 0 is selected below, so the first registered
    // generator is the default until restoreLanguage runs.
    for (QueryGenerator generator : (Iterable<QueryGenerator>)QueryGeneratorRegistry.getAllGenerators())
    {
      languageCombo.add(generator.getName());
    }

    languageCombo.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
    languageCombo.select(0);
    languageCombo.addFocusListener(new LanguageComboFocusListener(this));

    ((GridLayout)languageBarComposite.getLayout()).numColumns++;
    toolBar = new ToolBar(languageBarComposite, SWT.FLAT);
    GridData toolBarData = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create();
    toolBar.setLayoutData(toolBarData);

    ToolItem copyItem = new ToolItem(toolBar, SWT.PUSH);
    copyItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
    copyItem.setToolTipText("Copy code to clipboard");
    copyItem.addSelectionListener(new CopyCodeListener(this));

    languageCombo.addSelectionListener(new LanguageSelectionListener(this));
    return languageBarComposite;
  }

  public void addAggregationItem()
  {
    aggregationItem = new ToolItem(toolBar, SWT.PUSH);
    initAggregationItem();
  }

  private void initAggregationItem()
  {
    aggregationItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/aggregation.png"));
    aggregationItem.setToolTipText("Open query in Aggregation Editor");
    aggregationItem.addSelectionListener(new OpenAggregationListener(this));
    updateAggregationItem();
  }

  /**
   * True only when the combo shows the shell language and the query is an AggregateOperation; a
   * null query fails instanceof and gives false.
   */
  final boolean isMongoShell()
  {
    return languageCombo.getText().equals("mongo shell") && query instanceof AggregateOperation;
  }

  /**
   * aggregationItem is null before addAggregationItem, so this must only run after it.
   */
  public void updateAggregationItem()
  {
    aggregationItem.setEnabled(isMongoShell());
  }

  /**
   * Looks up the generator by the combo text and lets openInDialog veto it; on refusal the editor
   * is left untouched and false is returned. On acceptance it replaces the text, applies a flag
   * chosen by generator type plus a common flag set, resets the partitioner, reconfigures and logs
   * the language to telemetry.
   */
  public boolean generateCode(boolean theSelectionPreserved)
  {
    String languageName = languageCombo.getText();
    QueryGenerator generator = QueryGeneratorRegistry.getGenerator(languageName);

    if (!generator.openInDialog(getShell(), false))
      return false;

    applyLanguage(generator, theSelectionPreserved);

    if (generator instanceof CSharpGenerator)
    {
      codeEditor.applyFlags(128);
    }
    else if (generator instanceof PythonCodeGenerator)
    {
      codeEditor.applyFlags(64);
    }
    else
    {
      codeEditor.applyFlags(1);
    }

    // Applied for every generator, after the type-specific flag above.
    codeEditor.applyFlags(40);

    int scriptLinesCounterLimit = AppSettings.getInstance().getEditorTabWidth();

    // reset partitioner
    codeEditor.resetPartitioner();

    // Receives the editor tab width setting as its argument.
    codeEditor.reconfigure(scriptLinesCounterLimit);

    Telemetry.INSTANCE.logGeneratedQueryCodeCollectionTab(languageName);
    return true;
  }

  private void applyLanguage(QueryGenerator generator, boolean theSelectionPreserved)
  {
    String text = generator.generate(query);

    int index = codeEditor.getViewer().getTextWidget().getTopIndex();
    codeEditor.setText(text);

    if (theSelectionPreserved)
      codeEditor.setTopIndex(index);
  }

  /**
   * Called only after generateCode succeeds, so only accepted languages are written to the store.
   */
  final void saveCurrentLanguage()
  {
    saveLanguageProperty(languageCombo.getText());
  }

  /**
   * Writes the store immediately on every change; a null store skips saving.
   */
  private void saveLanguageProperty(String name)
  {
    if (propertyStore != null)
    {
      propertyStore.setProperty("lastSelectedLanguage", name);
      propertyStore.write();
    }
  }

  /**
   * Tries the stored language first, then the first registered generator whose openInDialog
   * accepts with true; if none accepts, the combo and editor stay as they are.
   */
  public void restoreLanguage()
  {
    String lastSelectedLanguage = propertyStore.getProperty("lastSelectedLanguage");
    QueryGenerator generator = QueryGeneratorRegistry.getGenerator(lastSelectedLanguage);
    if (generator == null || !generator.openInDialog(getShell(), true))
    {
      // Cleared here so a refused stored generator does not survive when no fallback accepts.
      generator = null;
      for (QueryGenerator aGenerator : (Iterable<QueryGenerator>)QueryGeneratorRegistry.getAllGenerators())
      {
        if (aGenerator.openInDialog(getShell(), true))
        {
          generator = aGenerator;
          break;
        }
      }
    }

    if (generator != null)
    {
      languageCombo.select(languageCombo.indexOf(generator.getName()));
      saveLanguageProperty(lastSelectedLanguage);
      applyLanguage(generator, true);
    }
  }
  
}
