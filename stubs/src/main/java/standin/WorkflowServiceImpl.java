// Stand-in for the platform server: process categories, templates, instances and tasks.
package standin;

public class WorkflowServiceImpl {
	private final Db db;

	public WorkflowServiceImpl(Db db) {
		this.db = db;
	}
}
