/*
 * Turns a ComparisonResult into three lists of SyncPair entries, each tagged with a DiffType and
 * with the comparison's source and target configs. The lists stay empty until load runs; load
 * clears and refills them, so calling it again does not duplicate entries. The getters return the
 * live lists, and sortedEntries merges all three into a new list ordered by DiffComparator.
 */
package t3.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.util.Pair;

import t3.compare.model.SyncPair;
import app.comparison.ComparisonResult;
import app.utils.document.DiffType;

public class DiffResult
{
	private final ComparisonResult comparison;

	private final List differing = new ArrayList();

	private final List sourceOnly = new ArrayList();

	private final List targetOnly = new ArrayList();

	public DiffResult(ComparisonResult comparison)
	{
		this.comparison = comparison;
	}

	public List getDiffering()
	{
		return this.differing;
	}

	public List getSourceOnly()
	{
		return this.sourceOnly;
	}

	public List getTargetOnly()
	{
		return this.targetOnly;
	}

	public ComparisonResult getComparison()
	{
		return this.comparison;
	}

	public List sortedEntries()
	{
		List entries = new ArrayList(this.differing.size() + this.sourceOnly.size() + this.targetOnly.size());
		entries.addAll(this.differing);
		entries.addAll(this.sourceOnly);
		entries.addAll(this.targetOnly);
		// The sort is stable, so entries with equal keys keep the order differing, then
		// source-only, then target-only.
		Collections.sort(
				entries,
				new DiffComparator(this)
		);
		return entries;
	}

	public void load()
	{
		this.differing.clear();
		this.sourceOnly.clear();
		this.targetOnly.clear();
		Iterator it = this.comparison.getDifferences().iterator();

		Pair p;

		while (it.hasNext())
		{
			// Each difference is a Pair whose first element goes on the left and whose second goes
			// on the right.
			p = (Pair) it.next();
			this.differing.add(
					new SyncPair(
							DiffType.DIFFERING,
							this.comparison.getConfig().getSourceConfig(),
							this.comparison.getConfig().getTargetConfig(),
							p.getFirst(),
							p.getSecond()
					)
			);
		}

		it = this.comparison.getSourceOnlyKeys().iterator();

		while (it.hasNext())
		{
			// Source-only keys sit on the left with a null right side; target-only keys below are
			// placed the other way round.
			Object k = it.next();
			this.sourceOnly.add(
					new SyncPair(
							DiffType.SOURCE_ONLY,
							this.comparison.getConfig().getSourceConfig(),
							this.comparison.getConfig().getTargetConfig(),
							k,
							null
					)
			);
		}

		it = this.comparison.getTargetOnlyKeys().iterator();

		while (it.hasNext())
		{
			Object k = it.next();
			this.targetOnly.add(
					new SyncPair(
							DiffType.TARGET_ONLY,
							this.comparison.getConfig().getSourceConfig(),
							this.comparison.getConfig().getTargetConfig(),
							null,
							k
					)
			);
		}
	}
}
