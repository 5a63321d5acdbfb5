// Stand-in for the platform server: file contents kept on disk.
package standin;

public class VolumeServiceImpl {
	private final Db db;

	public VolumeServiceImpl(Db db) {
		this.db = db;
	}
}
