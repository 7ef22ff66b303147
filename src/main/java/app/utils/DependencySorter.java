/*
 * Orders elements so each comes after the ones providing what it depends on. Each element is asked
 * for its dependencies and for what it provides; the satisfied set starts from the given items and
 * grows as elements are placed. sort throws CyclicDependencyException when some elements cannot be
 * placed, while sortLeniently appends those at the end in input order.
 */
package app.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

public class DependencySorter {

	public static <T> List<T> sortLeniently(Collection<T> elements,
	                                     Function<T, Collection<Object>> dependencies,
	                                     Function<T, Collection<Object>> provides,
	                                     Set<Object> alreadySatisfiedDependencies) {

		try {
			return sortWithStrategy(elements, dependencies, provides, alreadySatisfiedDependencies, CycleStrategy.APPEND_REST);
	    } catch (CyclicDependencyException e) {
			//should never happen if implemented correctly
			throw new RuntimeException(e);
		}
    }


    public static <T> List<T> sort(Collection<T> elements,
                                   Function<T, Collection<Object>> dependencies,
                                   Function<T, Collection<Object>> provides,
                                   Set<Object> alreadySatisfiedDependencies) throws CyclicDependencyException {
        return sortWithStrategy(elements, dependencies, provides, alreadySatisfiedDependencies, CycleStrategy.THROW);
    }


    private static <T> List<T> sortWithStrategy(Collection<T> elements,
                                                Function<T, Collection<Object>> dependencies,
                                                Function<T, Collection<Object>> provides,
                                                Set<Object> alreadySatisfiedDependencies,
                                                CycleStrategy cycleStrategy) throws CyclicDependencyException {

        // Returns an immutable empty list here, whereas every other result is a mutable ArrayList.
        if (elements.isEmpty())
            return Collections.emptyList();

        // Copied so the caller's set of already satisfied items is never modified.
        Set<Object> satisfiedDependencies =
            new HashSet<>(alreadySatisfiedDependencies);

        List<T> result =
            new ArrayList<T>();

        // Elements wait in a queue; one whose dependencies are not yet satisfied goes back to the
        // tail for a later pass.
        Queue<T> queue =
            new LinkedList<T>(elements);

        // Holds the first element deferred since the last placement; meeting it again means a
        // whole round of the queue placed nothing. Example: A needs x, which B provides, and B
        // needs nothing: A is deferred and remembered, B is placed and clears the marker, then A
        // is placed, giving [B, A].
        T prevElement = null;

        boolean cycleFound = false;

        while (!queue.isEmpty() && !cycleFound) {
            T currentElement = queue.poll();

            if (prevElement != null && prevElement == currentElement) {
                // Example: A needs what B provides and B needs what A provides: A and B are both
                // deferred, A comes round again, and the loop stops with nothing placed.
                cycleFound = true;
                continue;
            }

            if (prevElement == null) {
                prevElement = currentElement;
            }

            Collection<Object> dep_ =
                dependencies.apply(currentElement);

            // An element with no dependencies is always placed at once, since containsAll of an
            // empty collection is true.
            boolean thisCandidateSatisfied = satisfiedDependencies.containsAll(dep_);

            if (!thisCandidateSatisfied) {
                queue.add(currentElement);
            } else {
                result.add(currentElement);
                Collection<Object> pro_ = provides.apply(currentElement);
                satisfiedDependencies.addAll(pro_);
                prevElement = null;
            }
        }

        if (cycleFound) {
            if (cycleStrategy == CycleStrategy.THROW) {
                throw new CyclicDependencyException(
                        "The passed elements cannot be sorted. " +
                        "Either some dependencies of some element are not satisfied " +
                        "by any of the other elements, or there is a cycle in the " +
                        "dependency graph.");
            }
            // Leftover elements keep their input order and are found with equals against those
            // already placed.
            for (T element : elements) {
                if (!result.contains(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}
