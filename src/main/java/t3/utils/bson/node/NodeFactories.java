/*
 * Registry mapping container classes to the NodeFactory that wraps them.
 */
package t3.utils.bson.node;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Map;

public class NodeFactories {
	private static Map factories = Maps.newHashMap(ImmutableMap.builder()
		.put(ArrayList.class, new ArrayListNodeFactory())
		.put(BasicDBObject.class, new BasicDBObjectNodeFactory())
		.put(BasicDBList.class, new BasicDBListNodeFactory())
		.build());

	/**
	 * The lookup is by exact class with no superclass search, so a subclass or an unregistered
	 * class gets null; for example, a BasicDBList subclass does not find the BasicDBList factory.
	 */
	public static NodeFactory factoryFor(Class clazz) {
		return (NodeFactory) factories.get(clazz);
	}
	
}
