// Stand-in for the platform server: type indexes.
package standin;

public class TypeIndexServiceImpl {
	private final Db db;

	public TypeIndexServiceImpl(Db db) {
		this.db = db;
	}
}
