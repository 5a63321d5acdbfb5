// Stand-in for the platform server: query templates and their definitions.
package standin;

public class QTDServiceImpl {
	private final Db db;

	public QTDServiceImpl(Db db) {
		this.db = db;
	}
}
