package t3.utils.ad.tabfolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.Logger;

import app.utils.ConnectionAware;
import app.utils.connman.MongoConnection;
import t3.dataman.actions.AppWindow;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ViewLifecycle;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import t3.utils.ui.TabCloseGuard;

/**
 * One registry manages the docked tab folders inside one shell. Every instance registers itself in
 * shellRegistry under that shell, so the static methods can reach all shells.
 */
public class DockAreaRegistry {
	final private static boolean debugEnabled = true;
	/**
	 * Maps each Shell to its registry. A second registry built on the same shell replaces the
	 * first. An entry is removed only through unregister.
	 */
	private static HashMap shellRegistry = new HashMap();
	
	final private Composite rootComposite;
	/** Set when the root composite starts to go: its tabs and folders are disposed after it. */
	private boolean disposing;

	protected List sashes = new ArrayList();
	protected final List<DragTabFolder> folders = new ArrayList<>();
	private final TabDragHandler eventRouter = new TabDragHandler(this);
	
	protected ClosableTab lastActiveItem = null;  
	protected final String ID;

	protected SashContainer rootSash = null;
	/** Folders of this shell in the order they were last selected, most recent first. */
	@Deprecated
	final List recentItems = new ArrayList();
	
	/** The Welcome tab; only used when showWelcome is set. */
	private ClosableTab welcomeItem;
	private boolean showWelcome = false;
	
	private final Consumer itemConsumer; 

	/**
	 * Each factory list is applied to every folder that exists when the factory is added, and
	 * again by addListeners to every folder created later. The exception is shellFactories, which
	 * addListeners does not replay.
	 */
	protected List selectionFactories = new ArrayList();
	protected List focusFactories = new ArrayList();
	protected List mouseFactories = new ArrayList();
	protected List listenerFactories = new ArrayList();
	protected List paintFactories = new ArrayList();
	protected List tabFolderFactories = new ArrayList();
	protected List shellFactories = new ArrayList();
	protected List itemCallbacks = new ArrayList();
	protected List itemListenerFactories = new ArrayList();
	
