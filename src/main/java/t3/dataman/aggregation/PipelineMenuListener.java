/*
 * Rebuilds the stage context menu from scratch each time it opens, using the view's current state.
 * It disposes the old items, reads the selected stage once, then creates items whose enabled flags
 * and listeners depend on that selection, the results folder and view mode. Every stage-bound
 * listener keeps the stage read at opening time, not whatever is selected later. Pipeline-wide
 * actions either reuse the view's shared listeners or get small listeners that call back through
 * this object's view and tabFolder fields.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabKind;

class PipelineMenuListener extends MenuAdapter {
  final Menu menu;

  final CTabFolder tabFolder;

  final AggregationComposite view;

  PipelineMenuListener(AggregationComposite view, Menu menu, CTabFolder tabFolder) {
    this.view = view;
    this.menu = menu;
    this.tabFolder = tabFolder;
  }

  @Override
  public void menuShown(MenuEvent e) {
    // The stages tab is recorded as active on every opening, before any item is built.
    this.view.activeTab = TabKind.STAGES;
    // Items appended to a menu stay until disposed, so without this loop each opening would stack
    // a new copy of every entry below the old ones.
    for (MenuItem item : this.menu.getItems()) {
      item.dispose();
    }
    // Read once per opening; null when nothing is selected, which disables the stage items and
    // makes every stage listener built with it a no-op.
    final StageEntry selectedStage = this.view.getSelectedStage();

    ActionMenuItem executePipeline = new ActionMenuItem(this.menu, SWT.NONE);
    executePipeline.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
    executePipeline.setText("&Execute The Entire Pipeline");
    executePipeline.setAccelerator(SWT.F5);
    executePipeline.setEnabled(true);
    // Execute and Explain reuse the view's shared listeners instead of making new ones per
    // opening.
    executePipeline.addSelectionListener(this.view.executeListener);

    ActionMenuItem showInput = new ActionMenuItem(this.menu, SWT.NONE);
    showInput.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
    showInput.setText("Show Input &To This Stage");
    showInput.setAccelerator(SWT.F6);
    // Show Input and Show Output have no setEnabled call here, so they are not disabled for a
    // missing selection; their listeners simply ignore a null stage.
    showInput.addSelectionListener(new ShowInputListener(this, selectedStage));

    ActionMenuItem showOutput = new ActionMenuItem(this.menu, SWT.NONE);
    showOutput.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
    showOutput.setText("Show Output &From This Stage");
    showOutput.setAccelerator(SWT.F7);
    showOutput.addSelectionListener(new ShowOutputListener(this, selectedStage));

    ActionMenuItem explainPipeline = new ActionMenuItem(this.menu, SWT.NONE);
    explainPipeline.setImage(ImageCache.getImage("/t3/utils/fc/16x16/explain.png"));
    explainPipeline.setText("&Explain The Entire Pipeline");
    explainPipeline.setAccelerator(SWT.F8);
    explainPipeline.setEnabled(true);
    explainPipeline.addSelectionListener(this.view.explainListener);

    ActionMenuItem clearResultTabs = new ActionMenuItem(this.menu, SWT.NONE);
    clearResultTabs.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
    clearResultTabs.setText("&Clear Result Tabs");
    // Enabled only when the results folder has at least one tab, for example 0 tabs disables it
    // and 2 tabs enables it.
    clearResultTabs.setEnabled(this.view.resultsFolder.getItemCount() > 0);
    clearResultTabs.addSelectionListener(new PipelineClearResultTabsListener(this));

    new MenuItem(this.menu, SWT.SEPARATOR);

    ActionMenuItem addStage = new ActionMenuItem(this.menu, SWT.NONE);
    addStage.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
    addStage.setText("&Add New Stage");
    addStage.setAccelerator(SWT.ALT + 'J');
    addStage.setEnabled(true);
    addStage.addSelectionListener(new PipelineAddStageListener(this));

    ActionMenuItem addStageBefore = new ActionMenuItem(this.menu, SWT.NONE);
    addStageBefore.applyBlankImage();
    addStageBefore.setText("Add New Stage &Before Selected Stage");
    addStageBefore.setAccelerator(SWT.ALT + 'U');
    // Before, After, Edit, Move Up, Move Down and Delete all share this rule: enabled only when a
    // stage is selected.
    addStageBefore.setEnabled(selectedStage != null);
    addStageBefore.addSelectionListener(new PipelineAddStageBeforeListener(this, selectedStage));

    ActionMenuItem addStageAfter = new ActionMenuItem(this.menu, SWT.NONE);
    addStageAfter.applyBlankImage();
    addStageAfter.setText("Add New Stage A&fter Selected Stage");
    addStageAfter.setAccelerator(SWT.ALT + 'N');
    addStageAfter.setEnabled(selectedStage != null);
    addStageAfter.addSelectionListener(new PipelineAddStageAfterListener(this, selectedStage));

    ActionMenuItem editStage = new ActionMenuItem(this.menu, SWT.NONE);
    editStage.setImage(ImageCache.getImage("/t3/utils/fc/16x16/edit_gt.png"));
    editStage.setText("&Edit Selected Stage");
    editStage.setEnabled(selectedStage != null);
    editStage.addSelectionListener(new PipelineEditStageListener(this, selectedStage));

    // Exactly one of Include or Exclude is added, chosen by the selected stage's enabled flag;
    // with no selection neither is added, so the number of items varies between openings.
    if ((selectedStage != null) && !selectedStage.enabled) {
      ActionMenuItem includeStage = new ActionMenuItem(this.menu, SWT.NONE);
      includeStage.applyBlankImage();
      includeStage.setText("Include Stage In Pipeline");
      includeStage.addSelectionListener(new IncludeStageListener(this, selectedStage));
    } else if ((selectedStage != null) && selectedStage.enabled) {
      ActionMenuItem excludeStage = new ActionMenuItem(this.menu, SWT.NONE);
      excludeStage.applyBlankImage();
      excludeStage.setText("Exclude Stage From Pipeline");
      excludeStage.addSelectionListener(new ExcludeStageListener(this, selectedStage));
    }

    // Move and Delete are only enabled by selection here; reaching the top or bottom of the
    // pipeline is left to the view's move methods.
    ActionMenuItem moveUpStage = new ActionMenuItem(this.menu, SWT.NONE);
    moveUpStage.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up.png"));
    moveUpStage.setText("&Move Selected Stage Up");
    moveUpStage.setEnabled(selectedStage != null);
    moveUpStage.addSelectionListener(new MoveUpListener(this, selectedStage));

    ActionMenuItem moveDownStage = new ActionMenuItem(this.menu, SWT.NONE);
    moveDownStage.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down.png"));
    moveDownStage.setText("Move Selected Stage &Down");
    moveDownStage.setEnabled(selectedStage != null);
    moveDownStage.addSelectionListener(new MoveDownListener(this, selectedStage));

    ActionMenuItem deleteStage = new ActionMenuItem(this.menu, SWT.NONE);
    deleteStage.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
    deleteStage.setText("Dele&te Selected Stage");
    deleteStage.setAccelerator(SWT.DEL);
    deleteStage.setEnabled(selectedStage != null);
    deleteStage.addSelectionListener(new PipelineDeleteStageListener(this, selectedStage));

    // Separators split the menu into execution, stage editing, clipboard, file, and view groups.
    new MenuItem(this.menu, SWT.SEPARATOR);

    // Copy and paste work on the whole aggregate query, so they stay enabled regardless of
    // selection.
    ActionMenuItem copyQuery = new ActionMenuItem(this.menu, SWT.NONE);
    copyQuery.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
    copyQuery.setText("Cop&y Aggregate Query");
    copyQuery.setEnabled(true);
    copyQuery.addSelectionListener(new PipelineCopyQueryListener(this));

    ActionMenuItem pasteQuery = new ActionMenuItem(this.menu, SWT.NONE);
    pasteQuery.setImage(ImageCache.getImage("/t3/utils/fc/16x16/paste.png"));
    pasteQuery.setText("&Paste Aggregate Query");
    pasteQuery.setEnabled(true);
    pasteQuery.addSelectionListener(new PipelinePasteQueryListener(this));

    new MenuItem(this.menu, SWT.SEPARATOR);

    // The file actions go through the application window singleton via their listeners, with this
    // menu's view passed along.
    ActionMenuItem openQuery = new ActionMenuItem(this.menu, SWT.NONE);
    openQuery.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
    openQuery.setText("&Open Aggregate Query");
    openQuery.setShortcut(SWT.MOD1 + 'O', true);
    openQuery.setEnabled(true);
    openQuery.addSelectionListener(new PipelineOpenQueryListener(this));

    ActionMenuItem saveQuery = new ActionMenuItem(menu, SWT.NONE);
    saveQuery.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
    saveQuery.setText("&Save Aggregate Query");
    saveQuery.setShortcut(SWT.MOD1 + 'S', true);
    saveQuery.setEnabled(true);
    saveQuery.addSelectionListener(new PipelineSaveQueryListener(this));

    ActionMenuItem saveQueryAs = new ActionMenuItem(this.menu, SWT.NONE);
    saveQueryAs.applyBlankImage();
    saveQueryAs.setText("Save Aggregate Query &As...");
    saveQueryAs.setShortcut(SWT.MOD1 + SWT.SHIFT + 'S', true);
    saveQueryAs.setEnabled(true);
    saveQueryAs.addSelectionListener( new PipelineSaveQueryAsListener(this));

    // Create View and its separator appear only while the view reports view mode.
    if (this.view.isViewMode()) {
      new MenuItem(this.menu, SWT.SEPARATOR);
      ActionMenuItem createView = new ActionMenuItem(this.menu, SWT.NONE);
      createView.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
      createView.setText("Create Vie&w");
      createView.setEnabled(true);
      createView.addSelectionListener(new PipelineCreateViewListener(this));
    }
    // Edit is made the default item on every opening, even when it was disabled for lack of a
    // selection.
    this.menu.setDefaultItem(editStage);
  }
}
