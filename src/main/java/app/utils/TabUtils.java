/*
 * Collects the tabs of an SWT tab folder that show a close button on one side of a given tab,
 * which is itself never included.
 */
package app.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

public final class TabUtils {
	public static List<CTabItem> getCloseableTabsToRight(CTabItem cti) {
		// A tab that is not showing is rejected before the folder is read.
		if (!cti.isShowing()) {
			throw new IllegalArgumentException("tab should be visible");
		}
		List<CTabItem> ctis = new ArrayList<>();
		CTabFolder tabFolder = cti.getParent();
		int tabPosition = tabFolder.indexOf(cti);
		// Walks from the next tab to the last, so the list runs left to right.
		for (int i = tabPosition + 1; i < tabFolder.getItemCount(); ++i) {
			if (tabFolder.getItem(i).getShowClose()) {
				ctis.add(tabFolder.getItem(i));
			}
		}
		return ctis;
	}

	public static List<CTabItem> getCloseableTabsToLeft(CTabItem cti) {
		// Same visibility requirement as for the tabs to the right.
		if (!cti.isShowing()) {
			throw new IllegalArgumentException("tab should be visible");
		}
		List<CTabItem> ctis = new ArrayList<>();
		CTabFolder tabFolder = cti.getParent();
		int tabPosition = tabFolder.indexOf(cti);
		// Walks outward from the given tab, so the nearest tab comes first and the list runs right
		// to left.
		for (int i = tabPosition - 1; i >= 0; --i) {
			if (tabFolder.getItem(i).getShowClose()) {
				ctis.add(tabFolder.getItem(i));
			}
		}
		return ctis;
	}

}