	public DockAreaRegistry(Composite parent, boolean showWelcome, Consumer itemConsumer){
		this.showWelcome = showWelcome;
		this.itemConsumer = itemConsumer;
		rootComposite = new Composite(parent, SWT.NONE);

		rootComposite.addDisposeListener(e->{
			disposing = true;
			eventRouter.dispose();
		});
		
		// ID joins a random fraction with the hash code, so two registries are unlikely to share
		// one.
		ID = "" + Math.random() + this.hashCode();
		rootComposite.setLayout(LayoutBuilder.newBuilder().create());
		rootComposite.setLayoutData(GridDataBuilder.newBuilder().grab(true, true).create());
		final Shell shell = rootComposite.getShell();
		rootSash = createSash(rootComposite, SWT.HORIZONTAL);
		rootSash.setLayoutData(GridDataBuilder.newBuilder().grab(true, true).create());
		// The root folder exists before the factories below are added. Each add*Factory method
		// applies its factory to existing folders, so this folder still gets every listener.
		final DragTabFolder defaultFolder = createRootFolder();
		
		addSelectionListenerFactory(cf-> new SelectionRecorder(DockAreaRegistry.this, shell));
		addFocusListenerFactory(cf-> new FocusHandler(DockAreaRegistry.this));
		addMouseListenerFactory(cf-> new MouseHandler(DockAreaRegistry.this, cf));
		// A single DisposeHandler instance is shared by every tab of this registry.
		DisposeHandler disposeHandler = new DisposeHandler(this, showWelcome);

		addItemListenerFactory(item->disposeHandler);
		
		// context menu for the tabs of the folder
		addListenerFactory(cf-> new Pair(SWT.MenuDetect, new TabContextMenuListener(DockAreaRegistry.this, cf, showWelcome)));
		
		addTabFolderListenerFactory(cf-> new TabCloseGuard());
		// draws a colored strip on each tab and an outline around the selected one
		addPaintListenerFactory(cf-> new PaintListener() {
			@Override public void paintControl(PaintEvent e) {
				ClosableTab selected = cf.getSelectedTab();
				Color color = null;
				for (ClosableTab item : cf.getAllTabs()) {
					Control c = item.getControl();
					if (c == null || c.isDisposed()) continue;
					
					Color colorTab = item.getTabBackground();
					if (colorTab == null) {
						if (c instanceof ConnectedTab) colorTab = ((ConnectedTab) c).getColor();
						if (colorTab == null && c instanceof ConnectionAware) {
							ConnectionAware aw = (ConnectionAware) c;
							MongoConnection conn = aw.getConnection();
							if (conn != null) colorTab = conn.getConnectionColors().getDatabaseColor(aw.getDatabase());
						}
					}
					
					if (colorTab != null) {
						Rectangle bounds = item.getBounds();
						// Tabs with zero width are skipped. The strip is 4 high across the tab's
						// full width.
						if (bounds.width > 0) e.gc.drawImage(ImageCache.createColorTile(colorTab, SwtUtils.unscaleX(bounds.width), 4), bounds.x, bounds.y);
						if (selected == item) color = colorTab;
					}
				}
				// With the selected tab at x=100, width=80 and height=24, the outline runs from
				// (0,24) to (100,24), then along x=101 and x=179 between y=1 and y=24, then from
				// (180,24) to the folder width.
				if (color != null) {
					e.gc.setBackground(color);
					Rectangle drawBounds = cf.getBounds();
					Rectangle bounds = selected.getBounds();
					int height = bounds.height, i;
					i = 1;
					// The first tab has nothing to its left, so the left baseline and left edge
					// are skipped.
					if (cf.indexOf(selected) > 0) {
						SwtUtils.fillRectBetween(e.gc, new Point(0, height), new Point(bounds.x, height), i);
						SwtUtils.fillRectBetween(e.gc, new Point(bounds.x + i, height), new Point(bounds.x + i, 1), i);
					}
					SwtUtils.fillRectBetween(e.gc, new Point(bounds.x + bounds.width - i, 1), new Point(bounds.x + bounds.width - i, height), i);
					SwtUtils.fillRectBetween(e.gc, new Point(bounds.x + bounds.width, height), new Point(drawBounds.width, height), i);
				}
			}
		});
		
		addShellListenerFactory(cf-> new ShellCloseListener(DockAreaRegistry.this, cf, showWelcome));
		
		// The welcome tab is added only after all factories are registered, so its folder already
		// carries every listener.
		if (showWelcome) {
			addWelcomeTab(defaultFolder);
		}
		// The registry becomes visible to the static lookups only once construction has finished.
		shellRegistry.put(rootComposite.getShell(), this);
	}
	
	/** Update tree selection.  This is typically just a link to refresh the currently selected
	 * control if it is a ViewLifecycle control.
	 */
	protected void selectionChanged() {
		Control c = getActiveControl();
		if (c instanceof ViewLifecycle) {
			((ViewLifecycle)c).refreshView();
		}
	}
	
	protected Control createWelcomeControl(Composite parent) {
		return null;
	}
	
	/** Returns the first folder of this shell if no folder of this shell holds any tab, else null. */
	private DragTabFolder findEmptyFolder() {
		DragTabFolder firstEmptyFolder = null;
		for (DragTabFolder folder : (List<DragTabFolder>)folders) {
			// Once the root composite is disposed every folder is skipped, and the result is null.
			if (folder.isDisposed() || rootComposite.isDisposed()) continue;
			if (folder.getShell() != rootComposite.getShell()) continue;
			
			if (folder.getItemCount() > 0) {
				firstEmptyFolder = null;
				break;
			} else if (firstEmptyFolder == null) {
				firstEmptyFolder = folder;
			}
		}
		
		return firstEmptyFolder;
	}
	
	/** Adds the welcome tab if all folders of this shell are empty. */
	final void ensureWelcomeTab() {
		DragTabFolder firstEmptyFolder = findEmptyFolder();
		
		if (firstEmptyFolder != null) {
			addWelcomeTab(firstEmptyFolder);
			logStructure();
		}
	}
	
