// Stand-in for the platform server: lifecycles.
package standin;

public class LifeCycleServiceImpl {
	private final Db db;

	public LifeCycleServiceImpl(Db db) {
		this.db = db;
	}
}
