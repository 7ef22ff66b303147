/*
 * Checks how SqlScript translates SQL text into MongoDB operations. A plain SELECT becomes a
 * FindQuery with filter, projection, sort, skip and limit, a GROUP BY becomes an
 * AggregateOperation, and statements it cannot express raise ContextException. One test runs a
 * generated pipeline on an in-memory MongoDB server to check COUNT semantics on real documents.
 */
package t3.utils.query.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.FindQuery;
import t3.utils.antlr.ContextException;

class SqlScriptTest {

	@Test
	void selectBecomesFindQuery() throws Exception {
		String sql = "SELECT a FROM t WHERE b > 2 AND c LIKE 'x%' ORDER BY a DESC LIMIT 5 OFFSET 1;\nSELECT z FROM u";
		// The argument 3 falls inside the first statement, and the asserted parts all belong to
		// the first SELECT, not to the second one on the next line.
		FindQuery find = (FindQuery) SqlScript.parse(sql).statementAt(3).getNode();
		// The literal 2 becomes a $numberLong, and LIKE 'x%' becomes an anchored, case-insensitive
		// regex in which % turns into .*.
		assertEquals(BasicDBObject.parse("{b: {$gt: {$numberLong: '2'}}, c: {$regex: '^x.*$', $options: 'i'}}").toJson(),
				find.getQuery().toJson());
		// Each selected column is projected from its own field path, and _id is excluded with 0.
		assertEquals(new BasicDBObject("a", "$a").append("_id", 0), find.getProjection());
		assertEquals(new BasicDBObject("a", -1), find.getSort());
		// OFFSET 1 maps to skip 1 and LIMIT 5 to limit 5, while DESC gives sort value -1.
		assertEquals(1, find.getSkip());
		assertEquals(5, find.getLimit());
	}

	@Test
	void groupByBecomesAggregation() throws Exception {
		assertTrue(SqlScript.parse("SELECT a, COUNT(*) FROM t GROUP BY a HAVING COUNT(*) > 1").statementAt(0)
				.getNode() instanceof AggregateOperation);
	}

	@Test
	void countOfAFieldSkipsNullAndMissingValues() throws Exception {
		List<BasicDBObject> pipeline = ((AggregateOperation) SqlScript.parse("SELECT a, COUNT(b), COUNT(*) FROM t GROUP BY a")
				.statementAt(0).getNode()).getPipeline();
		MongoServer server = new MongoServer(new MemoryBackend());
		InetSocketAddress address = server.bind();
		try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
			DBCollection t = client.getDB("shop").getCollection("t");
			// The group a = 1 holds b = 0, b = null and b missing, so COUNT(b) must count only the
			// 0 (zero still counts) and COUNT(*) must count all three.
			t.insert(new BasicDBObject("a", 1).append("b", 0));
			t.insert(new BasicDBObject("a", 1).append("b", null));
			t.insert(new BasicDBObject("a", 1));
			// All three documents share a = 1, so the first result row is the only group.
			DBObject row = t.aggregate(pipeline, AggregationOptions.builder().build()).next();
			// The row's text is the failure message, so a wrong count shows the whole row.
			assertEquals(1, ((Number) row.get("COUNT(b)")).intValue(), row.toString());
			assertEquals(3, ((Number) row.get("COUNT(*)")).intValue(), row.toString());
		} finally {
			server.shutdownNow();
		}
	}

	@Test
	void rejectsWhatCannotBeTranslated() {
		// The first statement is valid, so the error comes from the DROP TABLE. Everything from "
		// (line" on is cut off, so the position suffix does not affect the comparison.
		assertEquals("DROP TABLE statements are not supported", assertThrows(ContextException.class,
				() -> SqlScript.parse("SELECT a FROM t; DROP TABLE t")).getMessage().replaceAll(" \\(line.*", ""));
		// Rejected in turn: arithmetic in WHERE, a WHERE with no condition, and a column named
		// key.
		assertThrows(ContextException.class, () -> SqlScript.parse("SELECT a FROM t WHERE a + 1 = 2"));
		assertThrows(ContextException.class, () -> SqlScript.parse("SELECT a FROM t WHERE"));
		assertThrows(ContextException.class, () -> SqlScript.parse("SELECT key FROM t"));
	}
}
