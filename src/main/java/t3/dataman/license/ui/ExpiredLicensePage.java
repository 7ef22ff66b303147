/*
 * Builds the wizard page shown when a license or trial can no longer be used. The constructor
 * picks a title and message from the LicenseInfo flags, then createControl lays out a header, a
 * two-column grid of button-and-text option rows, and extra links. Each row either opens an
 * external URL with Program.launch or calls setSelection with a LicenseType. setSelection stores
 * that choice, refreshes the host and moves the wizard on. The host moves the choice through the
 * model: loadModel writes the stored selection into LicenseFormState, and updateModel clears it.
 */
package t3.dataman.license.ui;

import static t3.utils.ui.GridDataBuilder.gridData;
import static t3.utils.ui.GridDataBuilder.gridDataDefaults;
import static t3.utils.ui.LayoutBuilder.gridLayout;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.Edition;
import app.utils.ExternalLink;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

public class ExpiredLicensePage implements PageContent {

	/**
	 * Flags that decide the title, the message and which option rows exist; read by both the
	 * constructor and createControl.
	 */
	private final LicenseInfo licenseState;
	private final WizardCallbacks pageHost;
	/**
	 * Stays null until a row or the non-commercial dialog picks a type; a declined dialog sets it
	 * back to null.
	 */
	private LicenseType selection = null;
	private final String title;
	private final String message;

	public ExpiredLicensePage(LicenseInfo licenseState, Composite content, WizardCallbacks pageHost) {
		this.licenseState = licenseState;
		this.pageHost = pageHost;
		
		// The inactive status is tested first, so it wins over the evaluation and grace flags. For
		// example, inactive with supportsUpdates false and isSubscription true gives "Your license
		// has expired".
		if (licenseState.isStatusInactive) {
			
			if (licenseState.supportsUpdates) {
				title = "Your non-commercial license has expired";
				message = "Thank you for using the non-commercial license of Acme Workbench. To continue enjoying Acme Workbench, please renew your license:";
			} else if (licenseState.isSubscription) {
				title = "Your license has expired";
				message = "Thanks for using Acme Workbench! It seems we have reached your license's expiration date. Please choose what to do next:";				
			} else {
				title = "Your registered license cannot be used with this version of Acme Workbench";
				message = "Thanks for using Acme Workbench! Your license is not valid for this version of Acme Workbench. Please enter a valid license:";				
			}
			

		} else if (licenseState.isEvaluation || licenseState.isGrace) {
			title = "Your 30-day trial has come to an end";
			message = "Thank you for completing your evaluation of Acme Workbench. To continue enjoying all of its benefits and time-saving features, now's the time to purchase a license.";
		} else {
			title = "Your 7-day extended trial has come to an end";
			message = "Thank you for completing your extended evaluation of Acme Workbench. To continue enjoying all of its benefits and time-saving features, now's the time to purchase a license.";
		}
		
		
		
		// Runs last because the layout reads message and licenseState, and both must already be
		// assigned.
		createControl(content);
	}

