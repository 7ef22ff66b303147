/*
 * Int range ordered by begin only; ranges with equal begins compare as 0 whatever their ends.
 */
package app.utils;

public class Range implements Comparable {

	public int	begin;
	public int	end;

	public Range(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int compareBegin( Range other ) {
		return this.begin - other.begin;
	}

  @Override
  public int compareTo(Object o) {
    return compareBegin ( (Range)o );
  }
}
