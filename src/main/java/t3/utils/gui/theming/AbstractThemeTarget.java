/*
 * Buffers per-key colors in a pending map until commit. On commit, the pending set becomes the
 * committed set, and every committed value is handed to the subclass's applyValue, followed by
 * afterCommit. The target object is held only through a WeakReference.
 */
package t3.utils.gui.theming;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class AbstractThemeTarget implements ThemeTarget {
	
	protected final WeakReference targetRef;
	private final Map pendingValues = new HashMap<>();
	private final Map committedValues = new HashMap<>();
	
	public AbstractThemeTarget(Object target) {
		this.targetRef = new WeakReference<>(target);
	}

	@Override
	public final void unset(String key) {
		pendingValues.remove(key);
	};

	@Override
	public final void set(String key, Integer rgb) {
		// A null rgb is stored as Optional.empty, so the key still counts as set and is applied
		// with no color.
		pendingValues.put(key, Optional.ofNullable(rgb));
	}
	
	@Override
	public final void commit() {
		// Drop committed values that are no longer pending.
		((List) committedValues.keySet().stream().collect(Collectors.toList())).forEach(key -> {
			if (!pendingValues.containsKey(key)) {
				committedValues.remove(key); // Clear removed values
			}
		});
		// Transfer new values to committed map.
		pendingValues.forEach((k, v) -> {
			committedValues.put(k, v);
		});
		// Because pending is emptied here, each commit must be preceded by a full round of set
		// calls, or the committed keys are dropped.
		pendingValues.clear();
		committedValues.forEach((k, v) -> {
			applyValue((String) k, (Optional) v);
		});
		afterCommit();
	};
	
	protected abstract Optional resolveValue(String key);

	protected abstract void applyValue(String key, Optional rgb);
	
	public void afterCommit() { };

}
