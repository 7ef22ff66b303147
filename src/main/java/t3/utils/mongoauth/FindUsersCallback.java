/*
 * Reports the result of a user search: without an error it passes the collected user list to the
 * success handler, otherwise it passes the same list and the exception to the error handler.
 */
package t3.utils.mongoauth;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.async.AsyncTask;

class FindUsersCallback extends AsyncTask {

	final MongoUserManager manager;
	final Consumer onSuccess;
	final List foundUsers;
	final BiConsumer onError;

	FindUsersCallback( final MongoUserManager manager, final Consumer onSuccess, final List foundUsers, final BiConsumer onError ) {
		this.manager = manager;
		this.onSuccess = onSuccess;
		this.foundUsers = foundUsers;
		this.onError = onError;

	}

	@Override
	public void run() {
		if( !hasError() )
			this.onSuccess.accept( this.foundUsers );
		else
			this.onError.accept( this.foundUsers, getException() );
	}
}
