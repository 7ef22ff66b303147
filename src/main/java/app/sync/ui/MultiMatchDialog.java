/*
 * A modal, resizable dialog that shows one RowDifference pair in a DocumentMatchPanel. Callers
 * must call setPair, setLeftSide, setRightSide and setOptions before opening it. createDialogArea
 * hands those fields to the panel, and resizeToContents reads pair and options without null
 * checks. The button bar holds a Legend link, a grabbing spacer label and a Close button that
 * carries OK_ID.
 */
package app.sync.ui;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.comparison.ComparisonConfig;
import app.comparison.RowDifference;
import app.utils.connman.MongoConnection;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;

public class MultiMatchDialog extends BaseDialog
{
	private RowDifference pair;
	private DocumentMatchPanel matchView;
	
	private MongoConnection leftSide;
	private MongoConnection rightSide;
	private ComparisonConfig options;
	
	
	public MultiMatchDialog(Shell shell)
	{
		super(shell);
		// With block on open set, open does not return until the dialog is closed.
		setBlockOnOpen(true);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
		setTitle("Multiple Match - Differences");		
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		Link link = new Link(parent, SWT.PUSH);
		link.setText("<a>Legend</a>");
		link.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).create());
		link.addSelectionListener(new LegendLinkListener(this));
		
		// The overridden addSpacer reconfigures the bar's grid before the spacer label is added,
		// so the Close button created next follows it.
		addSpacer(parent);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		// The 900 by 400 hint sets the preferred size of the area, and grab lets it grow with the
		// shell.
		container.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(900, 400).create());
		container.setLayout(PopupUtils.createGridLayout(1));
		
		matchView = new DocumentMatchPanel(container);
		matchView.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		// The values stored by the setters are consumed here, so they have to be set before the
		// dialog area is created.
		matchView.setSourceConnection(leftSide);
		matchView.setTargetConnection(rightSide);
		matchView.setComparison(options);
		matchView.loadDocuments(pair);
		
		return container;
	}
	
	
	@Override
	protected void resizeToContents()
	{
		// The first element of the display pair becomes the match key text and the second the
		// match value text. The collection labels come from the source and target configs of
		// options.
		Pair<String, String> pairDisplay = pair.toDisplayPair();
		matchView.setMatchKeyText(pairDisplay.getFirst());
		matchView.setMatchValueText(pairDisplay.getSecond());
		matchView.updateCollectionLabels(options.getSourceConfig(), options.getTargetConfig());
	}
	
	
	@Override
	protected void initContents()
	{
		super.initContents();
	}

	
	@Override
	protected Control createButtonBar(Composite parent)
	{
		Control container = super.createButtonBar(parent);
		// The bar grabs horizontal space, so the grabbing spacer inside it widens with the dialog.
		container.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).grab(true, false).create());
		return container;
	}

	
	/**
	 * Sets the parent grid to three columns of unequal width, then adds an empty label that grabs
	 * horizontal space.
	 */
	@Override
	protected void addSpacer(Composite parent)
	{
		((GridLayout)parent.getLayout()).numColumns = 3;
		((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
		
		Label spacer = new Label(parent, SWT.NONE);
		spacer.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, false).create());
	}
	
	
	public void setPair(RowDifference pair)
	{
		this.pair = pair;
	}
	
	
	public void setLeftSide(MongoConnection leftSide)
	{
		this.leftSide = leftSide;
	}
	
	
	public void setRightSide(MongoConnection rightSide)
	{
		this.rightSide = rightSide;
	}
	
	
	public void setOptions(ComparisonConfig options)
	{
		this.options = options;
	}
}
