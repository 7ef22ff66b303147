/*
 * Wraps a read-only combo that lists labels for a fixed list of options and tracks the chosen
 * option by its index. Clicks in the combo pass through SelectionFilterListener, which asks each
 * filter and then either reverts the combo or stores the new index and notifies listeners.
 * selectOption and its aliases change the index without filtering or notifying. options, combo,
 * selectedIndex and selectionFilters are package-visible for that listener.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public final class ListPanel<T> extends Composite {

    private final Function<? super T, String> labelFunction;
    final Combo combo;
    int selectedIndex;
    List<T> options;
    final List<Predicate<? super T>> selectionFilters = new ArrayList<>();
    private final List<Consumer<? super T>> selectionListeners = new ArrayList<>();

    public ListPanel(Composite parent, List<? extends T> options, T selectedOption, Function<? super T, String> labelFunction) {
        this(parent, labelFunction);
        setOptions(options, selectedOption);
    }

    public ListPanel(Composite parent, List<? extends T> options, Function<? super T, String> labelFunction) {
        this(parent, options, null, labelFunction);
    }

    public ListPanel(Composite parent, Function<? super T, String> labelFunction) {
        super(parent, SWT.NONE);
        this.labelFunction = labelFunction;
        setLayout(LayoutBuilder.newCompactBuilder().create());
        combo = new Combo(this, SWT.SIMPLE | SWT.READ_ONLY | SWT.DROP_DOWN);
        combo.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        combo.addSelectionListener(new SelectionFilterListener<>(this));
    }

    public void setOptions(List<? extends T> options, T selectedOption) {
        // Keeps an unmodifiable copy, so later changes to the caller's list cannot shift the
        // indexes that selection relies on.
        this.options = Collections.unmodifiableList(new ArrayList<>(options));
        combo.removeAll();
        // Options whose label is null are not added, so the combo can then hold fewer items than
        // options.
        options.stream().map(labelFunction).filter(x -> x != null).forEach(combo::add);
        try {
            // A selected option that is absent or null falls back to index 0, and the catch covers
            // lists whose indexOf rejects null. With [A,B,C], selecting C gives 2 and selecting D
            // gives 0.
            selectedIndex = options.indexOf(selectedOption);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        } catch (NullPointerException nex) {
            selectedIndex = 0;
        }
        // Keeps select within the combo's items; for example, an empty option list leaves
        // selectedIndex at 0 with nothing selected.
        if (selectedIndex < combo.getItemCount()) {
            combo.select(selectedIndex);
        }
    }

    public static <E extends Enum<?>> ListPanel<E> createForEnum(Composite parent, Class<E> enumClass, E defaultValue,
            Function<? super E, String> labelFunction) {
        return new ListPanel<>(parent, Arrays.asList(enumClass.getEnumConstants()), defaultValue, labelFunction);
    }

    public static <E extends Enum<?>> ListPanel<E> create(Composite parent, Class<E> enumClass, E defaultValue,
            Function<? super E, String> labelFunction) {
        return createForEnum(parent, enumClass, defaultValue, labelFunction);
    }

    public T getSelectedOption() {
        // Returns null when no option sits at the index, as after setOptions with an empty list.
        if (selectedIndex < 0 || selectedIndex >= options.size()) {
            return null;
        }
        return this.options.get(this.selectedIndex);
    }

    /**
     * Note that because this is not a filtered selection, filters are not applied
     * and listeners are not notified.
     */
    public void selectOption(T option) {
        // The lookup uses equals. An unknown option throws IllegalArgumentException, and choosing
        // the current option changes nothing.
        int idx = options.indexOf(option);
        if (idx < 0) {
            throw new IllegalArgumentException("item not found");
        }
        if (idx != selectedIndex && idx >= 0) {
            this.selectedIndex = idx;
            combo.select(this.selectedIndex);
        }
    }

    public List<T> getOptions() {
        return this.options;
    }

    /**
     * Listeners run in the order they were added.
     */
    final void notifySelectionListeners(T selected) {
        selectionListeners.forEach(x -> x.accept(selected));
    }

    /**
     * Filters are checked in the order added, and the first one that rejects an option stops the
     * rest.
     */
    public void addSelectionFilter(Predicate<? super T> filter) {
        selectionFilters.add(filter);
    }

    public void addSelectionListener(Consumer<? super T> listener) {
        selectionListeners.add(listener);
    }

    /**
     * Like the other aliases below, this adds another listener and does not replace earlier ones.
     */
    public void onSelectionChanged(Consumer<? super T> listener) {
        addSelectionListener(listener);
    }

    public void onSelect(Consumer<? super T> listener) {
        addSelectionListener(listener);
    }

    public void setOnSelect(Consumer<? super T> listener) {
        addSelectionListener(listener);
    }

    public void setChangeListener(Consumer<? super T> listener) {
        addSelectionListener(listener);
    }

    public T getSelectedValue() {
        return getSelectedOption();
    }

    public void select(T option) {
        selectOption(option);
    }

    /**
     * Shows the given option as the current one, without notifying listeners.
     */
    public void setSelectedOption(T option) {
        selectOption(option);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
    }

    public int getOptionCount() {
        return options.size();
    }
}
