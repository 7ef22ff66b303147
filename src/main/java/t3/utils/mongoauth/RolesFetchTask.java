/*
 * Runs the rolesInfo command against one database as a background job and turns each returned role
 * document into a Role model, appending it to an output list supplied by the caller.
 * MongoUserManager.loadRoles creates that list and gives the same instance to RolesFetchCallback,
 * which reads it once this job has run, so this class fills the list in place and never replaces
 * it. Each role's resources, actions, member roles and inherited roles are copied field by field,
 * and malformed entries are skipped rather than reported.
 */
package t3.utils.mongoauth;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.NamedAction;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Resource;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.RoleType;

class RolesFetchTask extends Job
{
    final MongoConnection connection;
    final String database;
    final boolean showBuiltinRoles;
    final boolean showPrivileges;
    /**
     * Shared result list, filled in place by doWork; the callback holds the same reference.
     */
    final ArrayList output;
    /**
     * Used only to look up action descriptions from the manager's loaded action tables.
     */
    final MongoUserManager owner;
    
    /**
     * Only stores its arguments; nothing touches the server until doWork runs.
     */
    RolesFetchTask(
        MongoUserManager owner,
        MongoConnection connection,
        String database,
        boolean showBuiltinRoles,
        boolean showPrivileges,
        ArrayList output)
    {
        this.owner = owner;
        this.connection = connection;
        this.database = database;
        this.showBuiltinRoles= showBuiltinRoles;
        this.showPrivileges = showPrivileges;
        this.output = output;
    }