	/** Creates and adds the welcome tab to a folder. */
	private void addWelcomeTab(DragTabFolder folder) {
		// The welcome tab is appended with style 0. The move callback keeps welcomeItem pointing
		// at the tab that replaces it when it is moved.
		welcomeItem = new ClosableTab(folder, 0, folder.getItemCount());
		welcomeItem.setShowClose(false);
		welcomeItem.setDraggable(false);
		welcomeItem.setText("Welcome");
		welcomeItem.addMoveCallback((oldItem,newItem)->{ welcomeItem = newItem; });
		// A registry built with showWelcome must override createWelcomeControl to return a
		// control, because the result is given focus below.
		Control control = createWelcomeControl(folder);
		
		welcomeItem.setControl(control);
		folder.setSelection(welcomeItem);
		control.setFocus();
	}
	
	private void disposeWelcomeTab() {
		// This does nothing when the welcome tab is disabled, even if welcomeItem is set.
		if (!showWelcome) return;
		
		if (welcomeItem != null) {
			welcomeItem.dispose();
			welcomeItem = null;
		}
	}
	
	private DragTabFolder createRootFolder() {
		return createFolder(rootSash, SWT.NONE);
	}
	
	/** Returns the sash's weights with one more entry, the average of the present ones, for a new child. */
	protected int[] computeWeights(SashContainer sash) {
		int orientations[] = sash.getWeights();
		int[] newOrientations = new int[orientations.length + 1];
		if ( orientations.length < 1 ){
			newOrientations[0] = 1;
		}else{
			int orientationToAdd = 0, i=0;
			for(;i < orientations.length ;i++){
				int o = orientations[i];
				newOrientations[i] = o;
				orientationToAdd += o;
			}
			newOrientations[i] = orientationToAdd/orientations.length;
		}
		return newOrientations;
	}
	
	protected DragTabFolder createFolder(SashContainer sash, int style) {
		// The weights are read before the new folder exists and set after it is added, so the
		// array length matches the new child count.
		int[] newOrientations = computeWeights(sash);
		DragTabFolder newFolder = new DragTabFolder(this, sash, style);
		addListeners(newFolder);
		
		sash.setWeights(newOrientations);

		return newFolder;
	}
	
	/** Create a new TabItem in the specified folder.
	 * 
	 * @param folder folder to create the item in
	 * @param style style of the new tab
	 * @param index position to place the tab in the CTabFolder, a negative index will place it at the end
	 * @param allowClose whether close button is shown
	 * @return ClosableTab instance
	 */
	public ClosableTab addItem(DragTabFolder folder, int style, int index, boolean allowClose) {
		// Only folders created by this registry are accepted.
		if (!folders.contains(folder)) throw new IllegalArgumentException("Parent CTabFolder does not belong here");

		if (index < 0) index = folder.getItemCount();
		
		logStructure();

		ClosableTab item = new ClosableTab(folder, style, index, allowClose);
		initItem(item);
		
		return item;
	}
	
	/**
	 * Create a new TabItem at the end of the specified folder, allows the item to be closed.
	 * @param folder parent folder for new ClosableTab
	 * @param style style of the new tab
	 * @return ClosableTab instance
	 */
	public ClosableTab addItem(DragTabFolder folder, int style) {
		return addItem(folder, style, -1, true);
	}

	/**
	 * Create a new TabItem at the end of the specified folder.
	 * @param folder parent folder for new ClosableTab
	 * @param style style of the new tab
	 * @param closable whether close button is shown
	 * @return ClosableTab instance
	 */
	public ClosableTab addItem(DragTabFolder folder, int style, boolean closable) {
		return addItem(folder, style, -1, closable);
	}
	
