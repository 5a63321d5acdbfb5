// Stand-in for the platform server: enumerations.
package standin;

public class EnumServiceImpl {
	private final Db db;

	public EnumServiceImpl(Db db) {
		this.db = db;
	}
}
