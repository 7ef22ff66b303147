package t3.utils.mongoauth;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.async.AsyncTask;
import t3.utils.roles.model.UserStore;

/**
 * Hands the users that FetchUsersTask read to the callback, or its failure to the error handler.
 */
class FetchUsersCallback extends AsyncTask {

	final MongoUserManager manager;
	final Function callback;
	final UserStore users;
	final Consumer errorHandler;

	FetchUsersCallback(final MongoUserManager manager, final Function callback, final UserStore users, final Consumer errorHandler) {
		this.manager = manager;
		this.callback = callback;
		this.users = users;
		this.errorHandler = errorHandler;
	}

	@Override
	public void run() {
		// Exactly one handler runs: the callback with the store on success, otherwise the error
		// handler with the exception, never both.
		if (!hasError())
			this.callback.apply(this.users);
		else
			this.errorHandler.accept(getException());
	}
}
