/*
 * Creates a DescribedPanel as a child of the given parent composite.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

interface PanelFactory {

	DescribedPanel create(Composite parent);
}
