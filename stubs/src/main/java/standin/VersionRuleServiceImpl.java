// Stand-in for the platform server: version rules.
package standin;

public class VersionRuleServiceImpl {
	private final Db db;

	public VersionRuleServiceImpl(Db db) {
		this.db = db;
	}
}
