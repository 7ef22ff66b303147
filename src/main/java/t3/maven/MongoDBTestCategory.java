package t3.maven;

/**
 * Mongo-DB specific test category.
 */
public class MongoDBTestCategory {
}
