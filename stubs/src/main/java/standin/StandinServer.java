// Stand-in for the platform server (the real one cannot be had): a small Ice server on the
// loopback address whose servants keep their data in an embedded H2 database. Start it with
// `mvn -pl stubs exec:java`; host, port and database come from the system properties
// standin.host (127.0.0.1), standin.port (10000) and standin.db (a file under target/).
package standin;

import com.zeroc.Ice.Communicator;
import com.zeroc.Ice.ObjectAdapter;
import com.zeroc.Ice.Util;

public class StandinServer {
	private final Communicator communicator;
	private final Db db;

	private StandinServer(Communicator communicator, Db db) {
		this.communicator = communicator;
		this.db = db;
	}

	public static StandinServer start(String host, int port, String dbUrl) throws Exception {
		Db db = new Db(dbUrl);
		db.init();
		// The Slice modules map to Java packages under com.taltatro, so Ice must be told where to
		// find the classes of the values it receives.
		com.zeroc.Ice.InitializationData init = new com.zeroc.Ice.InitializationData();
		init.properties = Util.createProperties();
		init.properties.setProperty("Ice.Package.corba", "com.taltatro");
		Communicator ic = Util.initialize(init);
		ObjectAdapter adapter = ic.createObjectAdapterWithEndpoints("Standin", "tcp -h " + host + " -p " + port);
		Services.register(adapter, db);
		adapter.activate();
		return new StandinServer(ic, db);
	}

	public Db getDb() {
		return db;
	}

	public void stop() throws Exception {
		communicator.destroy();
		db.close();
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("standin.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("standin.port", "10000"));
		String url = System.getProperty("standin.db", "jdbc:h2:./target/standin-db/standin;MODE=Oracle");
		StandinServer server = start(host, port, url);
		System.out.println("stand-in server listening on " + host + ":" + port);
		server.communicator.waitForShutdown();
	}
}
