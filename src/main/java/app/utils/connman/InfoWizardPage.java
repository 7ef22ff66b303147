/*
 * Shows the wizard's static first page: an image followed by a wrapping label that explains the
 * connection limit and the choices it leaves. The controls are built straight into the parent
 * composite from the constructor. updateModel and loadModel do nothing, so this page neither reads
 * nor changes the wizard state.
 */
package app.utils.connman;

import java.io.Serializable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.dataman.wizard.PageContent;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;

final class InfoWizardPage implements PageContent {
	
	final Composite composite;

	InfoWizardPage(Composite parent) {
		composite = parent;
		createControl(composite);
	}

	@Override
	public String getTitle() {
		return "Your free non-commercial license entitles you to keep three connections active";
	}

	@Override
	public void updateModel(Serializable model) {}

	@Override
	public void loadModel(Serializable model) {}

	private void createControl(Composite parent) {
		var label = new Label(parent, SWT.CENTER);
		// span(2, 1) makes the image cover two columns of the parent's grid and centers it.
		label.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).grab(true, false).align(SWT.CENTER, SWT.CENTER).create());

		label.setImage(ImageCache.getImage(
				"/t3/utils/connectionlimit/select-unrestricted-connections-first-page-databases.png"));
		
		// The limit of three is written into this text and is not taken from the wizard state, so
		// a different limit needs this text changed too.
		ConnectionLimitWizard.createLabel(parent, "Your free non-commercial license entitles you to keep three connections active. " + 
				"To work with an unlimited number of connections, please upgrade to a commercial license. " + 
				"A commercial edition can be had for less than the cost of a cup of good coffee per week. " + 
				"Reach out to sales@vendor.example if you need assistance." + 
				"\n\n" + 
				"To continue using your free non-commercial license, please click \"Next\" to select the three connections you want to keep active. This is the only time you can make this selection." + 
				"\n\n" + 
				"If you require more than three connections for your non-commercial project, please get in touch with us and tell us more about your needs. " + 
				"We\u2019ll be more than happy to sort you out with a custom non-commercial license." + 
				"\n\n" + 
				"Don\u2019t worry! Even with the three-connection limit, you\u2019ll still be able to export all of your connections at any time." + 
				"\n" + 
				"\n");
	}

}
