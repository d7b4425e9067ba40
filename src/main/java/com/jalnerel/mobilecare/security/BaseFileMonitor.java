/*
 * Watches a set of directory trees for file changes, using one FileObserver per directory and
 * sending every child event back into the outer onEvent with its full path. The outer observer is
 * built on an empty path and is never started itself. Instead, startWatching builds the child
 * observers from mPaths, expanding ":level" suffixes depth-first, and stopWatching stops and
 * discards them so the next start rebuilds the list. bStarted gates event handling, and
 * bProcessing is raised while setup or teardown runs.
 */
package com.jalnerel.mobilecare.security;

import android.os.FileObserver;

import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseFileMonitor extends FileObserver
{
	/**
	 * Default mask: creation, deletion, finished writes and moves; plain reads and attribute
	 * changes are not reported.
	 */
	public static int CHANGES_ONLY = FileObserver.CREATE
			| FileObserver.DELETE | FileObserver.CLOSE_WRITE
			| FileObserver.MOVED_FROM | FileObserver.MOVED_TO
			| FileObserver.MOVE_SELF;

	public final static int DIRECTORY_CREATE = 0x40000100 | FileObserver.CREATE;

	public final static int DIRECTORY_DELETE = 0x40000200 | FileObserver.DELETE;

	protected List<String> mPaths = new ArrayList<String>();
	public AtomicBoolean bStarted = new AtomicBoolean(false);
	public AtomicBoolean bProcessing = new AtomicBoolean(false);
	private List<SingleFileObserver> mObservers;
	private int mMask;

	/**
	 * Watches one directory and turns each event's name into mPath/name before passing it to the
	 * outer monitor.
	 */
	class SingleFileObserver extends FileObserver
	{

		String mPath;

		public SingleFileObserver(String path)
		{
			this(path, ALL_EVENTS);
			mPath = path;
		}

		public SingleFileObserver(String path, int mask)
		{
			super(path, mask);
			mPath = path;
		}

		@Override
		public void onEvent(int event, String path)
		{
			String newPath = "";
			newPath = mPath + "/" + path;
			BaseFileMonitor.this.onEvent(event, newPath);
		}
	}

	/**
	 * Resolves only the parent to its canonical form, then compares the entry's canonical and
	 * absolute paths; they differ when the last component is a symbolic link. A file with no
	 * parent is compared as given.
	 */
	public static boolean isSymlink(File file) throws IOException
	{
		if (file == null)
		{
			throw new NullPointerException("File must not be null");
		}
		File fileInCanonicalDir = null;
		if (file.getParent() == null)
		{
			fileInCanonicalDir = file;
		}
		else
		{
			File canonicalDir = file.getParentFile().getCanonicalFile();
			fileInCanonicalDir = new File(canonicalDir, file.getName());
		}

		return !fileInCanonicalDir.getCanonicalFile().equals(
				fileInCanonicalDir.getAbsoluteFile());
	}

	public BaseFileMonitor()
	{
		super("", CHANGES_ONLY);
		mMask = CHANGES_ONLY;
	}

	public BaseFileMonitor(List<String> paths)
	{
		super("", CHANGES_ONLY);
		mMask = CHANGES_ONLY;

		mPaths.addAll(paths);
	}

	/**
	 * Does nothing unless mObservers is null. Example: "/sdcard:2" watches /sdcard and pushes each
	 * subdirectory as "sub:1". Those are watched in turn and push their own subdirectories with no
	 * suffix, which are watched but not descended.
	 */
	private void getDir()
	{
		if (mObservers == null)
		{
			mObservers = new ArrayList<SingleFileObserver>();
			Stack<String> stack = new Stack<String>();

			for (String p : mPaths)
			{
				stack.push(p);
			}

			while (!stack.isEmpty())
			{
				String parent = stack.pop();

				// A path may end with ":level".
				// level = 1, directory self and directories in directory self
				// level = 2, directory self and directories in directory self and directories
				// in subdirectories of directory self and so on.
				int index = parent.indexOf(":");
				int level = -1;
				if (-1 != index)
				{
					String num = parent.substring(index + 1);
					level = Integer.parseInt(num);
				}

				if (level >= 1)
				{
					parent = parent.substring(0, index);
				}

				File path = null;
				try
				{
					path = new File(parent);
					boolean bFind = false;
					parent = path.getAbsolutePath();
					// A symbolic link is watched through its target, and skipped if that target
					// already has an observer.
					if (isSymlink(path))
					{
						parent = path.getCanonicalPath();
						for (SingleFileObserver observer : mObservers)
						{
							if (observer.mPath.equals(parent))
							{
								bFind = true;
								break;
							}
						}

						if (bFind == true)
						{
							continue;
						}
					}
				}
				catch (Exception e)
				{
					// A path that cannot be resolved gets no observer.
					continue;
				}

				mObservers.add(new SingleFileObserver(parent, mMask));

				String suffix = "";
				if (level >= 1)
				{
					if (level > 1)
					{
						suffix = ":" + Integer.toString(level - 1);
					}

					path = new File(parent);
					File[] files = null;
					try
					{
						files = path.listFiles();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					if (files != null && files.length != 0)
					{
						for (File f : files)
						{
							// skip the "." and ".." entries
							if (f.isDirectory()
									&& !f.getName().equals(".")
									&& !f.getName().equals(".."))
							{
								String filePath = f.getAbsolutePath() + suffix;
								stack.push(filePath);
							}
						}
					}
				}
			}

			for (SingleFileObserver sfo : mObservers)
			{
				sfo.startWatching();
			}
			// Set only after every observer has started, so onEvent drops events that arrive
			// during setup.
			bStarted.set(true);
			Logger.i("File monitor started");
		}
	}

	@Override
	public void onEvent(int event, String path)
	{
		if (bStarted.get())
		{
			try
			{
				// A directory created under a watched one gets its own observer with the
				// all-events mask, so the new subtree keeps being tracked.
				if (event == DIRECTORY_CREATE)
				{
					SingleFileObserver sfo = new SingleFileObserver(path);
					mObservers.add(sfo);
					sfo.startWatching();
				}
				else if (event == FileObserver.CLOSE_WRITE)
				{
					// close-write events are not logged
				}
				else
				{
					Logger.i("onEvent: " + path + "[" + event);
				}
			}
			catch (Exception e)
			{
				Logger.i("msg send error");
			}
		}
	}

	@Override
	public void startWatching()
	{
		bStarted.set(false);
		bProcessing.set(true);
		getDir();
		bProcessing.set(false);
	}

	@Override
	public void stopWatching()
	{
		if (!bStarted.get())
		{
			Logger.i("file none monitor");
			return;
		}

		bProcessing.set(true);
		Logger.i("file monitor is stop...");
		for (SingleFileObserver observer : mObservers)
		{
			observer.stopWatching();
		}

		mObservers.clear();
		mObservers = null;

		bStarted.set(false);
		bProcessing.set(false);
		Logger.i("file monitor stoped");
	}
}
