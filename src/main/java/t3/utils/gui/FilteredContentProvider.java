package t3.utils.gui;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.utils.ItemSupplier;
import t3.utils.ranking.KeywordRanker;
import t3.utils.ranking.RankerCache;

/**
 * A {@link IStructuredContentProvider} which takes another {@link IStructuredContentProvider} as its delegate and
 * provides filtered elements to the viewer.
 */
@Deprecated
public class FilteredContentProvider implements IStructuredContentProvider {

  private final RankerCache filterCache;
  protected final IStructuredContentProvider delegate;
  final LegacyControl filterText;

  /**
   * Uses a ranker cache of 5 entries.
   */
  public FilteredContentProvider(LegacyControl filterText, IStructuredContentProvider delegate) {
    this(filterText, delegate, 5);
  }

  /**
   * Construct a content provider which will delegate to <code>delegate</code> and will filter results using
   * the text set in <code>filterText</code>.
   *
   * @param filterText Control where the text with which to filter is set.
   * @param delegate Content provider which will supply items to be filter.
   * @param cacheSize Size of the cache for filtered entries.
   */
  public FilteredContentProvider(LegacyControl filterText, IStructuredContentProvider delegate, int cacheSize) {
    this.filterText = filterText;
    this.delegate = Objects.requireNonNull(delegate);

    // cacheSize bounds how many rankers RankerCache keeps; every ranker it builds is a
    // KeywordRanker(true).
    this.filterCache = new RankerCache(cacheSize, () -> new KeywordRanker(true));
  }

  /**
   * Filters input elements based on value in filter text field.
   */
  protected Object[] filter(Object[] elements) {
    // Null or empty input gives a new empty array, never null, so callers can always read length.
    if (elements == null || elements.length == 0) return new Object[0];
    // With no filter present, the delegate's elements pass through unchanged and in their original
    // order.
    if (!filterText.getUserText().isPresent()) {
      return elements;
    }

    var filterTextString = (String) filterText.getUserText().get();

    // Normalize to lowercase before matching.
    filterTextString = filterTextString.toLowerCase();

    // A filter that is present but empty also shows every element.
    if (filterTextString.isEmpty()) return elements;

    var items = Arrays.stream(elements)
        .filter(ItemSupplier.class::isInstance)
        .map(ItemSupplier.class::cast)
        .collect(Collectors.toList());
    // Ranking needs every element to be an ItemSupplier; if even one is not, the whole array is
    // returned unfiltered. For example, 3 elements of which 2 are ItemSuppliers returns all 3.
    if (items.size() != elements.length) return elements;

    // The filter splits on whitespace into a set of keywords. Leading whitespace yields an empty
    // first token, which is dropped, and duplicates collapse, so " foo  foo bar" becomes {foo,
    // bar}.
    return filterCache.rankerFor(items.toArray(new ItemSupplier[0])).rank(Stream.of(filterTextString.split("\\s+"))
        .filter(i -> !i.isEmpty())
        .map(String::toLowerCase)
        .collect(Collectors.toSet())).toArray();
  }

  /**
   * Selects and returns the result of the input elements to be displayed by the viewer
   *
   * @param inputElements original input elements array
   * @param filteredElements input elements array after filtering
   * @return Elements to display
   */
  protected Object[] selectElements(Object[] inputElements, Object[] filteredElements) {
    // Returns the filtered array by default; subclasses can override this to choose differently.
    return filteredElements;
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    delegate.inputChanged(viewer, oldInput, newInput);
  }

  @Override
  public Object[] getElements(Object inputElement) {
    // The delegate is queried twice: one result is passed unfiltered as inputElements, and the
    // other is filtered.
    return selectElements(delegate.getElements(inputElement), filter(delegate.getElements(inputElement)));
  }
}
