/*
 * Reports the outcome of a single-role operation: the success handler gets the role, or, when the
 * base reports an error, the error handler gets the role and the exception.
 */
package t3.utils.mongoauth;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.async.AsyncTask;
import t3.utils.roles.model.Role;

class RoleCallback extends AsyncTask {

	final MongoUserManager manager;
	final Consumer onSuccess;
	final Role role;
	final BiConsumer onError;
	
	RoleCallback( final MongoUserManager manager, final Consumer onSuccess, final Role role, final BiConsumer onError ) {
		this.manager = manager;
		this.onSuccess = onSuccess;
		this.role = role;
		this.onError = onError;
	}
	
	@Override
	public void run() {
		if( !hasError() )
			this.onSuccess.accept( this.role );
		else
			this.onError.accept( this.role, getException() );
	}
}
