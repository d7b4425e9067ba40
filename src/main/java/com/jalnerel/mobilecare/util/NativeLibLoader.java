/*
 * Loads a native library by its short name, first through the normal system search. If that fails
 * with UnsatisfiedLinkError, it copies the library for the device ABI out of the installed APK
 * into the app's private "lib" directory and loads it from its absolute path. getLibFile gives
 * both the extraction target and the load path, so the two always agree. Failures go to the crash
 * log through logError and are not thrown to the caller; the only exceptions are a null context or
 * an empty name.
 */
package com.jalnerel.mobilecare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

	/**
	 * If AppEnv yields no context, the overload below throws IllegalArgumentException.
	 */
	public static void loadLibrary(final String libName) {
		loadLibrary(AppEnv.getContext(), libName);
	}

	public static void loadLibrary(Context context, final String libName) {
		if (context == null) {
			throw new IllegalArgumentException("Given context is null");
		}

		if (libName == null || libName.length() == 0) {
			throw new IllegalArgumentException("Given library is either null or empty");
		}

		try {
			System.loadLibrary(libName);
		} catch (final UnsatisfiedLinkError e) {
			logError("First System.loadLibrary fail.", e);
			final File libFile = getLibFile(context, libName);
			// The library is extracted again on each fallback, replacing any file left from an
			// earlier run.
			extractLibrary(context, libName);
			// If extraction never created the file, nothing is loaded and the method returns
			// quietly.
			if (libFile.exists()) {
				try {
					System.load(libFile.getAbsolutePath());
				} catch (final UnsatisfiedLinkError e2) {
					logError("Second System.load fail.", e2);
				}
			}
		}
	}

	private static void logError(final String message, final Throwable e) {
		final String msg = (e == null) ? message : message + ",e: " + Logger.stackTraceToString(e);
		Logger.appendCrashLog(msg);
	}

	private static File getLibDir(final Context context) {
		final File file = context.getDir("lib", Context.MODE_PRIVATE);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	private static File getLibFile(final Context context, final String libName) {
		// System.mapLibraryName turns a short name such as "foo" into the platform file name,
		// "libfoo.so" on Android.
		final String mappedLibName = System.mapLibraryName(libName);
		final File libDir = getLibDir(context);
		return new File(libDir, mappedLibName);
	}

	// Copies the library for the device ABI out of the installed APK into the private lib dir
	@SuppressLint("InlinedApi")
	private static void extractLibrary(final Context context, final String libName) {
		ZipFile zipFile = null;
		try {
			final ApplicationInfo applicationInfo = context.getApplicationInfo();

			// Opening the APK is tried up to five times; if every attempt fails, the method
			// returns without extracting anything.
			for (int i = 0; i < 5; ++i) {
				try {
					zipFile = new ZipFile(new File(applicationInfo.sourceDir), ZipFile.OPEN_READ);
					break;
				} catch (IOException e) {
					logError(" new ZipFile.", e);
				}
			}
			if (zipFile == null) {
				return;
			}
			final String mappedLibName = System.mapLibraryName(libName);

			// Up to five copy attempts are made: a missing entry ends the loop at once, while an
			// error creating or copying the file moves on to the next attempt.
			for (int i = 0; i < 5; ++i) {
				ZipEntry libraryEntry = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// SUPPORTED_ABIS is in order of preference, so the first ABI whose folder
					// holds the library is the one used.
					for (final String abi : Build.SUPPORTED_ABIS) {
						libraryEntry = zipFile.getEntry("lib/" + abiFor(abi) + "/" + mappedLibName);
						if (libraryEntry != null) {
							break;
						}
					}
				} else {
					libraryEntry = zipFile.getEntry("lib/" + abiFor(Build.CPU_ABI) + "/" + mappedLibName);
				}

				if (libraryEntry == null) {
					logError("libraryEntry: nul", null);
					break;
				}

				InputStream in = null;
				FileOutputStream out = null;
				final File outputFile = getLibFile(context, libName);
				// The old file is removed first so that createNewFile can succeed and the copy
				// starts from an empty file.
				outputFile.delete();
				try {
					if (!outputFile.createNewFile()) {
						continue;
					}
				} catch (IOException e) {
					logError("outputFile.createNewFile()", e);
					continue;
				}
				try {
					in = zipFile.getInputStream(libraryEntry);
					out = new FileOutputStream(outputFile);
					copyStream(in, out);
				} catch (final FileNotFoundException e) {
					logError("copy1()", e);
					continue;
				} catch (final IOException e) {
					logError("copy2()", e);
					continue;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// The file is readable and executable by everyone but writable only by the
					// owner, because setWritable with one argument applies to the owner alone.
					outputFile.setReadable(true, false);
					outputFile.setExecutable(true, false);
					outputFile.setWritable(true);
				}
				break;
			}
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (final IOException e) {
				}
			}
		}
	}

	/**
	 * Any name starting with "arm", e.g. "armeabi-v7a" or "arm64-v8a", maps to "armeabi"; every
	 * other ABI maps to "x86".
	 */
	private static String abiFor(final String abi) {
		return abi.startsWith("arm") ? "armeabi" : "x86";
	}

	private static void copyStream(final InputStream in, final OutputStream out) throws IOException {
		final byte[] buf = new byte[4096];

		while (true) {
			final int read = in.read(buf);
			if (read == -1) {
				break;
			}
			out.write(buf, 0, read);
		}
	}

	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final IOException e) {
			}
		}
	}
}
