/*
 * Lets the user order the non-group connections so the ones to keep come first. createControl
 * fills the state's connection list from the manager. It shows that list in a table whose line
 * filter and star icons mark the first maxConnections rows, and it wires toolbar buttons,
 * selection changes and drag and drop to this page. Each move method reorders the state's list,
 * sets its reordered flag and recomputes which buttons are enabled. A link below the table either
 * starts a trial license or opens external pages, depending on whether a trial can be renewed.
 */
package app.utils.connman;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import t3.common.license.LicenseManager2;
import t3.dataman.license.ui.TrialExtensionWizard;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.AppSupport;
import app.utils.ExternalLink;
import app.utils.StudioFeature;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

final class TopConnectionsWizardPage implements PageContent {

	final Composite composite;
	/**
	 * Shared with the line filter and the icon provider, which read maxConnections from it to mark
	 * the kept rows.
	 */
	final WizardState wizardState;
	/**
	 * Used only to cancel the wizard after a trial license has been started.
	 */
	final WizardCallbacks wizardPageContext;
	private ConnectionTableView connectionsTable;
	private ToolItem moveUpItem;
	private ToolItem moveDownItem;
	private ToolItem moveToTopItem;
	private ToolItem moveToBottomItem;
	
	TopConnectionsWizardPage(Composite parent, WizardState wizardState, WizardCallbacks CallbackAdapter) {
		this.composite = parent;
		this.wizardState = wizardState;
		this.wizardPageContext = CallbackAdapter;
		createControl(composite);
	}

	@Override
	public String getTitle() {
		return "Choose your three connections to use with the free non-commercial license";
	}

	@Override
	public void updateModel(Serializable model) {
	}

	@Override
	public void loadModel(Serializable model) {
	}

	private void createControl(Composite parent) {
		
		// This one list object becomes the viewer input and is held by the line filter and the
		// icon provider, so it is changed in place and never replaced.
		List<MongoConnectionInfo> connections = wizardState.getConnections();
		
		parent.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(1).margins(0, 0).create());
		parent.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

		ConnectionLimitWizard.createLabel(parent, "Please select and move the three connections you want to keep active to " + 
				"the top of your connections list. This is the only time you can choose your connections. " + 
				"Once you click \"Finish\", the selection is final and cannot be changed.");
		
		connectionsTable = new ConnectionTableView(parent, false, false, true);
		connectionsTable.setLayoutData(GridDataBuilder
				.swtDefaults().align(4, 4).span(1, 1).grab(true, true).create());
		
		connectionsTable.setLinePredicate(new TopConnectionFilter(this, connections));
		connectionsTable.setTextProvider( new StarIconProvider(this, connections));
		
		final ToolBar toolBar = connectionsTable.getToolBar();
		
		moveToTopItem = new ToolItem(toolBar, SWT.NONE);
		moveToTopItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow-stop-090.png"));
		moveToTopItem.setText("Move to Top");
		moveToTopItem.setToolTipText("Move connection to top");
		moveToTopItem.addSelectionListener(new MoveToTopListener(this));
		
		moveUpItem = new ToolItem(toolBar, SWT.NONE);
		moveUpItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow-090.png"));
		moveUpItem.setText("Move Up");
		moveUpItem.setToolTipText("Move connection up");
		moveUpItem.addSelectionListener(new MoveUpListener(this));

		moveDownItem = new ToolItem(toolBar, SWT.NONE);
		moveDownItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow-270.png"));
		moveDownItem.setText("Move Down");
		moveDownItem.setToolTipText("Move connection down");
		moveDownItem.addSelectionListener(new MoveDownListener(this));

		moveToBottomItem = new ToolItem(toolBar, SWT.NONE);
		moveToBottomItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow-stop-270.png"));
		moveToBottomItem.setText("Move to Bottom");
		moveToBottomItem.setToolTipText("Move connection to bottom");
		moveToBottomItem.addSelectionListener(new MoveToBottomListener(this));

		connectionsTable.getTable().addSelectionListener(new RefreshButtonsListener(this));
		
		var connectionManager = wizardState.getConnectionManager();
		
		// Refilled in place with the manager's connections minus groups, in the manager's order.
		// On finish this is the list showWizard writes back.
		connections.clear();
		connections.addAll(connectionManager.getConnections().stream().filter(c -> !c.isGroup()).collect(Collectors.toList()));
		