	/** Removes empty folders and collapses sashes left with a single sash child. */
	protected void onItemDisposed(final ClosableTab item) {
		// Clearing lastActiveItem keeps getActiveFolder from returning the folder of a disposed
		// tab.
		if ( lastActiveItem == item ) lastActiveItem = null;

		// Disposed folders stay in the list until removeIf below, so the size check only matters
		// when there is a single folder. With two or more folders, every empty one is disposed.
		for( int j = 0; j < folders.size() && folders.size() >= 2; j++){
			DragTabFolder folder = (DragTabFolder)folders.get(j);
			// A folder that is receiving a drop may be empty for a moment, so it is kept.
			if (folder.dropEnabled) continue;
			if(folder.isDisposed() == false && folder.getItemCount() < 1)
				folder.dispose();
			
		}

		folders.removeIf((Predicate<DragTabFolder>) f->f.isDisposed() );	
		
		// Disposing a sash can leave its parent empty or holding a single child. The passes repeat
		// until one removes no sash. Starting at -1 forces the first pass.
		int dirtyCount = -1;
		while (dirtyCount != sashes.size())
		{
			dirtyCount = sashes.size();
			((List<SashContainer>) sashes).stream().filter(tb->tb.isDisposed() == false).filter(tb-> Arrays.asList(tb.getChildren()).stream().allMatch(ti-> ti.isDisposed()))
				.forEach(new DisposeSashConsumer(DockAreaRegistry.this));
			// a nested sash whose only child is another sash is replaced by that child
			((List<SashContainer>) sashes).stream().filter(tb-> tb.isDisposed() == false).filter(tb -> tb.getParent() != rootComposite).filter(tb -> tb.getChildren().length == 1)
				.filter(tb -> tb.getChildren()[0] instanceof SashContainer ).forEach(tb->{
					Composite parent = tb.getParent();
					// The parent's weights are saved before reparenting and restored afterwards,
					// so the promoted sash keeps the share of the sash it replaces.
					int[] parentOrientations = null;
					if ( parent instanceof SashContainer )
						parentOrientations = ((SashContainer)parent).getWeights();
					
					SashContainer childSash = (SashContainer)tb.getChildren()[0];
					childSash.setParent(parent);

					// moveBelow puts the child sash at the old sash's position among the parent's
					// children.
					childSash.moveBelow(tb);
					tb.dispose();
					
					if ( parentOrientations != null )
						((SashContainer)parent).setWeights(parentOrientations);
				});  
			
			sashes.removeIf((Predicate<SashContainer>) s-> s.isDisposed());
		}
		
		sashes.forEach((Consumer<SashContainer>) e->e.layout());

		logStructure();
		// The shell is also closed when one folder remains and it is empty. The registry is
		// unregistered before its shell is disposed.
		if (!showWelcome) {
			// without a welcome tab, a shell with no tabs left is closed
			if (folders.size() == 0) {
				DockAreaRegistry.unregister(this.getShell());
				if (this.getShell() != null) this.getShell().dispose();
			} else if (folders.size() == 1) {
				if (((DragTabFolder) folders.get(0)).getItemCount() == 0) {
					DockAreaRegistry.unregister(this.getShell());
					if (this.getShell() != null) this.getShell().dispose();					
				}
			}
		}
	}
	
	/** Close the closable ones of the given tabs.  If any of them may not be closed,
	 * nothing is closed.
	 * 
	 * @param items tabs to close
	 * @return true if the tabs were closed
	 */
	public static boolean closeItems(ClosableTab[] items) {
		// This first pass makes the close all or nothing. No tab is disposed unless every closable
		// tab passes SwtUtils.isTabLoaded. Tabs without a close button are neither checked nor
		// closed. An empty array returns true.
		for (ClosableTab item : items) {
			if (item.getShowClose() == false) continue;
			if (SwtUtils.isTabLoaded(item) == false) return false; 
		}
		
		for (ClosableTab item : items) {
			if (item.getShowClose() == false) continue;
			item.dispose();
		}	
		return true;
	}
	
	/** Try to close the tabs of all registered managers. Stop if one of them
	 * fails to close
	 * 
	 * @return true if all items were able to be closed.
	 */
	public static boolean closeAllManagers() {
		// This iterates over a copy, because closing the last tab of a shell unregisters its
		// manager during the loop. Managers already closed stay closed if a later one refuses.
		List<DockAreaRegistry> managerList = new ArrayList(shellRegistry.values());
		for (DockAreaRegistry manager : managerList) {
			if (SwtUtils.isNullOrDisposed(manager.getShell()) == false) {
				manager.getShell().setActive();
			}
			if (closeItems(manager.getAllItems()) == false) return false;
		}
		return true;
	}
	
