/*
 * Double dispatch over the runtime types found in BSON values. dispatch looks up a handler by
 * exact class, then by each superclass, then through interface-based handlers, and calls the
 * matching visit method with the value cast to its type. The handler tables are static and shared
 * by every visitor. The class table is mutable, guarded by synchronizing on itself, and also
 * caches interface and unknown lookups per concrete class.
 */
package t3.utils.bson.node;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonNull;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.pmw.tinylog.Logger;

import t3.utils.shell.json.marker.CompletionMarker;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

public interface BsonVisitor {
	/**
	 * Mutable HashMap copy of the builder result, so dispatch can add cache entries. It is keyed
	 * by exact Class, and each value casts and calls one visit method. Because lookup tries the
	 * exact class before its superclasses, BasicDBObject finds its own entry before
	 * BasicBSONObject's, while an unregistered ArrayList subclass falls back to visitArray.
	 */
	final static Map visitorsByClass = Maps.newHashMap(
		ImmutableMap.builder()
			.put(ArrayList.class,(BiFunction<BsonVisitor, Object, Object>) (visitor, value)-> {
				return visitor.visitArray((ArrayList) value);
			})
			.put(ArrayDocument.class ,(BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDocumentA((ArrayDocument) o);
			})
			.put(RootDocument.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDocumentG((RootDocument) o);
			})
			.put(ArrayNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDocumentB((ArrayNode) o);
			})
			.put(ObjectNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDocumentT((ObjectNode) o);
			})
			.put(DocumentNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDocumentH((DocumentNode) o);
			})
			
			.put(BasicBSONObject.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitBasicBsonObject((BasicBSONObject) o);
			})
			.put(BasicDBObject.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDbObject((BasicDBObject) o);
			})
			.put(CodeWScope.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitCodeWScope((CodeWScope) o);
			})
			.put(DBRef.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDbRef((DBRef) o);
			})
			
			
			
			.put(ObjectId.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitObjectId((ObjectId) o);
			})
			.put(Pattern.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitPattern((Pattern) o);
			})
			.put(Date.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDate((Date) o);
			})
			.put(BSONTimestamp.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitTimestamp((BSONTimestamp) o);
			})
			.put(CompletionMarker.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitExtended((CompletionMarker) o);
			})
			.put(Binary.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitBinary((Binary) o);
			})
			.put(MaxKey.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitMaxKey((MaxKey) o);
			})
			.put(MinKey.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitMinKey((MinKey) o);
			})
			.put(Symbol.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitSymbol((Symbol) o);
			})
			.put(Decimal128.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDecimal128((Decimal128) o);
			})
			.put(Integer.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitInteger((Integer) o);
			})
			.put(Long.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> {
				return v.visitLong((Long) o);
			})
			.put(String.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitString((String) o);
			})
			.put(Code.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitCode((Code) o);
			})
			.put(Double.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitDouble((Double) o);
			})
			.put(Boolean.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitBoolean((Boolean) o);
			})
			.put(BsonUndefined.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitUndefined((BsonUndefined) o);
			})
			.put(BsonNull.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
				return v.visitNull((BsonNull) o);
			})

			.build()
	);
	/**
	 * Handlers matched with isInstance rather than by class, for interface types whose concrete
	 * classes vary, such as the entries of different Map implementations.
	 */
	final static Map entryVisitors = ImmutableMap.builder()
		.put(Map.Entry.class, (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
			return v.visitMapEntry((Map.Entry) o);
		})
		.build();
	
	default Object dispatch(Object object) {

		// A null argument throws NullPointerException here; BsonNode substitutes BsonNull before
		// calling.
		Class clazz = object.getClass();
		BiFunction dispatchFn;

		// Walk up the class hierarchy and use the first visitor
		// registered for the class or one of its superclasses.
		do {
			// Reads are synchronized because other threads may be inserting cache entries into the
			// same HashMap.
			synchronized (visitorsByClass) {
				dispatchFn = (BiFunction) visitorsByClass.get(clazz);
			}
			if (dispatchFn != null)
				return dispatchFn.apply(this, object);
			// The walk stops before Object.class, so a type registered only by interface, such as
			// a Map.Entry implementation, reaches the fallback below.
			clazz = clazz.getSuperclass();
		} while(clazz != Object.class);
		
		// Fall back to the interface-based visitors, apply the first
		// one that handles the object and remember it for this class.
		Iterator it = entryVisitors.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Class target = (Class) entry.getKey();
			if (target.isInstance(object)) {
				BiFunction visitFn = (BiFunction) entry.getValue();
				synchronized (visitorsByClass) {
					// Caching under the concrete class makes later values of that class resolve on
					// the first lookup.
					visitorsByClass.put(object.getClass(), visitFn);
				}
				return visitFn.apply(this, object);
			}
		}

		// A bare Object instance is not cached. Any other unmatched class is logged, then cached
		// to visitUnknown, so later lookups of that class go straight there.
		if (object.getClass() != Object.class) {
			Logger.warn("could not determine corresponding BSON type for " + object.getClass().getName());
			synchronized (visitorsByClass) {
				visitorsByClass.put(object.getClass(), (BiFunction<BsonVisitor, Object, Object>) (v, o)-> {
					return v.visitUnknown(o);
				});
			}
		}
		return visitUnknown(object);
	}
	/**
	 * The value each visit method returns becomes dispatch's result.
	 */
	Object visitArray(ArrayList list);
	
	Object visitDocumentA(ArrayDocument document);
	Object visitDocumentB(ArrayNode arrayNode);
	Object visitDocumentG(RootDocument document);
	Object visitDocumentT(ObjectNode objectNode);
	Object visitDocumentH(DocumentNode documentNode);
	
	Object visitBasicBsonObject(BasicBSONObject basicBSONObject);
	Object visitDbObject(BasicDBObject basicDBObject);
	/**
	 * Reached through entryVisitors for entries taken from a map's entry set.
	 */
	Object visitMapEntry(Map.Entry entry);

	Object visitCodeWScope(CodeWScope code);
	Object visitDbRef(DBRef ref);

	Object visitObjectId(ObjectId objectId);
	
	Object visitPattern(Pattern pattern);
	Object visitDate(Date date);
	Object visitTimestamp(BSONTimestamp timestamp);
	Object visitExtended(CompletionMarker completionMarker);
	Object visitBinary(Binary binary);
	Object visitMaxKey(MaxKey maxKey);
	Object visitMinKey(MinKey minKey);
	Object visitSymbol(Symbol symbol);
	Object visitDecimal128(Decimal128 decimal128);

	Object visitInteger(Integer integer);
	Object visitLong(Long l);
	Object visitString(String s);
	Object visitCode(Code code);
	Object visitDouble(Double d);
	Object visitBoolean(Boolean b);
	Object visitUndefined(BsonUndefined bsonUndefined);
	Object visitNull(BsonNull bsonNull);

	/**
	 * Receives any value with no registered handler, including a bare Object.
	 */
	Object visitUnknown(Object object);
}
