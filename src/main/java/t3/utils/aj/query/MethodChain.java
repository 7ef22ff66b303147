/*
 * Keeps an ordered list of method calls plus a name index for lookup by name. The constructor and
 * insert both update the two structures, and the index holds one call per name: the one added most
 * recently, even if it sits before others of that name in the list.
 */
package t3.utils.aj.query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MethodChain implements Cloneable, Iterable<MethodCall>
{
	private LinkedList<MethodCall> calls;
	/**
	 * e.g. append find(a) then insert(0, find(b)): getByName("find") returns find(b) although
	 * find(a) comes later in the list.
	 */
	private Map<String,MethodCall> callsByName = new HashMap<>();
	
	public MethodChain(MethodCall... calls)
	{
		this.calls = new LinkedList<>(Arrays.asList(calls));
		for(MethodCall call : this.calls){
			indexByName(call);
		}
	}

	public void append(MethodCall call)
	{
		insert(calls.size(), call);
	}
	
	public void insert(int index, MethodCall call)
	{
		calls.add(index, call);
		indexByName(call);
	}

	private void indexByName(MethodCall call)
	{
		callsByName.put(call.getName(), call);
	}
	
	@Override
	public Iterator<MethodCall> iterator()
	{
		return calls.iterator();
	}

	public MethodCall get(int index)
	{
		return calls.get(index);
	}
	
	public MethodCall getByName(String name)
	{
		return callsByName.get(name);
	}
	
	public Stream<MethodCall> stream()
	{
		return calls.stream();
	}
	
	public boolean isEmpty()
	{
		return calls.isEmpty();
	}
	
	public int size()
	{
		return calls.size();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MethodChain that = (MethodChain) o;

		// Equality and hash compare only the ordered calls, since the name index is derived from
		// them.
		return calls.equals(that.calls);
	}

	@Override
	public int hashCode()
	{
		return calls.hashCode();
	}

	@Override
	public String toString()
	{
		// Joins calls with dots, e.g. limit([5]).skip([2]).
		return String.join(".", calls.stream()
				.map(MethodCall::toString)
				.collect(Collectors.toList()));
	}
	
	public MethodChain copyChain() throws CloneNotSupportedException
	{
		// The list and map are copied, so appending to the copy leaves this chain unchanged, but
		// the MethodCall objects themselves are shared.
		MethodChain chain = (MethodChain) super.clone();
		chain.calls = (LinkedList<MethodCall>) this.calls.clone();
		chain.callsByName = (Map<String, MethodCall>) ((HashMap<String, MethodCall>)this.callsByName).clone();
		return chain;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copyChain();
	}
}
