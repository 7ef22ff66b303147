package t3.utils.intellishell.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

import t3.utils.aj.query.BaseQuery;

class CommandParserTest {

    @Test
    void splitsAScriptIntoShellCommandsFindsAndAggregations() {
        String script = "use shop\n"
                + "db.orders.find({n: {$gt: 2}}).sort({n: -1}).limit(2)\n"
                + "var x = 1;\n"
                + "db.getCollection('orders').aggregate([{$match: {}}])";
        List<?> commands = new CommandParser(null, new InvalidatingCallChecker())
                .parseCommands(new ExecuteCommand(script, false, false), false);

        // Four lines give four commands. The var statement stays a plain shell command.
        assertEquals(4, commands.size());
        assertEquals("use shop", ((ShellCommand) commands.get(0)).getRawSource());
        FindCommand find = assertInstanceOf(FindCommand.class, commands.get(1));
        BaseQuery query = find.getQuery();
        assertEquals("orders", query.getCollectionName());
        // Numbers in the shell text are read as doubles, so 2 compares as 2.0 and -1 as -1.0.
        assertEquals(new BasicDBObject("n", new BasicDBObject("$gt", 2.0)), query.getQuery());
        assertEquals(new BasicDBObject("n", -1.0), query.getSort());
        assertEquals(2, query.getLimit());
        assertEquals("var x = 1;", ((ShellCommand) commands.get(2)).getRawSource());
        assertInstanceOf(IntelliShellAggregateCommand.class, commands.get(3));
        // Commands are numbered from 1: the aggregation, the fourth of four, reports 4 of 4.
        assertEquals(4, ((ShellCommand) commands.get(3)).getCommandNumber());
        assertEquals(4, ((ShellCommand) commands.get(3)).getTotalCommands());
    }
}
