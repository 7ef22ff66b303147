/*
 * Classifies how a compared item relates across a source and a target: identical, present on one
 * side only, or differing, with variants suffixed by side. initColours must run with a Display
 * before getSyncColour returns anything but null. It gives each family one shared light tint, and
 * IDENTICAL never gets one. dispose releases those shared colours. The static sets group kinds for
 * membership tests, and getOtherSideType maps a kind to its counterpart on the opposite side.
 */
package app.utils.document;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public enum DiffType {
	IDENTICAL, // zero diff
	SOURCE_ONLY, SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE,
	TARGET_ONLY, TARGET_ONLY_SOURCE_SIDE, TARGET_ONLY_TARGET_SIDE,
	DIFFERING, DIFFERING_SOURCE_SIDE, DIFFERING_TARGET_SIDE;

	/**
	 * Enum constants are singletons, so this colour is shared by every user of the constant; it is
	 * assigned only through setSyncColour.
	 */
	private Color syncColour;
	
	public Color getSyncColour() {
		return syncColour;
	}

	/**
	 * Each of the three shared colours is disposed only if initColours has created it.
	 */
	public static void dispose() {
		if (differingColour != null) differingColour.dispose();
		if (sourceOnlyColour != null) sourceOnlyColour.dispose();
		if (targetOnlyColour != null) targetOnlyColour.dispose();
	}

	public void setSyncColour(Color syncColour) {
		this.syncColour = syncColour;
	}
	public static Color differingColour = null;
	public static Color sourceOnlyColour = null;
	public static Color targetOnlyColour = null;
	
	/**
	 * Creates three colours on the given display and hands every constant of a family the same
	 * instance; for example SOURCE_ONLY and both of its side variants all get sourceOnlyColour.
	 */
	public static void initColours(Display display) {
		differingColour = new Color(display, 255, 255, 230);
		sourceOnlyColour = new Color(display, 230, 255, 230);
		targetOnlyColour = new Color(display, 255, 230, 230);
		SOURCE_ONLY.setSyncColour(sourceOnlyColour);
		SOURCE_ONLY_SOURCE_SIDE.setSyncColour(sourceOnlyColour);
		SOURCE_ONLY_TARGET_SIDE.setSyncColour(sourceOnlyColour);
		TARGET_ONLY.setSyncColour(targetOnlyColour);
		TARGET_ONLY_SOURCE_SIDE.setSyncColour(targetOnlyColour);
		TARGET_ONLY_TARGET_SIDE.setSyncColour(targetOnlyColour);
		DIFFERING.setSyncColour(differingColour);
		DIFFERING_SOURCE_SIDE.setSyncColour(differingColour);
		DIFFERING_TARGET_SIDE.setSyncColour(differingColour);
	}

	/**
	 * Only the side-specific single-side kinds are members; the bare SOURCE_ONLY and TARGET_ONLY
	 * are not.
	 */
	public static final Set ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_SOURCE_SIDE, 
																	   SOURCE_ONLY_TARGET_SIDE, 
																	   TARGET_ONLY_SOURCE_SIDE, 
																	   TARGET_ONLY_TARGET_SIDE);
	
	/**
	 * Single-side kinds as seen from the side that lacks the item, for example a source-only item
	 * on the target side.
	 */
	public static final Set ONE_SIDE_OTHER_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_TARGET_SIDE, 
			   													  TARGET_ONLY_SOURCE_SIDE);

	public static final Set IDENTICAL_OR_DIFFERING = EnumSet.of(IDENTICAL, DIFFERING, DIFFERING_SOURCE_SIDE, DIFFERING_TARGET_SIDE);

	/**
	 * Swaps the side suffix and keeps the family, so DIFFERING_SOURCE_SIDE becomes
	 * DIFFERING_TARGET_SIDE. Kinds without a side, such as IDENTICAL or SOURCE_ONLY, map to
	 * themselves.
	 */
	public DiffType getOtherSideType() {

		switch (this) {
			case SOURCE_ONLY_SOURCE_SIDE: return SOURCE_ONLY_TARGET_SIDE;
			case SOURCE_ONLY_TARGET_SIDE: return SOURCE_ONLY_SOURCE_SIDE;
			case TARGET_ONLY_SOURCE_SIDE: return TARGET_ONLY_TARGET_SIDE;
			case TARGET_ONLY_TARGET_SIDE: return TARGET_ONLY_SOURCE_SIDE;
			case DIFFERING_SOURCE_SIDE: return DIFFERING_TARGET_SIDE;
			case DIFFERING_TARGET_SIDE: return DIFFERING_SOURCE_SIDE;
			default: return this;
		}
	
	}
	
}
