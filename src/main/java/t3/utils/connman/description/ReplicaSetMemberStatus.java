/*
 * Holds the name, tags, last error and primary flag of one replica set member, tied to the
 * description that owns it.
 */
package t3.utils.connman.description;

import java.util.Objects;

/**
 * Status of a replica set member: name, tags, last error and whether it is the primary
 *
 */
public class ReplicaSetMemberStatus 
{
	public String name;
	public String tags;
	public Throwable error;
	public boolean primary;

	final ConnectionDetailsConverters owner;
	
	public ReplicaSetMemberStatus(final ConnectionDetailsConverters owner) 
	{
		this.owner = owner;
		name = "";
		tags = "";
		primary = false;
	}

	public boolean isPrimary()
	{
		return primary;
	}
	
	public boolean isSecondary()
	{
		// Any member not flagged primary counts as secondary.
		return !primary;
	}
	
	/**
	 * Compares only name, tags and the primary flag. The error and owner play no part.
	 */
	@Override public boolean equals(final Object other)
	{
		if (!(other instanceof ReplicaSetMemberStatus))
			return false;

		ReplicaSetMemberStatus o = (ReplicaSetMemberStatus)other;
		return	Objects.equals(name, o.name) &&
				Objects.equals(tags, o.tags) &&
				primary == o.primary;
	}

	public String toString()
	{
		return name;
	}
}
