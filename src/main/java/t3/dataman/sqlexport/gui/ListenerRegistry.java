/*
 * Keeps Consumer listeners in the order they were added, and fire passes an Enum event to each in
 * that order. removeListener removes only the first equal entry, so a listener added twice stays
 * registered once.
 */
package t3.dataman.sqlexport.gui;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

public class ListenerRegistry {

	@SuppressWarnings("rawtypes")
	private List listeners = new LinkedList<>();

	@SuppressWarnings("unchecked")
	public void fire(Enum event) {
		listeners.forEach(o -> ((Consumer<Enum>) o).accept(event));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addListener(Consumer listener) {
		listeners.add(listener);
	}

	@SuppressWarnings({ "rawtypes"})
	public void removeListener(Consumer listener) {
		listeners.remove(listener);
	}

}
