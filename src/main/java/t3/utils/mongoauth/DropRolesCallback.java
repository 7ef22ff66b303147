package t3.utils.mongoauth;

import java.util.List;
import java.util.function.Consumer;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import t3.utils.roles.model.Role;

/**
 * Hands the dropped roles to the callback; on a failure, the error handler also gets the role
 * that could not be dropped.
 */
class DropRolesCallback extends AsyncTask {

	final MongoUserManager manager;
	final Consumer callback;
	final List droppedRoles;
	final TriConsumer errorHandler;
	final Role[] currentRole;

	DropRolesCallback(final MongoUserManager manager, final Consumer callback, final List droppedRoles, final TriConsumer errorHandler, final Role[] currentRole) {
		this.manager = manager;
		this.callback = callback;
		this.droppedRoles = droppedRoles;
		this.errorHandler = errorHandler;
		this.currentRole = currentRole;
	}

	@Override
	public void run() {
		// The array and list are read when run executes, so they show the state the task left: the
		// roles dropped so far and the one being dropped.
		if (!hasError())
			this.callback.accept(this.droppedRoles);
		else
			this.errorHandler.accept(this.droppedRoles, this.currentRole[0], getException());
	}
}
