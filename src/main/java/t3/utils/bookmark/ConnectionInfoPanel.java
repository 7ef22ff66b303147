/*
 * Base view panel that shows the connection's user, server, database and collection as a row of
 * icon and label pairs, and refreshes those labels when a query result arrives. It keeps the
 * SearchHost both as panel manager and as the source of the operation cache, and attaches its
 * shell to it on activation. When the layout changes, it hands a background operation to the
 * manager. A running foreground task is cancelled instead, after confirmation when refreshNeeded
 * is set.
 */
package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocumentsViewBase;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Shows the connection info (user, server, database, collection) at the top of a view.
 */
public abstract class ConnectionInfoPanel extends DocumentsViewBase {
	
	protected final SearchHost panelManager;
	protected Composite layoutComposite = null;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Label collectionLabel;
	protected Label userLabel;
	
	protected Label collectionIcon;
	protected Label userIcon;

    /**
     * operationFactory and the connection are taken from the arguments here. getUserName falls
     * back to an empty name while the connection or its credential is null.
     */
    public ConnectionInfoPanel(Composite parent, int style, SearchHost panelManager, MongoConnection connection) {
        super(parent, style, panelManager);
        this.panelManager = panelManager;
        this.operationFactory = panelManager.getCache();
        setConnection(connection);
        addDisposeListener(new OwnerDisposeListener(this));
    }

	/**
	 * Only the collection label grabs extra horizontal space, so it takes up any width left over
	 * in the row.
	 */
	protected void createControls() {
		layoutComposite = new Composite(this, SWT.NONE);
		layoutComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		layoutComposite.setLayout(LayoutBuilder.fillDefaults().numColumns(10).equalWidth(false).spacing(2, 0).margins(0, 0).extendedMargins(5, 5, 4, 0).create());
		
		
		userIcon = new Label(layoutComposite, SWT.NONE);
		userIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/user.png")); //$NON-NLS-1$
		userIcon.setLayoutData(GridDataBuilder.swtDefaults().exclude(false).create());
		
		userLabel = new Label(layoutComposite, SWT.NONE);
		userLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).exclude(false).create());
		SwtUtils.addCopyMenu(userLabel);
		
		// exclude removes the user pair from the grid entirely when no user name is known at this
		// point. onResult still sets userLabel's text but does not undo the exclusion.
		if (getUserName().isEmpty()) {
			((GridData)userIcon.getLayoutData()).exclude = true;
			((GridData)userLabel.getLayoutData()).exclude= true;
		}

		Label serverIcon = new Label(layoutComposite, SWT.NONE);
		serverIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png")); //$NON-NLS-1$
		
	    serverLabel = new Label(layoutComposite, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
		SwtUtils.addCopyMenu(serverLabel);
        
        Label databaseIcon = new Label(layoutComposite, SWT.NONE);
        databaseIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png")); //$NON-NLS-1$
        
        databaseLabel = new Label(layoutComposite, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
		SwtUtils.addCopyMenu(databaseLabel);
	    
	    collectionIcon = new Label(layoutComposite, SWT.NONE);
	    collectionIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));

		collectionLabel = new Label(layoutComposite, SWT.NONE);
		collectionLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
		SwtUtils.addCopyMenu(collectionLabel);

	}

	/**
	 * The base activation runs first, then this panel's shell is registered with the panel
	 * manager.
	 */
	@Override
	public void onActivate() {
		super.onActivate();
		
		panelManager.attachShell(getShell());
	}

    @Override
    protected void onLayoutChanged() {
        // When a background operation is present, its task is passed to the panel manager's
        // showDocument and nothing is cancelled.
        if (activeOperation != null) {
            Logger.debug("Cancelling background op " + activeOperation.getTask());
            panelManager.showDocument(activeOperation.getTask());

        } else {
            if (getCurrentOperation() != null) {

                // If results are pending a refresh and the user declines the discard prompt, the
                // method returns and the task keeps running.
                if (refreshNeeded) {
                    if (!SwtUtils.confirmCancelDiscard(getShell()))
                        return;
                }

                Logger.debug("Cancelling task " + getCurrentOperation());
                // The busy state is reset only after the task is cancelled, and only on this path.
                docActions.cancelTask(getCurrentOperation());
                resetBusyState();
            }
        }
    }

    @Override
    public void onResult(QueryState queryState, boolean sortCriteriaChanged) {
			    // SWT throws when setText is called on a disposed widget, and the labels below are
			    // disposed along with this panel.
			    if (isDisposed()) return;
			    super.onResult(queryState, sortCriteriaChanged);
			    
			    // A null queryState still reaches the base onResult but leaves the labels
			    // unchanged.
			    if (queryState != null) {
			      
			        serverLabel.setText(connection.getServerName());
			        databaseLabel.setText(queryState.getDatabase());

			        userLabel.setText(getUserName());
			        // A null or empty collection hides the icon with setVisible, which keeps its
			        // grid cell, and blanks the label.
			        if (queryState.getCollection() == null || queryState.getCollection().isEmpty()){
			        		collectionIcon.setVisible(false);
			        		collectionLabel.setText(""); //$NON-NLS-1$
			        }else{
			        		collectionIcon.setVisible(true);
			        		collectionLabel.setText(queryState.getCollection());
			        }
					// layout(true, true) recomputes this composite and all its descendants so the
					// new label texts get their sizes.
					layoutComposite.layout(true, true);
					// A query limited to one document sets this status text and marks hasResults.
					// Both steps are skipped when the status label is null or disposed.
					if (!SwtUtils.isNullOrDisposed(statusLabel) && queryState.getQuery().getLimit() == 1){
						statusLabel.setText("Found a document");
						hasResults = true;
					}
			        
			    }
    }

	/**
	 * Returns the credential's name, or an empty string when there is no connection or no
	 * credential.
	 */
	protected String getUserName() {
		String userName = ""; //default value. //$NON-NLS-1$
		
		if(connection!=null && connection.getCredential()!=null){
				userName = connection.getCredential().getName();
		}	
		return userName;
	}	
}
