// Stand-in for the platform server: the framework operations on staff, organisation and system configuration.
package standin;

public class StaffServiceImpl {
	private final Db db;

	public StaffServiceImpl(Db db) {
		this.db = db;
	}
}
