package t3.utils.mongoauth;

import com.google.common.base.Function;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import app.utils.TriConsumer;
import app.utils.connman.MongoConnection;
import app.utils.docsview.UiThreadExecutor;
import app.utils.document.RootDocument;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.shelljson.JsonParseException;

/**
 * Reads and changes the users and roles of a MongoDB server. The commands run in the background;
 * their results reach the callbacks through the given executor, or on the worker thread when
 * there is none.
 */
public interface RoleProvider {

    /**
     * Unlike the other commands this takes no executor, so nothing routes its callbacks through
     * one.
     */
    void loadRoles(MongoConnection connection, String database, boolean showBuiltinRoles, boolean showPrivileges, Function callback, Consumer<Throwable> errorHandler);

    void loadUsers(MongoConnection connection, String database, Function callback, Consumer<Throwable> errorHandler, UiThreadExecutor executor);

    String generateCreateCode(String database, User user);

    /**
     * oldName is the user's name before the edit, so the generated text can cover a rename.
     */
    String generateUpdateCode(String database, User user, String oldName);

    void addUser(MongoConnection connection, String database, User user, Function callback, Consumer<Throwable> errorHandler, UiThreadExecutor executor);

    /**
     * UpdateUserTask treats a null or unchanged oldUserName as an in-place update, and any other
     * name as drop and create.
     */
    void updateUser(MongoConnection connection, String database, User user, String oldUserName, Function callback, Consumer<Throwable> errorHandler, UiThreadExecutor executor);

    <L extends List> void dropUsers(MongoConnection connection, String database, List users, Consumer<L> callback, TriConsumer<L, User, Throwable> errorHandler, UiThreadExecutor executor);

    <L extends List> void grantRoles(MongoConnection connection, List users, List roles, Consumer<L> callback, TriConsumer<L, User, Throwable> errorHandler, UiThreadExecutor executor);

    <L extends List> void revokeRoles(MongoConnection connection, Map rolesByUser, Consumer<L> callback, TriConsumer<L, User, Throwable> errorHandler, UiThreadExecutor executor);

    String toCustomData(User user);

    <L extends List> void fetchGrantees(MongoConnection connection, Role role, boolean allDatabases, Consumer<L> callback, BiConsumer<L, Throwable> errorHandler, UiThreadExecutor executor);

    List getAvailableActions(MongoConnection connection);

    String getActionDescription(String name, String version);

    /**
     * Both callbacks receive the role, so one handler can serve several role commands at once.
     */
    void createRole(MongoConnection connection, Role role, Consumer<Role> successCallback, BiConsumer<Role, Throwable> errorCallback, UiThreadExecutor executor);

    String getCreateRoleCode(String database, Role role);

    /**
     * As with createRole, the role is handed back on both paths to identify which request ended.
     */
    void updateRole(MongoConnection connection, Role role, Consumer<Role> successCallback, BiConsumer<Role, Throwable> errorCallback, UiThreadExecutor executor);

    String getUpdateRoleCode(String database, Role role);

    <L extends List> void removeRoles(MongoConnection connection, List roles, Consumer<L> callback, TriConsumer<L, Role, Throwable> errorHandler, UiThreadExecutor executor);

    /**
     * Text that does not parse is reported by the checked exception, not by a null result.
     */
    RootDocument parseDocument(String json) throws JsonParseException;
}
