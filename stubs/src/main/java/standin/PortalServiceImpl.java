// Stand-in for the platform server: UI contexts, forms, tables, tab pages, buttons and actions.
package standin;

public class PortalServiceImpl {
	private final Db db;

	public PortalServiceImpl(Db db) {
		this.db = db;
	}
}
