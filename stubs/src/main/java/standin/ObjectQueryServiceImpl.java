// Stand-in for the platform server: object queries over the stored business objects and links.
package standin;

public class ObjectQueryServiceImpl {
	private final Db db;

	public ObjectQueryServiceImpl(Db db) {
		this.db = db;
	}
}
