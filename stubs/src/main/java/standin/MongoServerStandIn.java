// Stand-in for a MongoDB server, for trying the program by hand (no MongoDB is served here):
// starts mongo-java-server in memory on 127.0.0.1, port 27017 unless another is given, reporting
// MongoDB 3.6, and runs until stopped. Data is lost when it stops.
//   mvn -q -f stubs/pom.xml compile exec:java [-Dexec.args=PORT]
package standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoServerStandIn {
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = new MongoServer(new MemoryBackend().version(ServerVersion.MONGO_3_6));
        server.bind("127.0.0.1", port);
        System.out.println("MongoDB stand-in (mongo-java-server, in memory) on 127.0.0.1:" + port + "; stop with Ctrl+C");
        Thread.currentThread().join();
    }
}
