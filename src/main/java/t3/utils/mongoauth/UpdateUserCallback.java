package t3.utils.mongoauth;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.async.AsyncTask;
import t3.utils.roles.model.User;

/**
 * Hands the updated user to the callback, or the failure to the error handler.
 */
class UpdateUserCallback extends AsyncTask {

	final MongoUserManager manager;
	final Function callback;
	final User user;
	final Consumer errorHandler;

	UpdateUserCallback(final MongoUserManager manager, final Function callback, final User user, final Consumer errorHandler) {
		this.manager = manager;
		this.callback = callback;
		this.user = user;
		this.errorHandler = errorHandler;
	}

	@Override
	public void run() {
		// Exactly one handler runs: the callback with the user on success, otherwise the error
		// handler with the exception.
		if (!hasError())
			this.callback.apply(this.user);
		else
			this.errorHandler.accept(getException());
	}
}
