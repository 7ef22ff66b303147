/*
 * Finishes a role revocation. For each user the server accepted, it removes from the local model
 * exactly the roles that were revoked for that user. It then passes those users to the success
 * handler or, on error, to the error handler with the user being worked on and the exception.
 */
package t3.utils.mongoauth;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import t3.utils.roles.model.User;

class RevokeRolesCallback extends AsyncTask {
	
	final MongoUserManager manager;
	final List revokedUsers;
	final Map rolesByUser;
	final Consumer onSuccess;
	final TriConsumer onError;
	final User[] currentUser;
	
	RevokeRolesCallback( final MongoUserManager manager, final List revokedUsers, final Map rolesByUser, final Consumer onSuccess, final TriConsumer onError, final User[] currentUser ) {
		this.manager = manager;
		this.revokedUsers = revokedUsers;
		this.rolesByUser = rolesByUser;
		this.onSuccess = onSuccess;
		this.onError = onError;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
		for( final Object o : this.revokedUsers )
			((User) o).removeRoles( (List) this.rolesByUser.get( o ) );
					
		if( !hasError() )
			this.onSuccess.accept( this.revokedUsers );
		else
			this.onError.accept( this.revokedUsers, this.currentUser[0], getException() );
	}
}