    @Override
    public void doWork()
    {
        // fetch the roles from mongodb
        DB db = ((MongoClient)connection.getClient()).getDB(database);
        BasicDBObject cmd = new BasicDBObject();
        // A value of 1 asks for every role defined on this database rather than one named role.
        cmd.put("rolesInfo", 1);
        cmd.put("showBuiltinRoles", showBuiltinRoles);
        // With showPrivileges true the server adds the privileges and inheritedPrivileges arrays
        // read below; without it those branches find nothing and the roles carry no privileges.
        cmd.put("showPrivileges", showPrivileges);
        CommandResult result = db.command(cmd, ReadPreference.primary());
        // A failed command throws before anything is appended, so the output list stays empty on
        // error.
        if( !result.ok() )
        {
            throw new IllegalArgumentException(result.getErrorMessage());
        }
        // A missing or non-list roles field yields an empty result rather than an error.
        Object rolesList = result.get("roles");
        if( rolesList instanceof BasicBSONList )
        {
            for( Object rawObject : (BasicBSONList) rolesList )
            {
                // Entries that are not documents are skipped silently.
                if( rawObject instanceof BasicDBObject)
                {
                    BasicDBObject role = (BasicDBObject)rawObject;
                    Role dbrole = new Role();
                    // getString without a default returns null, so a role lacking these fields
                    // gets a null name or database.
                    dbrole.setName(role.getString("role"));
                    dbrole.setDatabase(role.getString("db"));
                    
                    // When the server omits isBuiltin, the role's type is left at whatever Role
                    // defaults to.
                    if( role.containsField("isBuiltin") )
                    {
                        if( role.getBoolean("isBuiltin"))
                        {
                            dbrole.setType(RoleType.BUILTIN);
                        }
                        else
                        {
                            dbrole.setType(RoleType.USER);
                        }
                    }
                    
                    Object privileges = role.get("privileges");
                    if( privileges instanceof BasicBSONList )
                    {
                        for( Object rawPrivilege : (BasicBSONList)privileges )
                        {
                            if( rawPrivilege instanceof BasicBSONObject )
                            {
                                Privilege dbPriv = new Privilege();
                                BasicBSONObject priv = (BasicBSONObject)rawPrivilege;
                                
                                // Stays null when the privilege has no resource document, and the
                                // privilege is still added with a null resource.
                                Resource dbRes = null;
                                Object res = priv.get("resource");
                                if( res instanceof BasicBSONObject )
                                {
                                    BasicBSONObject bbo = (BasicBSONObject)res;
                                    // Cluster wins over anyResource when both are set; any other
                                    // shape is read as a db/collection pair with "" for missing
                                    // parts, e.g. {db:"sales"} becomes Resource.of("sales", "").
                                    if( bbo.getBoolean("cluster",false))
                                    {
                                        dbRes = Resource.clusterResource();
                                    }
                                    else if( bbo.getBoolean("anyResource",false))
                                    {
                                        dbRes = Resource.anyResourceOf();
                                    }
                                    else
                                    {
                                        dbRes = Resource.of(
                                            bbo.getString("db",""),
                                            bbo.getString("collection",""));
                                    }
                                }
                                dbPriv.setResource(dbRes);
                                
                                Object actions = priv.get("actions");
                                if( actions instanceof BasicDBList )
                                {
                                    for( Object obj : (BasicBSONList)actions )
                                    {
                                        if( obj instanceof String )
                                        {
                                            NamedAction namedAction = new NamedAction((String)obj);
                                            // The description is always looked up with version
                                            // "2.6", so it comes from the 2.6 action table, and an
                                            // action missing there gets "".
                                            namedAction.setDescription(
                                                owner.getActionDescription(namedAction.getName(), "2.6"));
                                            dbPriv.getOptions().add(namedAction);
                                        }
                                    }
                                }
                                // Privileges granted directly by this role; inherited ones go to a
                                // separate list below.
                                dbrole.getPrivileges().add(dbPriv);
                            }
                        }
                    }
                    
                    // Parsed exactly like the direct privileges above, so a change to one block
                    // must be mirrored in the other.
                    Object privileges2 = role.get("inheritedPrivileges");
                    if( privileges2 instanceof BasicBSONList )
                    {
                        for( Object rawPrivilege : (BasicBSONList)privileges2 )
                        {
                            if( rawPrivilege instanceof BasicBSONObject )
                            {
                                Privilege dbPriv = new Privilege();
                                BasicBSONObject priv = (BasicBSONObject)rawPrivilege;
                                
                                Resource dbRes = null;
                                Object res = priv.get("resource");
                                if( res instanceof BasicBSONObject )
                                {
                                    BasicBSONObject bbo = (BasicBSONObject)res;
                                    if( bbo.getBoolean("cluster",false))
                                    {
                                        dbRes = Resource.clusterResource();
                                    }
                                    else if( bbo.getBoolean("anyResource",false))
                                    {
                                        dbRes = Resource.anyResourceOf();
                                    }
                                    else
                                    {
                                        dbRes = Resource.of(
                                            bbo.getString("db",""),
                                            bbo.getString("collection",""));
                                    }
                                }
                                dbPriv.setResource(dbRes);
                                
                                Object actions = priv.get("actions");
                                if( actions instanceof BasicDBList )
                                {
                                    for( Object obj : (BasicBSONList)actions )
                                    {
                                        if( obj instanceof String )
                                        {
                                            NamedAction namedAction = new NamedAction((String)obj);
                                            namedAction.setDescription(
                                                    owner.getActionDescription(namedAction.getName(), "2.6"));
                                            dbPriv.getOptions().add(namedAction);
                                        }
                                    }
                                }
                                // Kept apart from the direct privileges so the two sets can be
                                // told apart.
                                dbrole.getExtraPrivileges().add(dbPriv);
                            }
                        }
                    }
                    
                    // add containing role information
                    Object roles = role.get("roles");
                    // Roles this role directly includes; missing role or db fields become ""
                    // rather than null.
                    if( roles instanceof BasicBSONList )
                    {
                        for( Object rawRole : (BasicBSONList)roles )
                        {
                            if( rawRole instanceof BasicBSONObject )
                            {
                                BasicBSONObject rawInnerRole = (BasicBSONObject)rawRole; 
                                Role innerRole = new Role();
                                innerRole.setName(rawInnerRole.getString("role", ""));
                                innerRole.setDatabase(rawInnerRole.getString("db", ""));
                                dbrole.getMemberRoles().add(innerRole);
                            }
                        }
                    }
                    
                    // add entire list of inherited roles information
                    Object iroles = role.get("inheritedRoles");
                    // The full set of roles reached through inheritance, stored as the role's
                    // snapshot rather than its direct members.
                    if( iroles instanceof BasicBSONList )
                    {
                        for( Object rawRole : (BasicBSONList)iroles )
                        {
                            if( rawRole instanceof BasicBSONObject )
                            {
                                BasicBSONObject rawInnerRole = (BasicBSONObject)rawRole; 
                                Role innerRole = new Role();
                                innerRole.setName(rawInnerRole.getString("role", ""));
                                innerRole.setDatabase(rawInnerRole.getString("db", ""));
                                dbrole.getRoleSnapshot().add(innerRole);
                            }
                        }
                    }
                    
                    // Roles are appended in the order the server returned them.
                    output.add(dbrole);
                }
            }
        }        
    }
}
