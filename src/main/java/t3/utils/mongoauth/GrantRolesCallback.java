/*
 * Finishes a role grant. It first adds the granted roles to the local model of every user the
 * server accepted. It then passes those users to the success handler or, on error, to the error
 * handler together with the user being worked on and the exception.
 */
package t3.utils.mongoauth;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import t3.utils.roles.model.User;

class GrantRolesCallback extends AsyncTask {
	
	final MongoUserManager manager;
	final ArrayList grantedUsers;
	final List roles;
	final Consumer onSuccess;
	final TriConsumer onError;
	final User[] currentUser;
	
	GrantRolesCallback( final MongoUserManager manager, final ArrayList grantedUsers, final List roles, final Consumer onSuccess, final TriConsumer onError, final User[] currentUser ) {
		this.manager = manager;
		this.grantedUsers = grantedUsers;
		this.roles = roles;
		this.onSuccess = onSuccess;
		this.onError = onError;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
		// Runs even on error, so users accepted before a failure still match the server; addRoles
		// stores copies and skips roles a user already holds.
		for( final Object o : this.grantedUsers )
			((User) o).addRoles( this.roles );
					
		if( !hasError() )
			this.onSuccess.accept( this.grantedUsers );
		else
			this.onError.accept( this.grantedUsers, this.currentUser[0], getException() );
	}
}
