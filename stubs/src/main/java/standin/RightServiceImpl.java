// Stand-in for the platform server: the framework operations on the function tree, operations, role rights and data rights.
package standin;

public class RightServiceImpl {
	private final Db db;

	public RightServiceImpl(Db db) {
		this.db = db;
	}
}