		connectionsTable.getViewer().setInput(connections);
		// Selecting the first row gives the buttons a starting selection. An empty list leaves
		// nothing selected, and updateButtonStates then disables all four buttons.
		if (connections.size() > 0)
			connectionsTable.getTable().setSelection(0);

		TableViewer viewer = connectionsTable.getViewer();

		// Drag and drop both use move semantics with plain text; ConnectionDragSource puts
		// newline-separated connection ids into the drag data.
		viewer.addDragSupport(DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() }, createDragSource());
		viewer.addDropSupport(DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() }, createDropTarget());

		connectionsTable.getTable().getParent().layout(true, true);
		
		ConnectionLimitWizard.createLabel(parent, "Your free non-commercial license entitles you to keep three connections active. " + 
				"To work with an unlimited number of connections, please upgrade to a commercial license. " + 
				"A commercial edition can be had for less than the cost of a cup of good coffee per week.");
		
		LicenseManager2 licenseManager2 = new LicenseManager2();
		// When a trial renewal is allowed, the link starts a trial; otherwise it points to the
		// product page and the support address.
		if (licenseManager2.canRenewTrial()) {
			ConnectionLimitWizard.createLink(parent, "No time for this now? <a>Click here to start a 7-day free trial</a> " +
					"of a Orbit Console commercial license and access unlimited connections.", (Consumer<String>) (url) -> upgradeToCommercial());
		} else {
			ConnectionLimitWizard.createLink(parent, "If you are unable to upgrade to a commercial license today " +
					"at <a href=\"" + ExternalLink.PRODUCTS + "\">" + ExternalLink.PRODUCTS + "</a> " +
					"and need a little more time, please contact us directly via " +
					"<a href=\"" + ExternalLink.SUPPORT_EMAIL + "\">" + ExternalLink.SUPPORT_EMAIL + "</a>.", (Consumer<String>) (url) -> openLink(url));
		}
		
		ConnectionLimitWizard.createLabel(parent, "Even with the three-connection limit, you\u2019ll still be able " +
				"to export all of your connections to a file at any time.");
		
		// Sets the initial enablement; with the first row selected, Move Up and Move to Top start
		// disabled.
		updateButtonStates();
	}

	private void upgradeToCommercial() {
		// Only a completed trial wizard refreshes licenses and cancels this wizard, so showWizard
		// returns false and leaves the manager's connections as they were.
		if (new TrialExtensionWizard(StudioFeature.MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS).open()) {
			AppSupport.refreshLicenses();
			wizardPageContext.onCancel();
		}
	}
	
	/**
	 * The href of the clicked anchor decides the action. The product link opens a campaign page
	 * with the system's default program, the support address opens a mailto link, and any other
	 * value does nothing.
	 */
	private void openLink(String link) {
		String urlLink = (String)link;
		String noncommercialMarketingCampaignUrl = "https://vendor.example/buy/?utm_source=noncomm&utm_medium=connection-manager&utm_campaign=inapp";
		if (ExternalLink.PRODUCTS.toString().equals(urlLink)) {
			Program.launch(noncommercialMarketingCampaignUrl);
		} else if (ExternalLink.SUPPORT_EMAIL.toString().equals(urlLink)) {
			Program.launch("mailto:" + ExternalLink.SUPPORT_EMAIL);
		}
	}
	
	/**
	 * Uses the smallest and largest selected indices. Up and Top stay enabled while some selected
	 * row is past the first, and Down and Bottom while some selected row is before the last. With
	 * five rows and rows 0 and 3 selected, both pairs are enabled; with only row 0 selected, Up
	 * and Top are disabled.
	 */
	final void updateButtonStates() {
		var wizardState = (this.wizardState);
		
		List<MongoConnectionInfo> connections = wizardState.getConnections();
		
		int leftmost = connections.size() - 1;
		int rightmost = 0;
		
		for (var connection : getSelectedConnections()) {
			var idx = connections.indexOf(connection);
			leftmost = Math.min(idx, leftmost);
			rightmost = Math.max(idx, rightmost);
		}
		
		boolean canMoveUp = rightmost > 0;
		boolean canMoveDown = leftmost < connections.size()-1;
		
		moveUpItem.setEnabled(canMoveUp);
		moveDownItem.setEnabled(canMoveDown);
		moveToTopItem.setEnabled(canMoveUp);
		moveToBottomItem.setEnabled(canMoveDown);
	}
	
	/**
	 * Reads each selected table item's data as a connection, in the table's row order.
	 */
	final List<MongoConnectionInfo> getSelectedConnections() {
		return Arrays.stream(connectionsTable.getTable().getSelection())
			.map(Widget::getData).map(MongoConnectionInfo.class::cast)
			.collect(Collectors.toList());
	}
	
	/**
	 * Removes every moved item and inserts the whole group at whereTo, lowering the insertion
	 * point for each removed item that stood before it. For example, [A,B,C,D,E] with B and D
	 * moved to 5 lowers 5 to 3 and gives [A,C,E,B,D]; moved to 0, it gives [B,D,A,C,E].
	 */
	private void moveItemsTo(final List items, final List itemsToMove, int whereTo) {
		final int[] insertPos = { whereTo };
		for (Object item : itemsToMove) {
			int pos = items.indexOf(item);
			if (pos >= 0) { 
				if (pos < insertPos[0])
					insertPos[0]--;
				items.remove(item);
			}
		}
		items.addAll(insertPos[0], itemsToMove);		
	}

	/**
	 * One pass from the top swaps each moved item with an unmoved predecessor, so a block shifts
	 * up by one and an item already first stays put. For example, [A,B,C,D] with B and C moved
	 * gives [B,C,A,D].
	 */
	private void moveItemsUp(final List items, final List itemsToMove) {
		for (int i = 1; i < items.size(); ++i) {
			Object item = items.get(i);
			Object previous = items.get(i - 1);
			if (itemsToMove.contains(item) && !itemsToMove.contains(previous)) {
				Collections.swap(items, i, i - 1);
			}
		}
	}
	
	/**
	 * For example, [A,B,C] with A moved reverses to [C,B,A], moves up to [C,A,B] and reverses back
	 * to [B,A,C].
	 */
	private void moveItemsDown(final List items, final List itemsToMove) {
		//some tricky code to reorder items
		//start to move them from right to left
		Collections.reverse(items);			
			moveItemsUp(items, itemsToMove);
		Collections.reverse(items);
	}
	
	/**
	 * Each move method follows the same order: reorder the state's list inside the table's
	 * beginUpdate/endUpdate pair, set the reordered flag, then refresh the buttons from the new
	 * positions.
	 */
	final void moveSelectedTo(final List itemsToMove, int where) {
		connectionsTable.beginUpdate();
		List<MongoConnectionInfo> connections = wizardState.getConnections();	
		
		moveItemsTo(connections, itemsToMove, where);
		connectionsTable.endUpdate();

		// The flag is set on every call, even when nothing actually moved.
		wizardState.setReordered(true);
		
		updateButtonStates();
	}

	final void moveSelectedUp(final List itemsToMove) {
		connectionsTable.beginUpdate();
		List<MongoConnectionInfo> connections = wizardState.getConnections();	

		moveItemsUp(connections, itemsToMove);
		connectionsTable.endUpdate();

		wizardState.setReordered(true);
		
		updateButtonStates();
	}

	final void moveSelectedDown(final List itemsToMove) {
		connectionsTable.beginUpdate();
		List<MongoConnectionInfo> connections = wizardState.getConnections();			
		
		moveItemsDown(connections, itemsToMove);
		connectionsTable.endUpdate();
		
		wizardState.setReordered(true);

		updateButtonStates();
	}

	final void moveSelectedToTop(final List itemsToMove) {
		connectionsTable.beginUpdate();
		List<MongoConnectionInfo> connections = wizardState.getConnections();			

		moveItemsTo(connections, itemsToMove, 0);
		connectionsTable.endUpdate();

		wizardState.setReordered(true);

		updateButtonStates();
	}

	final void moveSelectedToBottom(final List itemsToMove) {
		connectionsTable.beginUpdate();
		List<MongoConnectionInfo> connections = wizardState.getConnections();			

		// Passing the size appends the group at the end, and the removals lower the index so it
		// stays within addAll's range.
		moveItemsTo(connections, itemsToMove, connections.size());
		connectionsTable.endUpdate();

		wizardState.setReordered(true);

		updateButtonStates();
	}

	private DragSourceListener createDragSource() {
		TableViewer viewer = connectionsTable.getViewer();
		return new ConnectionDragSource(this, viewer);
	}


	private DropTargetListener createDropTarget() {
		TableViewer viewer = connectionsTable.getViewer();
		return new ConnectionRowDropAdapter(this, viewer);
	}

}
