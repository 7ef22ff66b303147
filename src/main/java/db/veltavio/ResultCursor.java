/*
 * An iterator over query results that holds resources and must be closed. stream() wraps it lazily
 * and closes it when the stream is closed; toList() drains it and then closes it.
 */
package db.veltavio;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface ResultCursor extends AutoCloseable, Iterator
{
	@Override
	void close();

	default Stream stream()
	{
		// This is a sequential, ordered stream that does no prefetching; the cursor is closed only
		// when the caller closes the stream, for example with try-with-resources.
		return (Stream) StreamSupport.stream(
				Spliterators.spliteratorUnknownSize(
						this,
						Spliterator.ORDERED | Spliterator.IMMUTABLE
				),
				false
		).onClose( this::close );
	}
	default List toList()
	{
		try
		{
			// The finally block closes the cursor even when iteration throws.
			return Lists.newArrayList(this);
		}
		finally
		{
			this.close();
		}
	}
}
