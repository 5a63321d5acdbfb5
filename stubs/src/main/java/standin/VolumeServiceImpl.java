// Stand-in for the platform server: file contents kept on disk, under the directory named by the
// system property standin.files (default stubs/target/standin-files from the project root, else
// target/standin-files). A path the client sends, with or
// without a volume name ("vol:/a/b") or drive, is taken relative to that directory.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import com.taltatro.corba.common.PLException;
import com.zeroc.Ice.Current;

public class VolumeServiceImpl {
	static final int BLOCK_SIZE = 32768;

	private final Db db;
	private final Path root;

	public VolumeServiceImpl(Db db) {
		this.db = db;
		this.root = Paths.get(System.getProperty("standin.files",
				new File("stubs").isDirectory() ? "stubs/target/standin-files" : "target/standin-files")).toAbsolutePath().normalize();
	}

	public long getCurrrentTimeMillions(Current current) {
		return System.currentTimeMillis();
	}

	public long getTransmitBlockSize(Current current) {
		return BLOCK_SIZE;
	}

	public long getFileSize(String fileName, Current current) throws PLException {
		File f = existing(fileName);
		return f.length();
	}

	/** Writes one block at its position; the block at position 0 starts the file anew. */
	public void receiveFile(String desFileName, byte[] fileByte, long position, long currentTime, long fileSize, Current current)
			throws PLException {
		Path p = resolve(desFileName);
		try {
			Files.createDirectories(p.getParent());
			try (RandomAccessFile raf = new RandomAccessFile(p.toFile(), "rw")) {
				if (position == 0) {
					raf.setLength(0);
				}
				raf.seek(position);
				raf.write(fileByte);
			}
		} catch (IOException e) {
			throw new PLException("710021", new String[] { desFileName, e.getMessage() });
		}
	}

	/** The block of at most the transmit block size that starts at position. */
	public byte[] sendFile(String fileName, long position, Current current) throws PLException {
		File f = existing(fileName);
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			long len = Math.max(0, Math.min(BLOCK_SIZE, raf.length() - position));
			byte[] b = new byte[(int) len];
			raf.seek(position);
			raf.readFully(b);
			return b;
		} catch (IOException e) {
			throw new PLException("710018", new String[] { fileName, e.getMessage() });
		}
	}

	public void copyFile(String fromFilePath, String toFilePath, Current current) throws PLException {
		Path to = resolve(toFilePath);
		try {
			Files.createDirectories(to.getParent());
			Files.copy(existing(fromFilePath).toPath(), to, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new PLException("710022", new String[] { fromFilePath, e.getMessage() });
		}
	}

	public boolean deleteFile(String filePath, Current current) throws PLException {
		File f = resolve(filePath).toFile();
		return !f.exists() || f.delete();
	}

	private File existing(String name) throws PLException {
		File f = resolve(name).toFile();
		if (!f.isFile()) {
			// 文件[{0}]不存在.
			throw new PLException("710020", new String[] { name });
		}
		return f;
	}

	private Path resolve(String name) throws PLException {
		String s = name == null ? "" : name.replace('\\', '/');
		int colon = s.indexOf(':');
		if (colon >= 0 && colon < s.indexOf('/') || colon >= 0 && s.indexOf('/') < 0) {
			s = s.substring(colon + 1);
		}
		s = s.replaceAll("^/+", "");
		Path p = root.resolve(s).normalize();
		if (s.isEmpty() || !p.startsWith(root)) {
			throw new PLException("710020", new String[] { name });
		}
		return p;
	}
}