	/**
	 * Called by option rows and by NonCommercialSelectionListener, so one click both chooses and
	 * advances. The field is assigned before refresh and onNext, so the host sees the new value if
	 * it reads the page during those calls.
	 */
	void setSelection(LicenseType selection) {
		this.selection = selection;
		pageHost.refresh();
		pageHost.onNext();
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Ignores the model argument and clears only the page's own choice.
	 */
	public void reset(LicenseFormState model) {
		selection = null;
	}

	/**
	 * Copies the choice as is, null included; LicenseWizard.applyChoice does nothing for a null
	 * type.
	 */
	public void writeTo(LicenseFormState model) {
		model.licenseType = selection;
	}

	/**
	 * The layout is a single-column canvas with a 650-pixel width hint. Below it sit a two-column
	 * header (icon and message), the option grid, and the trailing links, all in that order.
	 */
	private void createControl(Composite container) {

		Composite canvas = new Composite(container, SWT.NONE);
		canvas.setLayout(gridLayout().numColumns(1).equalWidth(false).margins(5, 5).spacing(15, 0).create());
		canvas.setLayoutData(gridData().align(SWT.FILL, SWT.FILL).hint(650, -1).grab(true, true).create());

		Composite header = new Composite(canvas, SWT.NONE);
		header.setLayout(gridLayout().numColumns(2).equalWidth(false).margins(5, 0).create());
		header.setLayoutData(gridDataDefaults().align(SWT.FILL, SWT.FILL).create());

		Label icon = new Label(header, SWT.NONE);
		icon.setImage(ImageCache.getImage("/t3/utils/fi/32x32/tick.png"));
		icon.setLayoutData(gridData().align(SWT.LEFT, SWT.TOP).grab(false, false).create());

		Link link = new Link(header, SWT.WRAP);
		// A width hint of 1 together with horizontal grab keeps the wrapping text from widening
		// the dialog; it fills whatever width the column gets and wraps there.
		link.setLayoutData(gridData().align(SWT.FILL, SWT.CENTER).indent(20, 0).hint(1, -1).grab(true, false).create());
		link.setText(message);
		
		Link purchaseLink = new Link(canvas, SWT.WRAP);
		purchaseLink.setLayoutData(gridData().align(SWT.FILL, SWT.CENTER).span(2,1).indent(0,0).grab(true, false).create());

		SwtUtils.activateLinks(link);
		
		Composite group = new Composite(canvas, SWT.NONE);
		group.setLayout(gridLayout().numColumns(2).margins(5, 15).create());
		group.setLayoutData(gridDataDefaults().align(SWT.FILL, SWT.FILL).create());


		// Inactive licenses without update support get Renew and, for some editions, Upgrade. All
		// other states get a single Buy Now row.
		if (licenseState.isStatusInactive && !licenseState.supportsUpdates) {
			Edition currentEdition = licenseState.currentLicense.getEdition(); 
			
			ExternalLink renewLink;
			// Maps the edition to its renew page, and any edition not listed uses the generic
			// renew link. For example, ENTERPRISE maps to PRODUCTS_RENEW_ENTERPRISE and gets no
			// Upgrade row, because the check below allows only CORE and PRO.
			switch(currentEdition) {
			case CORE:
				renewLink = ExternalLink.PRODUCTS_RENEW_CORE;
				break;
			case PRO:
				renewLink = ExternalLink.PRODUCTS_RENEW_PRO;
				break;
			case ENTERPRISE:
				renewLink = ExternalLink.PRODUCTS_RENEW_ENTERPRISE;
				break;
			default:
				renewLink = ExternalLink.PRODUCTS_RENEW;
			}
			
			// renewLink is assigned exactly once on every switch path, so it is effectively final
			// and can be captured by the lambda.
			addOptionRow(group, "Renew Now", "I’d like to renew my license.", () -> Program.launch(renewLink.getUrl()));
			
			if (currentEdition == Edition.CORE || 
					currentEdition == Edition.PRO) {
				addOptionRow(group, "Upgrade Now", "I’d like to upgrade my license.", () -> Program.launch(ExternalLink.UPGRADE_LICENSE.getUrl()));
			}
			
		} else {
			addOptionRow(group, "Buy Now", "I’d like to purchase a license.", () -> Program.launch(ExternalLink.PRODUCTS.getUrl()));
		}
		
		// Evaluation is tested before grace, so a state with both flags shows Extend Trial; both
		// rows select LicenseType.Trial.
		if (licenseState.isEvaluation) {
			addOptionRow(group, "Extend Trial", "I’d like to extend my trial for 7 days.", () -> setSelection(LicenseType.Trial));
		} else if (licenseState.isGrace) {
			addOptionRow(group, "Start Trial", "I want to try all features of Acme Workbench Enterprise for 30 days for free (this also allows commercial usage).", () -> setSelection(LicenseType.Trial));
		}
		// Added in every state, so the option grid always offers a way to enter a key.
		addOptionRow(group, "Enter License Key", "I already have a license key.", () -> setSelection(LicenseType.Registered));

		if (licenseState.isStatusInactive && licenseState.supportsUpdates) {
			addOptionRow(group, "Renew", "Apply for a new non-commercial license.", () -> Program.launch(ExternalLink.PRODUCTS_REQUEST_NON_COMMERCIAL.getUrl()));			
		}
		
		// The non-commercial text and its dialog link appear only when canEdit is set.
		if (licenseState.canEdit) {
			createNonCommercialLinks(canvas);
		}

		Link contact = new Link(canvas, SWT.WRAP);
		contact.setLayoutData(linkLayoutData().indent(0, 20).create());
		contact.setText("Are you waiting for your procurement team to finalize the purchase? Get in touch with us at <a href=\"mailto:" + ExternalLink.SALES_EMAIL + "\">" + ExternalLink.SALES_EMAIL + "</a> now. We’ll be more than happy to send you a temporary license key.");
		SwtUtils.activateLinks(contact);
		

	}

	/**
	 * The first link's anchor is wired to NonCommercialSelectionListener instead of activateLinks,
	 * so clicking it opens the dialog and updates the page's selection. The second link's anchor
	 * points to the products URL.
	 */
	private void createNonCommercialLinks(Composite container) {
		Link link = new Link(container, SWT.WRAP);
		link.setLayoutData(linkLayoutData().indent(0,20).create());
		link.setText("If you’re working on a non-commercial project and would like to use Acme Workbench for the project’s duration, our free, <a href=\"non-commercial\">non-commercial edition</a> gives you access to all Core features and lets you keep three connections active in the Connection Manager.");
		link.addSelectionListener(new NonCommercialSelectionListener(this, container));

		Link link2 = new Link(container, SWT.WRAP);
		link2.setLayoutData(linkLayoutData().indent(0,20).create());
		link2.setText("If you're getting paid for the work Acme Workbench's helping you accomplish, we kindly ask that you consider our engineers - who also work very hard to build Acme Workbench - and upgrade to a commercial license, which can be had for less than the cost of a cup of good coffee per week: <a href=\"" + ExternalLink.PRODUCTS + "\">" + ExternalLink.PRODUCTS +"</a>");
		SwtUtils.activateLinks(link2);
	}

	
	

	/**
	 * Returns the builder before create() so callers can add an indent first; the 400-pixel hint
	 * bounds the width the wrapped text asks for.
	 */
	private static GridDataBuilder linkLayoutData() {
		GridDataBuilder layoutData = gridData().align(SWT.FILL, SWT.CENTER).hint(400, -1).grab(true, false);
		return layoutData;
	}

	/**
	 * Adds exactly two cells, a button and a wrapping text, so in the two-column group each call
	 * fills one row and the call order is the row order.
	 */
	private void addOptionRow(Composite container, String buttonText, String text, Runnable action) {
		
		Button button = new Button(container, SWT.NONE);
		button.setLayoutData(gridData().align(SWT.FILL, SWT.TOP).grab(false, false).create());
		button.setText(buttonText);
		button.addSelectionListener(new ActionSelectionListener(this, action));
		
		Link label = new Link(container, SWT.WRAP);
		label.setLayoutData(gridData().align(SWT.FILL, SWT.CENTER).hint(400, -1).indent(20, 0).grab(true, false).create());
		label.setText(text);
		SwtUtils.activateLinks(label);
		
		
	}


	/**
	 * The cast assumes the wizard model is a LicenseFormState; any other Serializable throws
	 * ClassCastException.
	 */
	@Override
	public void loadModel(Serializable model) {
		writeTo((LicenseFormState) model);
	}

	@Override
	public void updateModel(Serializable model) {
		reset((LicenseFormState) model);
	}

}
