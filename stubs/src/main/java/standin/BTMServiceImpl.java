// Stand-in for the platform server: business types.
package standin;

public class BTMServiceImpl {
	private final Db db;

	public BTMServiceImpl(Db db) {
		this.db = db;
	}
}
