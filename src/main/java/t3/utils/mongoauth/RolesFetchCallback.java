package t3.utils.mongoauth;

import com.google.common.base.Function;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.async.AsyncTask;

/**
 * Hands the roles that RolesFetchTask read to the callback, or its failure to the error handler.
 */
class RolesFetchCallback extends AsyncTask {

	final MongoUserManager manager;
	final Function callback;
	final List roles;
	final Consumer errorHandler;

	RolesFetchCallback(final MongoUserManager manager, final Function callback, final List roles, final Consumer errorHandler) {
		this.manager = manager;
		this.callback = callback;
		this.roles = roles;
		this.errorHandler = errorHandler;
	}

	@Override
	public void run() {
		// Exactly one handler runs: the callback with the role list on success, otherwise the
		// error handler with the exception.
		if (!hasError())
			this.callback.apply(this.roles);
		else
			this.errorHandler.accept(getException());
	}
}
