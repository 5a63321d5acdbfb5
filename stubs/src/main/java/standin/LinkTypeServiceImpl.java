// Stand-in for the platform server: link types.
package standin;

public class LinkTypeServiceImpl {
	private final Db db;

	public LinkTypeServiceImpl(Db db) {
		this.db = db;
	}
}
