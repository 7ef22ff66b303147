/*
 * Models one privilege as a resource plus a list of option entries, and supports copying. A copy
 * gets its own resource clone and its own options list, but the entries in that list are shared.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.List;

public class Privilege implements Cloneable {
	
	public static final String SECURITY_QUESTION_ICON = "/t3/utils/fc/roles/16x16/set_security_question.png";
	
	protected Resource resource;
		
	protected List options = new ArrayList();
	
	public Privilege() {
		// The default resource has empty database and collection names and neither flag set.
		this.resource = Resource.of( "", "" );
	}
	
	public Privilege( final Resource resource ) {
		this.resource = resource;
	}
	
	public Resource getResource() {
		return this.resource;
	}
	
	public void setResource( final Resource resource ) {
		this.resource = resource;
	}
	
	public List getOptions() {
		return this.options;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		Privilege copy = new Privilege();
		copyTo( copy );
		return copy;
	}
	
	public void copyTo( final Privilege copy ) {
		try {
			copy.resource = (Resource) this.resource.clone();
		} catch( final CloneNotSupportedException e ) {
		}
		
		copy.options = new ArrayList( this.options );
	}
}