	/** Move item to the specified TabFolder/position
	 * 
	 * @param item item to move
	 * @param folder destination folder
	 * @param index position within folder
	 */
	public void moveItem(ClosableTab item, DragTabFolder folder, int index) {
		item.moveTo(folder, index);
		
		// The source registry may now be empty and need its welcome tab. The destination has just
		// received a tab, so its welcome tab is removed.
		if (this.showWelcome) this.ensureWelcomeTab();
		folder.getHost().disposeWelcomeTab();
		
		SwtUtils.activateShell(folder.getShell());
		AppWindow.getInstance().activateViewFor(folder.getHost());
	}
	
	/** Detach an item to a new window - helpful to populate a second monitor
	 * 
	 * @param item item to detach
	 * @param sizePixels screen location to center the new window's tab on, or null to keep the control's location
	 */
	public void detachItem(ClosableTab item, Point sizePixels) {
		Shell dt = new Shell(rootSash.getDisplay(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE); 
		dt.setImages(Window.getDefaultImages());
		dt.setText(rootSash.getShell().getText());
		dt.setLayout(new FillLayout());
		// The new registry shows no welcome tab, so its shell closes once its last tab leaves.
		// Close requests on that shell go through TabCloseVetoListener.
		DockAreaRegistry drag = new DockAreaRegistry(dt, false, this.itemConsumer);

		dt.addListener(SWT.Close, new TabCloseVetoListener(DockAreaRegistry.this, drag));
		
		Control control = item.getControl();
		Display disp = rootSash.getDisplay();
		
		Control activeBefore = disp.getFocusControl();
		// pnt starts as the control's bounds in display coordinates. With sizePixels (500,300) and
		// a tab 80×24, the origin becomes (460,288) while the size stays the control's.
		final Rectangle pnt = disp.map(item.getFolder(), null, control.getBounds());
		if (sizePixels != null) {
			Rectangle bounds = item.getBounds();
			pnt.x = sizePixels.x - bounds.width / 2; pnt.y = sizePixels.y - bounds.height / 2;
		}
		
		// In a fresh registry nothing is focused and there is no last active tab, so this returns
		// its root folder.
		DragTabFolder activeFolder = drag.getActiveFolder();
		item.moveToEnd(activeFolder);
		drag.itemConsumer.accept(activeFolder);
		
		// computeTrim grows the client rectangle into shell bounds, so the tab's control keeps its
		// size.
		dt.setBounds( dt.computeTrim(pnt.x, pnt.y, pnt.width, pnt.height));

		dt.open();

		// refocus the control that had the focus, if it moved to the new shell
		if ( activeBefore != null && activeBefore.isDisposed() == false && activeBefore.getShell() == dt) 
			activeBefore.setFocus();
		
		// The source may be left with no tabs after the move.
		if (this.showWelcome) this.ensureWelcomeTab();
				
		SwtUtils.activateShell(dt);
		AppWindow.getInstance().activateViewFor(activeFolder.getHost());
	}
	
	final void disposeAllItems(){
		// Tabs are collected first because each dispose runs onItemDisposed, which disposes
		// folders and removes them from the list being iterated.
		List<ClosableTab> disposeItems = new ArrayList();
		for( DragTabFolder tabFolder : (List<DragTabFolder>)folders ){
			if ( tabFolder.isDisposed() ) continue;
			Collections.addAll(disposeItems, tabFolder.getAllTabs());
		}
		for(ClosableTab item : disposeItems) item.dispose();
	}


	/** Move the tabToSplit into a new folder beside its current folder
	 * 
	 * @param tabToSplit TabItem to split off
	 * @param orientation orientation of the split
	 */
	public void splitItem(final ClosableTab tabToSplit, final int orientation) {
		DragTabFolder folder = (DragTabFolder)tabToSplit.getFolder();
		Composite rs = folder.getParent();
		DragTabFolder newFolder = null;

		// A split is only possible when the folder sits directly in a SashContainer. Otherwise the
		// split is only logged and nothing moves.
		if (rs instanceof SashContainer) {
			SashContainer sash = (SashContainer)rs;
			if(orientation == sash.getOrientation() )
			{
				// can reuse parent sash
				newFolder = createFolder(sash, folder.getStyle());
				// The new folder is placed directly after the original.
				newFolder.moveBelow( folder );
			}else{
				// wrap the folder in a new sash of the requested orientation
				int[] sashOldWeightsState = sash.getWeights();
				SashContainer newSash = createSash(sash, orientation);
				newSash.moveAbove( folder );
				folder.setParent(newSash);
				
				newFolder = createFolder(newSash, folder.getStyle());
				sash.setWeights( sashOldWeightsState );
			}
			if( newFolder != null ){
				tabToSplit.moveToEnd(newFolder);
			}else{
				Logger.error("Something went wrong...");
			}
		} else {
			Logger.error("Unexpected: folder of tabToSplit is not in a DpiSashForm");
		}
	}
	
	/**
	 * Logs the structure of sashes and folders.
	 */
	public void logStructure() {
		if (0 != 0 && Logger.getLevel().compareTo(Level.DEBUG) >= 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("Report for " + this.getClass() + "." + this.hashCode() + "\n");
			sb.append("Sashes:\n");
			sashes.forEach((Consumer<SashContainer>) sash->sb.append("\t in " + sash + " --> " + Arrays.asList(sash.getChildren()) + "\n"));
			sb.append("Folders:\n");
			folders.forEach((Consumer<DragTabFolder>) folder->sb.append("\t in " + folder + " --> " +Arrays.asList(folder.getAllTabs()).stream().map(item->item.isDisposed()?"*disposed":item.getText()).collect(Collectors.toList()) + "\n"));
			Logger.debug(sb);
		}
	}
	
	/** Store the last active tab. */
	public void setLastActiveItem(ClosableTab item) {
		lastActiveItem = item;
	}
	
	/** Returns the folder holding the focus, else the folder of the last active tab, else the first
	 * folder; creates a folder if there is none.
	 */
	public DragTabFolder getActiveFolder() {
		// This must run on the UI thread, because Display.getCurrent() is null elsewhere. If no
		// folder exists, a new root folder is created as a side effect.
		if (isDisposed() || disposing) return null;
		
		Control focused = Display.getCurrent().getFocusControl();
		while (focused != null) {
			// Focus inside a folder of another registry is ignored.
			if ((focused instanceof DragTabFolder) && folders.contains(focused))
				return (DragTabFolder)focused;
			focused = focused.getParent();
		}
		
		if (lastActiveItem == null || lastActiveItem.isDisposed() || lastActiveItem.getFolder().isDisposed()) {
			for (DragTabFolder folder : (List<DragTabFolder>)folders) {
				if (folder.isDisposed()) continue;
				
				return folder;
			}
			Logger.error("No valid folder found, creating new!");
			DragTabFolder folder = createRootFolder();
			
			return folder;
		}
		return lastActiveItem.getFolder();
	}
	
	
	public boolean isWelcomeShown() {
		return showWelcome;
	}

	/** Get the control of the active item, if it's of the type specified by the
	 * passed class.  Otherwise, return null.
	 */
	public Object getControlOfType(Class klass) {
		Control c = getActiveControl();
		if (klass.isInstance(c) == false) return null;
		return c;
	}
	
	/** Count the open tabs in all folders */
	public int countItems() {
		int count = 0;
		for( DragTabFolder folder : (List<DragTabFolder>)folders ){
			if ( SwtUtils.isNullOrDisposed(folder) ) continue;
			count += folder.getItemCount();
		}
		return count;
	}

	/** Get the active item. */
	public ClosableTab getActiveItem() {
		DragTabFolder f = getActiveFolder();
		return (f == null) ? null : f.getSelectedTab();
	}
	
	/** Get the active control. */
	public Control getActiveControl() {
		ClosableTab item = getActiveItem();
		if (item == null || item.isDisposed()) return null;
		return item.getControl();
	}
	
	/**
	 * Locate the ClosableTab for a given control.
	 */
	public ClosableTab findItem(Control control) {
		for( DragTabFolder folder : (List<DragTabFolder>)folders ){
			if( folder.isDisposed() ) continue;
			for (ClosableTab item : folder.getAllTabs()) {
				if (item.isDisposed() == false && item.getControl() == control) {
					return item;
				}
			}
		}
		return null;
	}
	
	/** Get all items in all folders (open tabs) */
	public ClosableTab[] getAllItems() {
		List<ClosableTab> l = new ArrayList<ClosableTab>();
		folders.forEach((Consumer<DragTabFolder>) folder->l.addAll(Arrays.asList(folder.getAllTabs())));
		return (ClosableTab[])l.toArray(new ClosableTab[l.size()]);
	}
	
	/** Select the given item. */
	public void selectItem(ClosableTab item) {
		// Explicitly selecting any tab removes the welcome tab.
		item.getFolder().setSelection(item);
		disposeWelcomeTab();
		selectionChanged();
	}
	
	public void activateControl(Control c) {
		ClosableTab item = findItem(c);
		if (item != null) {
			selectItem(item);
		}
	}

	/**
	 Add a selection listener factory; the listener it creates is added to every folder.
	 */
	public void addSelectionListenerFactory(SelectionListenerFactory listener) {
		selectionFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.addSelectionListener((SelectionListener)listener.apply(folder)));
	}
	/**
	 Add a focus listener factory; the listener it creates is added to every folder.
	 */
	public void addFocusListenerFactory(FocusListenerFactory listener) {
		focusFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.addFocusListener((FocusListener)listener.apply(folder)));
	}

	/**
	 Add a mouse listener factory; the listener it creates is added to every folder.
	 */
	public void addMouseListenerFactory(MouseListenerFactory listener) {
		mouseFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.addMouseListener((MouseListener)listener.apply(folder)));
	}
	/** Add a generic event handler factory.  It returns the event type and the listener
	  * to add to a folder; it is applied to every existing folder and to every new one.
	  */
	public void addListenerFactory(EventListenerFactory listener) {
		listenerFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->{
			Pair<Integer, Listener> param = (Pair<Integer, Listener>)listener.apply(folder);
			folder.addListener(param.getFirst(), param.getSecond());
		});
	}
	/** Adds a paint listener factory.  See #addListenerFactory for an explanation */
	public void addPaintListenerFactory(PaintListenerFactory listener) {
		paintFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.addPaintListener((PaintListener)listener.apply(folder)));
	}
	
	/** @see DragTabFolder#addCTabFolder2Listener */
	public void addTabFolderListenerFactory(TabFolderListenerFactory listener) {
		tabFolderFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.addCTabFolder2Listener((CTabFolder2Listener)listener.apply(folder)));
	}
	
	/** Add a shell listener factory, applied to the shells of the existing folders. */
	public void addShellListenerFactory(ShellListenerFactory listener) {
		// This listener is added to each existing folder's shell. Folders created later do not get
		// one from addListeners.
		shellFactories.add(listener);
		folders.forEach((Consumer<DragTabFolder>) folder->folder.getShell().addShellListener((ShellListener)listener.apply(folder)));
	}
	
	/** Add event listeners to a newly added folder. */
	protected void addListeners(DragTabFolder folder) {
		selectionFactories.forEach((Consumer<SelectionListenerFactory>) f->folder.addSelectionListener((SelectionListener)f.apply(folder)));
		focusFactories.forEach((Consumer<FocusListenerFactory>) f->folder.addFocusListener((FocusListener)f.apply(folder)));
		mouseFactories.forEach((Consumer<MouseListenerFactory>) f->folder.addMouseListener((MouseListener)f.apply(folder)));
		listenerFactories.forEach((Consumer<EventListenerFactory>) f->{
			Pair<Integer, Listener> param = (Pair<Integer, Listener>)f.apply(folder);
			folder.addListener(param.getFirst(), param.getSecond());
		});
		paintFactories.forEach((Consumer<PaintListenerFactory>) f->folder.addPaintListener((PaintListener)f.apply(folder)));
		tabFolderFactories.forEach((Consumer<TabFolderListenerFactory>) f->folder.addCTabFolder2Listener((CTabFolder2Listener)f.apply(folder)));
	}
	
	/** Add a callback that is passed to every new item. */
	public void addItemCallback(ItemCallback callback) {
		itemCallbacks.add(callback);
	}
	
	public void addItemListenerFactory(ItemListenerFactory callback) {
		itemListenerFactories.add(callback);
	}
	
	/** Passes the item callbacks and listener factories to a new item. */
	protected void initItem(ClosableTab i) {
		// Item callbacks become the item's listener factories. Item listener factories become
		// dispose hooks.
		itemCallbacks.forEach(f->i.addListenerFactory((ItemCallback)f));
		itemListenerFactories.forEach(f->i.addDisposeHook((ItemListenerFactory)f));
	}

	/** Determine whether the tab area has been disposed.
	 */
	public boolean isDisposed() {
		return rootComposite.isDisposed();
	}
	
	/** Retrieve the parent shell of the tab area */
	public Shell getShell() {
		// This returns null once the root composite is disposed.
		if (SwtUtils.isNullOrDisposed(rootComposite)) return null;
		
		return rootComposite.getShell();
	}
	
	public TabDragHandler getEventRouter() {
		return eventRouter;
	}

	// =====================
	// Static methods
	// =====================
	
	public static Collection<DockAreaRegistry> getAllManagers() {
		// return a copy
		List<DockAreaRegistry> list = new ArrayList<>(shellRegistry.values());
		return list;
	}
	
	/** Return the DockAreaRegistry registered for the shell.
	 */
	public static DockAreaRegistry getManager(Shell shell) {
		return (DockAreaRegistry) shellRegistry.get(shell);
	}
	
	public static void redrawAll() {
		for (DockAreaRegistry manager : (Collection<DockAreaRegistry>)shellRegistry.values()) {
			manager.redraw();
		}
	}
	
	/** Unregister a shell
	 * 
	 * @param shell
	 */
	public static void unregister(Shell shell) {
		shellRegistry.remove(shell);
	}

	/** Disposes the shells of all registered managers; failures are logged and ignored.
	 */
	public static void disposeAll() {
		// The inner catch lets the loop continue past one shell that fails to dispose. The outer
		// catch ends the loop on any other failure.
		try {
			for (DockAreaRegistry manager : (Collection<DockAreaRegistry>)shellRegistry.values()) {
				if( manager != null ){
					Shell shell = manager.getShell();
					if ( SwtUtils.isNullOrDisposed(shell) == false )
						try{
							shell.dispose();
						}catch( Throwable e ){
							Logger.debug("Couldn't dispose shell: ",e);
						}
				}
			}
		}catch( Throwable e ){
			Logger.debug("Failed to dispose all shells: ",e);
		}
	}
	
	public static ClosableTab findItemForControl(Control c) {
		// The first registry that holds the control wins.
		for (DockAreaRegistry manager : (Collection<DockAreaRegistry>)shellRegistry.values()) {
			if (manager == null) continue;
			ClosableTab item = manager.findItem(c);
			if (SwtUtils.isNullOrDisposed(item) == false) return item;
		}
		return null;
	}

	protected SashContainer createSash(Composite parent, int orientation) {
		// Every sash is tracked so that onItemDisposed can dispose it or collapse it later.
		SashContainer newSash=new NumberedSash(parent, orientation);
		sashes.add(newSash);
		return newSash;
	}
	
	/** Convenience method to redraw the folders */
	public void redraw() {
		if (SwtUtils.isNullOrDisposed(rootComposite)) return;
		rootComposite.redraw();
		
		folders.forEach((Consumer<DragTabFolder>) Control::redraw);
	}
}
