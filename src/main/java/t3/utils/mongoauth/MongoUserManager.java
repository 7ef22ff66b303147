package t3.utils.mongoauth;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.ReadPreference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

import app.utils.DumpOption;
import app.utils.TriConsumer;
import app.utils.connman.MongoConnection;
import app.utils.docsview.UiThreadExecutor;
import app.utils.document.RootDocument;
import app.utils.export.OutputFormat;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Tasks;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.roles.model.NamedAction;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Resource;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.roles.model.UserStore;
import t3.utils.shelljson.JsonParseException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MongoUserManager implements RoleProvider
{
    /** parser used to turn JSON text into documents */
    private ExtendedJsonParser userQuery = new ExtendedJsonParser();
    
    /** list of privileges available for mongodb 2.6 */
    private static Map privileges26 = new HashMap<String,String>();
    
    /** list of privileges available for mongodb 3.0 */
    private static Map privileges30 = new HashMap<String,String>();

    // Loads the action name and description tables once per class load. A missing resource is only
    // logged, so the matching map stays empty and getPrivilegeActions returns an empty list for
    // that server version.
    static
    {
        Scanner scanner = null;

        // load the actions description for mongodb 2.6
        InputStream inputStream = MongoUserManager.class.getResourceAsStream(
            "/t3/dataman/mongodb/privilegeActionsMongoDB26.csv");
        if (inputStream == null) 
        {
            Logger.error("Failed to access the list of available mongodb actions");
        }
        else
        {
            scanner = new Scanner(inputStream,Charsets.UTF_8.toString());
        }

        if (scanner != null) 
        {
            while( scanner.hasNextLine() )
            {
                // Each line is split on every comma. Only lines with exactly two fields are kept,
                // so a description that itself contains a comma drops the whole line, as do blank
                // lines. A repeated action name keeps the last description read.
                String[] tupel = scanner.nextLine().split(","); 
                if( tupel.length == 2 )
                {
                    privileges26.put(tupel[0], tupel[1]);
                }
            }
            scanner.close();
        }

        // load the actions description for mongodb 3.0
        scanner = null;
        // The 3.0 table is loaded the same way and on its own. A failure of one file leaves the
        // other map filled.
        inputStream = MongoUserManager.class.getResourceAsStream(
            "/t3/dataman/mongodb/privilegeActionsMongoDB30.csv");
        if (inputStream == null) 
        {
            Logger.error("Failed to access the list of available mongodb actions");
        }
        else
        {
            scanner = new Scanner(inputStream,Charsets.UTF_8.toString());
        }

        if (scanner != null) 
        {
            while( scanner.hasNextLine() )
            {
                String[] tupel = scanner.nextLine().split(","); 
                if( tupel.length == 2 )
                {
                    privileges30.put(tupel[0], tupel[1]);
                }
            }
            scanner.close();
        }
    }
    
    // -------------------------------------------------------------------------
    // USER
    // 
    // -------------------------------------------------------------------------
    
    /**
     * Runs the rolesInfo command on the specified database and passes the
     * roles found to the callback.
     * 
     * @param connection The connection to use.
     * @param database The name of the database whose roles are fetched.
     * @param showHiddenUsers The value of the showBuiltinRoles flag.
     * @param expandRoles The value of the showPrivileges flag.
     * @param callback The callback to use when the data was fetched successfully.
     * @param errorHandler The callback to use if fetching throws an exception.
     */
    @Override
    public void loadRoles(
        MongoConnection connection, 
        String database, 
        boolean showHiddenUsers, 
        boolean expandRoles,
        Function callback,
        Consumer<Throwable> errorHandler
    	)
    {
        // The task fills this list on the worker side and the callback reads the same instance
        // afterwards. Both must get this one object.
        final ArrayList users = new ArrayList<Role>();
        Tasks.startAsync(
            new RolesFetchTask(
                this, 
                connection, 
                database, 
                showHiddenUsers,
                expandRoles,
                users), 
            null, 
            new RolesFetchCallback(this,  
        		callback, 
        		users,
        		errorHandler));
    }

    /** get and convert the user information from mongodb.
     * @param connection The connection that should be used.
     * @param database The database whose users should be fetched.
     * @param callback Where to deliver the users.
     * @param errorHandler The callback to use when access to the users fails.
     */
    @Override
    public void loadUsers(
        MongoConnection connection, 
        String database,
        Function callback,
        Consumer<Throwable> errorHandler,
        UiThreadExecutor executor)
    {
        // This store is shared between the fetch task and its callback, so the callback sees what
        // the task added.
        final UserStore users = new UserStore();
        Tasks.startAsync(
            new FetchUsersTask(this, connection, database, users), 
            executor,
            new FetchUsersCallback(this, callback, users, errorHandler));
    }
    
    /**
     * Parses all users returned by the usersInfo command into the given store.
     * Each parsed user is assigned the given database name.
     */
    public static void parseUsers(
        CommandResult result, 
        String database, 
        UserStore users) 
    {
        // A null result leaves the store unchanged and throws nothing. Entries with the wrong
        // shape are skipped one at a time, so a malformed user or role is dropped silently instead
        // of failing the whole parse.
        if (result == null)
        {
            return;
        }
        Object value = result.get("users");
        if (value instanceof BasicBSONList) 
        {
            BasicBSONList usersList = (BasicBSONList) value;
            for (Object user : usersList) 
            {
                if (user instanceof DBObject) 
                {
                    DBObject userDoc = (DBObject) user;

                    // add/update the user information
                    Object userName = userDoc.get("user");
                    if (userName instanceof String) 
                    {
                        // The user is tagged with the database passed in, not with any database
                        // field from the returned document.
                        User storeUser = 
                            new User((String) userName, database);
                            
                        // custom data
                        Object customData = userDoc.get("customData");
                        if( customData instanceof DBObject )
                        {
                            storeUser.setCustomData(
                                DocumentConverter.toDocument(
                                    (DBObject) customData,""));
                        }
                        
                        // roles
                        Object roles = userDoc.get("roles");
                        if( roles instanceof BasicBSONList )
                        {
                            for( Object innerRole : (BasicBSONList) roles )
                            {
                                if( innerRole instanceof DBObject)
                                {
                                    DBObject role = (DBObject)innerRole;
                                    Object name = role.get("role");
                                    Object db = role.get("db");
                                    if( name instanceof String && db instanceof String )
                                    {
                                        storeUser.addRole(new Role(
                                            (String)name,
                                            (String)db));
                                    }
                                }
                            }
                        }
                        
                        // inherited roles
                        Object privileges = userDoc.get("inheritedRoles");
                        if( privileges instanceof BasicBSONList )
                        {
                            for( Object innerPrivilege : (BasicBSONList) privileges )
                            {
                                if( innerPrivilege instanceof DBObject)
                                {
                                    DBObject privilege = (DBObject)innerPrivilege;
                                    Object role = privilege.get("role");
                                    Object db = privilege.get("db");
                                    if( role instanceof String && db instanceof String )
                                    {
                                        storeUser.addPrivilege(new Role(
                                            (String)role,
                                            (String)db));
                                    }
                                }
                            }
                        }
                        // Only users with a string name reach the store. A user whose roles or
                        // customData are missing is still added, just without those parts.
                        users.addUser(storeUser);
                    }
                }
            }
        }
    }
    
    /**
     * Fetches all the users of the given database with the usersInfo command
     * and stores them into the given user store.
     */
    void fetchUsers(
    	DB db, 
    	UserStore userStore) 
    {
    	
        BasicDBObject cmd = new BasicDBObject();
        cmd.put("usersInfo", 1);
        // Reads from the primary so the list reflects the latest writes. A failed command becomes
        // IllegalArgumentException carrying the server message, which the async task machinery
        // passes to the error handler.
        CommandResult result = db.command(cmd, ReadPreference.primary());
        if( !result.ok() )
        {
            throw new IllegalArgumentException(result.getErrorMessage());
        }

        parseUsers(result, db.getName(), userStore);
    }

    @Override
    public String generateCreateCode(
            String database, 
            User user) 
    {
        // The standalone script always starts with a use line. The update script calls the builder
        // with false because it has already written its own use line.
        return buildCreateUserScript(database,user,true);
    }

    /**
     * Builds a script to create a given user.
     * 
     * @param dbname The name of the database to switch to with the
     * mongoDB command <code>use name</code>.
     * @param user The user whose creation script will be generated.
     * @param addUseCommand <code>true</code> if the command to change the
     * database should be added to the script.
     */
    private String buildCreateUserScript(
            String dbname,
            User user,
            boolean addUseCommand )
    {
        StringBuilder buffer = new StringBuilder();
        
        // add the use db command
        if( addUseCommand )
        {
            // The database name is concatenated without quoting, so the script is only valid shell
            // input for names without special characters.
            buffer.append("use " + dbname);
            buffer.append('\n');
        }
        
        // add command to create the user        
        RootDocument document = DocumentConverter.toDocument(buildCreateUserCommand(user), "");
        buffer.append("db.runCommand(");
        buffer.append(new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text);
        buffer.append(");");   
        
        return buffer.toString();
    }
    
    @Override
    public String generateUpdateCode(
            String dbname,
            User user,
            String oldName )
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("use " + dbname);
        buffer.append('\n');
        
        // Compares with equals on the new name, so user.getName() must not be null. A null oldName
        // counts as a rename.
        if( user.getName().equals(oldName))
        {
            // user name equal, so just update the user
            RootDocument document = DocumentConverter.toDocument(buildUpdateUserCommand(user), "");
            buffer.append("db.runCommand(");
            buffer.append(new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text);
            buffer.append(");");           
        }
        else
        {
            // user name changed, so we need to delete the old user and insert this one
            buffer.append('\n');
            buffer.append("// MongoDB doesn't support changing a user's name.\n");
            buffer.append("// We therefore need to first delete the old user\n");
            buffer.append("// and then add the user again under the new name.\n");
            buffer.append('\n');

            // remove old user
            buffer.append("// 1. Remove user with old name\n");
            RootDocument document = DocumentConverter.toDocument(buildDropUserCommand(oldName), "");
            buffer.append("db.runCommand(");
            buffer.append(new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text);
            buffer.append(");");      
            
            buffer.append("\n\n// 2. Now add the user again with the new name\n");
            buffer.append(buildCreateUserScript(dbname, user,false));
        }
        
        return buffer.toString();
    }
    
    @Override
    public void addUser(
        MongoConnection connection, 
        String dbname,
        User user,
        Function callback,
        Consumer<Throwable> errorHandler,
        UiThreadExecutor executor )
    {
        Tasks.startAsync(
            new CreateUserTask(this, connection, dbname, user),
            executor,
            new CreateUserCallback(this, callback, user, errorHandler));
    }
    
    @Override
    public void updateUser(
        MongoConnection connection, 
        String dbname,
        User user,
        String oldUserName,
        Function dropSuccess,
        Consumer<Throwable> dropError,
        UiThreadExecutor executor )
    {
        Tasks.startAsync(
            new UpdateUserTask(this, connection, dbname, user, oldUserName ),
            executor,
            new UpdateUserCallback(this, dropSuccess, user, dropError));
    }
    
    /** builds a document that could be used to create a user in mongodb */
    private DBObject buildCreateUserCommand(User user)
    {
        BasicDBObject command = new BasicDBObject();
        command.put("createUser", user.getName());
        
        // An empty or null password leaves out pwd, so an update keeps the stored password. For
        // create, the server decides whether a user with no pwd is accepted.
        if( !Strings.isNullOrEmpty(user.getPassword()) )
        {
            command.put("pwd",user.getPassword());
        }
        
        // customData is always sent, even when the user has none, so whatever the converter
        // returns for a null document is what the server receives.
        command.put("customData", 
            DocumentConverter.toDBObject(user.getCustomData()));
        
        BasicDBList list = new BasicDBList();
        for( Role role : (List<Role>) user.getRoles() )
        {
            BasicDBObject dbRole = new BasicDBObject();
            dbRole.put("role", role.getName());
            dbRole.put("db", role.getDatabase());
            list.add(dbRole);
        }
        // The roles array is always sent, even when empty. For updateUser this replaces the user's
        // full role list instead of merging into it.
        command.put("roles", list);
        
        return command;
    }

    /** performs the insert of the user on the given database.
     * @param db The db on which the user should be added.
     * @param user The user to add.
     */
    void insertUser(
        DB db, 
        User user )
    {
        Logger.debug("adding user "+user.getName());
        
        // create the command document
        DBObject command = buildCreateUserCommand(user);
        CommandResult result = db.command(
            command, ReadPreference.primary());
        if( !result.ok() )
        {
            throw new IllegalArgumentException(result.getErrorMessage());
        }
    }
    
    /** builds a document that could be used to update a user in mongodb */
    private DBObject buildUpdateUserCommand(User user)
    {
        DBObject command = new BasicDBObject();
        command.put("updateUser", user.getName());
        
        if( !Strings.isNullOrEmpty(user.getPassword()) )
        {
            command.put("pwd",user.getPassword());
        }
        
        command.put("customData", 
            DocumentConverter.toDBObject(user.getCustomData()));
        
        BasicDBList list = new BasicDBList();
        for( Role role : (List<Role>) user.getRoles() )
        {
            BasicDBObject dbRole = new BasicDBObject();
            dbRole.put("role", role.getName());
            dbRole.put("db", role.getDatabase());
            list.add(dbRole);
        }
        command.put("roles", list);
        
        return command;
    }

    /** performs the update of the user on the given database.
     * @param db The db on which the user should be updated.
     * @param user The user to update.
     */
    protected void applyUserUpdate(
        DB db, 
        User user )
    {
        Logger.debug("Updating user "+user.getName());
        DBObject command = buildUpdateUserCommand(user);
        CommandResult result = db.command(
            command, ReadPreference.primary());
        if( !result.ok() )
        {
            throw new IllegalArgumentException(result.getErrorMessage());
        }
    }
    
    @Override
    public <L extends List> void dropUsers(
        MongoConnection connection,
        String database,
        List userNames,
        Consumer<L> callback, 
        TriConsumer<L, User, Throwable> errorHandler,
        UiThreadExecutor executor)
    {
        // A single-element array used as a mutable holder. The task records the user it was
        // working on when it failed, and the callback reads that user to report the error.
        final User[] dropUser = new User[] {null}; 
        final ArrayList results = new ArrayList<UserStore>();
        Tasks.startAsync(
            new DropUsersTask(this, connection, database, userNames, dropUser, results),
            executor,
            new UsersCallbackTask(
                this, 
                callback, 
                results, 
                errorHandler, 
                dropUser));
    }
    
    /** builds a document that could be used to drop a user in mongodb */
    private DBObject buildDropUserCommand(String name)
    {
        BasicDBObject command = new BasicDBObject();
        command.put("dropUser", name);
        return command;
    }

    /** performs the dropping of the user on the given database.
     * @param db The db from which the user should be dropped.
     * @param username The user name of the user to drop.
     */
    void dropUserFromDb(
        DB db, 
        String username)
    {
        Logger.debug("dropping user "+username);
        DBObject command = buildDropUserCommand(username);
        CommandResult result = db.command(
            command, ReadPreference.primary());
        if( !result.ok() )
        {
            throw new IllegalArgumentException(result.getErrorMessage());
        }
    }
    
    @Override
    public <L extends List> void grantRoles(
        MongoConnection connection, 
        List toMove,
        List destinations,
        Consumer<L> callback, 
        TriConsumer<L, User, Throwable> errorHandler,
        UiThreadExecutor executor)
    {
        final ArrayList results = new ArrayList<UserStore>();
        final User[] dropUser = new User[] {null}; 
        Tasks.startAsync(
            new GrantRolesTask(this, connection, toMove, dropUser, destinations, results),
            executor,
            new GrantRolesCallback(
                this, 
                results, 
                destinations, 
                callback,  
                errorHandler, 
                dropUser));
    }

    @Override
    public <L extends List> void revokeRoles(
        MongoConnection connection, 
        Map toImportRolesByUser,
        Consumer<L> callback, 
        TriConsumer<L, User, Throwable> errorHandler,
        UiThreadExecutor executor)
    {
        final ArrayList results = new ArrayList<UserStore>();
        final User[] dropUser = new User[] {null}; 
        Tasks.startAsync(
            new RevokeRolesTask(this, connection, toImportRolesByUser, dropUser, results),
            executor,
            new RevokeRolesCallback(
                this, 
                results,
                toImportRolesByUser,  
                callback, 
                errorHandler, 
                dropUser));
    }
    
    /**
     * Return the custom data of the given user formated as pretty JSON string.
     * 
     * If the custom data object is <code>null</code> the empty json object will
     * be returned.
     */
    @Override
    public String toCustomData(User user)
    {
        if( user.getCustomData() == null )
        {
            return "{\n}";
        }
        else
        {
            return new DocumentConverter().getCodecFor(OutputFormat.JSON_SIMPLE_MULTILINE).encode(user.getCustomData(), DumpOption.NONE).text;
        }
    }
    
    // -------------------------------------------------------------------------
    // ROLES
    // 
    // -------------------------------------------------------------------------
    
    @Override
    public <L extends List> void fetchGrantees(
    	MongoConnection connection2,
    	Role role,
    	boolean expandRoles,
        Consumer<L> callback, 
        BiConsumer<L, Throwable> errorHandler,
        UiThreadExecutor executor )
    {
        final ArrayList result = new ArrayList<Role>();
        Tasks.startAsync(
            new FindUsersTask(this, connection2, expandRoles, role, result), 
            executor, 
            new FindUsersCallback(this, callback, result, errorHandler));
    }
    
    @Override
    public List getAvailableActions(
        MongoConnection connection) 
    {
        List privileges = null;
        
        // Checks run from newest to oldest, so a 3.x server uses the 3.0 table. Servers older than
        // 2.6 get an empty list. The order of the list follows HashMap iteration, so it is not
        // stable.
        if( connection.isVersionAtLeast(3, 0, 0) )
        {
            privileges = new ArrayList<NamedAction>(privileges30.size());
            for( Object entry : privileges30.entrySet() )
            {
                privileges.add(new NamedAction(
                    (String)((Map.Entry)entry).getKey(), 
                    (String)((Map.Entry)entry).getValue()));
            }
        }
        else if( connection.isVersionAtLeast(2, 6, 0) )
        {
            privileges = new ArrayList<NamedAction>(privileges26.size());
            for( Object entry : privileges26.entrySet() )
            {
                privileges.add(new NamedAction(
                    (String)((Map.Entry)entry).getKey(), 
                    (String)((Map.Entry)entry).getValue()));
            }
        }
        else
        {
            privileges = new ArrayList<NamedAction>();
        }
        
        return privileges;
    }
    
    @Override
    public String getActionDescription(String name, String version)
    {
        // Matches by string prefix: any "3." version uses the 3.0 table, only "2.6" prefixes use
        // the 2.6 table, and anything else (for example "4.0" or "2.4") gives "". An unknown
        // action name also gives "", never null. A null version throws.
        if( version.startsWith("3."))
        {
            String description = (String)privileges30.get(name);
            if( null == description)
            {
                return "";
            }
            return description;
        }
        else if( version.startsWith("2.6") )
        {
            String description = (String)privileges26.get(name); 
            if( null == description )
            {
                return "";
            }
            return description;
        }
        else
        {
            return "";
        }
    }

    /** builds the command object required to create the given role in mongodb */
    final DBObject buildCreateRoleCommand(Role role)
    {
        BasicDBObject command = new BasicDBObject();
        command.put("createRole", role.getName());
        addRoleFields(command,role);
        return command;
    }

    @Override
    public void createRole(
        MongoConnection connection2,
        Role name, 
        Consumer<Role> successCallback, 
        BiConsumer<Role, Throwable> errorCallback, 
        UiThreadExecutor executor )
    {
        Tasks.startAsync(
            new CreateRoleTask(this, connection2, name), 
            executor, 
            new RoleCallback(this, successCallback, name, errorCallback));
    }
    
    @Override
    public String getCreateRoleCode(
            String database,
            Role role)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("use " + database);
        buffer.append('\n');
        
        // add command to create the role        
        RootDocument document = DocumentConverter.toDocument(buildCreateRoleCommand(role), "");
        buffer.append("db.runCommand(");
        buffer.append(new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text);
        buffer.append(");");   
        
        return buffer.toString();
    }

    final DBObject buildUpdateRoleCommand(Role role)
    {
        DBObject command = new BasicDBObject();
        command.put("updateRole", role.getName());
        addRoleFields(command,role);
        return command;
    }

    @Override
    public void updateRole(
        MongoConnection connection2,
        Role role,
        Consumer<Role> successCallback,
        BiConsumer<Role, Throwable> errorCallback,
        UiThreadExecutor executor )
    {
        Tasks.startAsync(
            new UpdateRoleTask(this, connection2, role), 
            executor, 
            new RoleCallback(this, successCallback, role, errorCallback));
    }
    
    @Override
    public String getUpdateRoleCode(
            String database,
            Role role)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("use " + database);
        buffer.append('\n');
        
        RootDocument document = DocumentConverter.toDocument(buildUpdateRoleCommand(role), "");
        buffer.append("db.runCommand(");
        buffer.append(new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text);
        buffer.append(");");   
        
        return buffer.toString();
    }
    
    /** convenience method to construct the resource object */
    protected static DBObject buildResourceDocument(Resource resource)
    {
        BasicDBObject docResource = new BasicDBObject();
        // The branches are exclusive and checked in this order: cluster takes precedence over
        // anyResource, and only a plain resource gets db and collection. Those two are sent as-is,
        // even when null.
        if( resource.isCluster() )
        {
            docResource.put("cluster", true);
        } 
        else if( resource.isAnyResource())
        {
            docResource.put("anyResource", true);
        }
        else
        {
            docResource.put("db", resource.getDatabase());
            docResource.put("collection",resource.getCollection());
        }
        return docResource;
    }
    
    /** convenience method to construct the actions list for the privileges object */
    protected static DBObject buildActionsList(List actions)
    {
        BasicDBList actionsList = new BasicDBList();
        for( Object action : actions )
        {
            // Every element must be a NamedAction; anything else throws ClassCastException.
            actionsList.add(((NamedAction)action).getName());
        }
        return actionsList;        
    }

    /** convenience method to construct a single privileges object */
    protected static DBObject buildPrivilegeDocument(Privilege privilege)
    {
        BasicDBObject docPrivilege = new BasicDBObject();
        docPrivilege.put("resource",buildResourceDocument(privilege.getResource()));
        docPrivilege.put("actions", buildActionsList(privilege.getOptions()));
        return docPrivilege;
    }

    /** convenience method to construct the privileges array that can be used with create role */
    protected static DBObject buildPrivilegesArray(Role newRole)
    {
        BasicDBList docPrivileges = new BasicDBList();
        for( Privilege privilege : (List<Privilege>) newRole.getPrivileges() )
        {
            docPrivileges.add(buildPrivilegeDocument(privilege));
        }
        return docPrivileges;
    }

    /** convenience method to construct the roles array that can be used with create role */
    protected static DBObject buildRolesArray(Role newRole)
    {
        BasicDBList docPrivileges = new BasicDBList();
        for( Role role : (List<Role>) newRole.getMemberRoles() )
        {
            BasicDBObject document = new BasicDBObject();
            document.put("role", role.getName() );
            document.put("db", role.getDatabase());
            docPrivileges.add(document);
        }
        return docPrivileges;
    }
    
    /** convenience method to add all fields of the role document that are used by create as well as by update */
    protected static void addRoleFields(
        DBObject command, 
        Role role)
    {
        // The privileges and roles arrays are always sent, even when empty. For updateRole this
        // replaces the role's existing privileges and inherited roles rather than adding to them.
        command.put(
            "privileges",     
            buildPrivilegesArray(role));
        command.put(
            "roles",          
            buildRolesArray(role));
    }

    @Override
    public <L extends List> void removeRoles(
    	MongoConnection connection2, 
    	List names,
    	Consumer<L> callback, 
    	TriConsumer<L, Role, Throwable> errorHandler,
        UiThreadExecutor executer)
    {
        final ArrayList result = new ArrayList<Role>();
        // Holder that the task fills with the role that failed, so the callback can report which
        // name caused the error.
        final Role[] errorRole = new Role[]{null};
        Tasks.startAsync(
            new DropRolesTask(
                this, 
                connection2, 
                names, 
                errorRole, 
                result), 
            executer, 
            new DropRolesCallback(
                this, 
                callback, 
                result, 
                errorHandler, 
                errorRole));
    }

    // -------------------------------------------------------------------------
    // OTHER
    // 
    // -------------------------------------------------------------------------

    @Override
    public RootDocument parseDocument(
        String json ) 
    	throws JsonParseException
    {
        // The second argument to parseDocument is passed through unchanged. The result is wrapped
        // with an empty name, as is done everywhere else in this class.
        return DocumentConverter.toDocument(userQuery.parseDocument(json, true),"");
    }
}
