/*
 * Turns a document item's path into a strip of selectable items, one per field node or field type
 * on that path. Each item carries a shortened name or a type icon, a tooltip with percentages, and
 * its source node as user data. buildItems merges the new path into the remembered node list,
 * rebuilds every item, marks the one for the given item and notifies each listener.
 */
package sellafen;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.utils.docsview.FieldTypeIcons;
import javafx.scene.image.Image;

class FieldTreeModel implements StripModel {
	/**
	 * A set, so a listener added twice is notified once, and listeners are called in no fixed
	 * order.
	 */
	private final Set listeners;
	private List items;
	private StripItem selected;
	final ResultTabs owner;
	/**
	 * Path nodes last shown; this can be longer than the current item's path (see updateSource).
	 */
	private final List sourceNodes;

	FieldTreeModel(ResultTabs owner) {
		this.owner = owner;
		listeners = new HashSet<>();
		items = Collections.EMPTY_LIST;
		sourceNodes = new ArrayList<>();
	}

	@Override
	public List getItems() {
		return Collections.unmodifiableList(items);
	}

	@Override
	public int getMaxVisible() {
		return 10;
	}

	@Override
	public Optional getSelected() {
		return Optional.ofNullable(selected);
	}

	@Override
	public void select(final StripItem item) {
		// Identity check: re-selecting the current item sends no notification.
		if (item == selected)
			return;

		selected = item;
		notifyListeners(listener -> listener.onItemsChanged());
	}

	private void notifyListeners(Consumer<StripListener> c) {
		listeners.forEach(c);
	}

	@Override
	public void addListener(StripListener listener) {
		listeners.add(listener);
	}

	public void buildItems(final DocItem item) {
		// Percent format with exactly two decimals, so a probability of 0.5 shows as 50.00% in an
		// English locale.
		final NumberFormat format = NumberFormat.getPercentInstance();
		final List result = new ArrayList<>();

		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		// update source!
		updateSource(item.getPathNodes());

		for (int i = 0; i < sourceNodes.size(); i++) {
			final DocItem next = (DocItem) sourceNodes.get(i);
			StripItem strip;
			String tip;

			if (next instanceof FieldNode) {
				final FieldNode node = (FieldNode) sourceNodes.get(i);

				strip = new StripItem(ResultTabs.shorten(node.getName()));

				if (node.isRoot()) {
					tip = "This is the root document.";
				} else {
					tip = "Path: '" + ResultTabs.shorten(node.getPath()) + "'\n";
					if (!node.getParent().isRoot())
						tip += "Probability inside parent '" + ResultTabs.shorten(node.getParent().getName()) + "':" + format.format(node.getLocalProbability()) + "\n";

					tip += "Global Probability: " + format.format(node.getGlobalProbability()) + "\n";
				}

				strip.setTooltip(tip);
			} else if (next instanceof FieldSummary) {
				final FieldSummary sum = (FieldSummary) next;
				final FieldNode node = sum.getDocumentAncestor(); // parent

				// Types directly under the root document get no strip.
				if (node.isRoot())
					continue;

				strip = new StripItem();
				// The image is set only when an icon exists for the type.
				FieldTypeIcons.getFxIcon(sum.getType()).ifPresent(image -> strip.setImage((Image) image));

				tip = "Path: '" + ResultTabs.shorten(node.getPath()) + "' (" + sum.getTypeName() + ")\n" +
						"Probability for '" + ResultTabs.shorten(node.getName()) + "' being of type '" + sum.getTypeName() + "': " + format.format(sum.getProbability()) + "\n" +
						"Global Probability: " + format.format(sum.getProbability() * node.getGlobalProbability());
				strip.setTooltip(tip);
			} else {
				continue;
			}

			// Identity match marks the requested item; if no node matches, selected keeps its
			// earlier value.
			if (next == item)
				selected = strip;

			strip.setUserData(next);
			result.add(strip);
		}

		items = Collections.unmodifiableList(result);
		notifyListeners(listener -> listener.onSelectionChanged());
	}

	/**
	 * Nodes are compared by identity. Example: with [root,a,b] stored, a new [root,a] keeps all
	 * three nodes, so deeper nodes stay visible after moving up. A new [root,x], or any path of
	 * equal or greater length, replaces the list.
	 */
	private void updateSource(final List list) {
		if (sourceNodes.size() > list.size()) {
			// keep the longer history only while the new list is a prefix of it
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != sourceNodes.get(i)) {
					sourceNodes.clear(); // re-create
					break;
				}
			}
		}

		// Also reached after the clear above, since the size is then zero.
		if (sourceNodes.size() <= list.size()) {
			sourceNodes.clear();
			sourceNodes.addAll(list);
		}
	}

}
