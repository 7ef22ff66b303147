/*
 * Creates a described panel as a child of the given composite.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

interface DescribedPanelFactory {
    DescribedPanel create(Composite parent);
}
