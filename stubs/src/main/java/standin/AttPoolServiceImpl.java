// Stand-in for the platform server: the attribute pool.
package standin;

public class AttPoolServiceImpl {
	private final Db db;

	public AttPoolServiceImpl(Db db) {
		this.db = db;
	}
}
