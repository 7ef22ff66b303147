/*
 * Wraps a RootDocument together with the time this wrapper was created, so its age can be checked
 * against a limit. The timestamp can be replaced later but never with null.
 */
package app.utils.document;

import java.util.Date;

public class TimestampedValue extends RootDocument {
	
	private Date timestamp;
	
	public TimestampedValue(RootDocument value){
		super(value);
		timestamp = new Date();
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Date timestamp) {
		if (timestamp == null) {
			throw new IllegalArgumentException("Timestamp can't be null");
		}
		this.timestamp = timestamp;
	}
	
	/**
	 * returns true if this object's age is >= maxAge
	 */
	
	public boolean isExpired(int maxAge) {
		// maxAge is in milliseconds because it is compared with a millisecond difference. For
		// example, an entry stamped 1500 ms ago with maxAge 1000 gives diff 1500, so it is
		// expired.
		Date entryTimeStamp = getTimestamp();
		long currentTimeInMillis = (new Date()).getTime();
		long entryTimeStampInMillis = entryTimeStamp.getTime();
		long diff = currentTimeInMillis - entryTimeStampInMillis;
		if (diff >= maxAge) {
			return true;
		}
		return false;
	}

}
