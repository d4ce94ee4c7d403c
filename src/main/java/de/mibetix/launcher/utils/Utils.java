package de.mibetix.launcher.utils;

import de.mibetix.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	/** The locks this program holds, by lock file, kept until it ends. */
	private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

	/**
	 * Locks the file launcher.lock in the launcher's home directory. Returns false while another
	 * launcher, in this program or another, holds that lock.
	 */
	public static boolean lockInstance(Launcher launcher) {
		File homeDirectory = new File(launcher.getHomeDirectory());
		homeDirectory.mkdirs();
		synchronized (locks) {
			FileChannel channel = null;
			try {
				File lockFile = new File(homeDirectory, "launcher.lock").getCanonicalFile();
				// Checked before the file is opened: closing a second channel on the file would
				// release the lock held through the first.
				if (locks.containsKey(lockFile.getPath())) {
					return false;
				}
				channel = new RandomAccessFile(lockFile, "rw").getChannel();
				FileLock lock = channel.tryLock();
				if (lock != null) {
					locks.put(lockFile.getPath(), lock);
					return true;
				}
			} catch (IOException ex) {
			}
			if (channel != null) {
				try { channel.close(); } catch (IOException ex) { }
			}
			return false;
		}
	}

}
