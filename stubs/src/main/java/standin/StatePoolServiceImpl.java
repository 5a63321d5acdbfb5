// Stand-in for the platform server: the state pool.
package standin;

public class StatePoolServiceImpl {
	private final Db db;

	public StatePoolServiceImpl(Db db) {
		this.db = db;
	}
}
