// Stand-in for the platform server: business objects and links.
package standin;

public class BOFactoryServiceImpl {
	private final Db db;

	public BOFactoryServiceImpl(Db db) {
		this.db = db;
	}
}
