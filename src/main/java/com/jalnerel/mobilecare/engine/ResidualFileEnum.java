/*
 * Finds files left behind by apps that are no longer installed, by matching a bundled rule
 * database against every storage root. isDone copies the database into the app's files directory
 * when needed, loads the storage roots, and sets found, which every database open requires. scan
 * reads all rules and groups them by relative path. It drops any path that an installed or ignored
 * package also claims, and adds each existing file as a child of one root item. findResidual runs
 * the same lookup for a single package, without the install check. The ename and filepath blobs
 * are decoded through readColumn, while pkg is read as plain text.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Encryption;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResidualFileEnum extends ChildItemEnum{
    private String dbPath;
    private String[] columns;
    /**
     * Passed as-is to FileUtils2.copyRawResourceIfNeeded when isDone prepares the database.
     */
    private int dbMode;
    /**
     * Shared buffer that findFilePaths clears on each call, so a returned list stays valid only
     * until the next call.
     */
    private ArrayList<String> matchedPaths;
    private List<String> scanDirs;
    private ScanItem rootItem;
    /**
     * Set only by a successful isDone, and openDatabase refuses to open unless it is true.
     */
    private boolean found = false;

    public ResidualFileEnum(int mode) {
        super();
        dbMode = mode;
        matchedPaths = new ArrayList<String>();
        columns = new String[] {"ename","pkg","filepath"};
    }

    @Override
    public boolean isDone() {
        found = false;
        // The base check fails when the callback ignores "residual_files_enum", and then found
        // stays false.
        if ( super.isDone() ) {
            rootItem = new ScanItem();
            rootItem.setEnumType("junkfile_enum");
            // The root is typed "junkfile_enum", while children take the child type
            // "residual_files_enum" from it in scan.
            rootItem.setChildEnumType(getEnumType());
            rootItem.setPackageName(getEnumType());
            rootItem.setNeedRepair(false);

            dbPath = AppEnv.getContext().getFilesDir() + "/app_residual.db";
            File dbFile = new File(dbPath);
            // If the copy fails, the file is deleted so that a partial database is never opened,
            // and isDone returns false.
            if (!FileUtils2.copyRawResourceIfNeeded(dbMode, dbFile)) {
                dbFile.delete();
                return found;
            }
            scanDirs = DeviceUtils.getStoragePaths();
            // dbPath is always set here, so in effect at least one storage root is required.
            if ( dbPath != null &&  scanDirs != null && scanDirs.size() != 0 ) {
                found = true;
            }
        }
        return found;
    }

    @Override
    public List<ScanItem> getResults() {
        // The list is rebuilt on every call and holds only the root, or nothing before the first
        // successful isDone.
        items.clear();
        if (rootItem != null){
            items.add(rootItem);
        }
        return items;
    }

    /**
     * Reads installed packages with up to three attempts 500 ms apart. It returns false if stopped
     * or if every attempt fails, and scan then abandons the run.
     */
    private boolean collectPackages(ArrayList<String> packageArray) {
        Context context = AppEnv.getContext();
        PackageManager pkgManager = context.getPackageManager();

        List<ApplicationInfo> list = null;
        int after = 3;
        for (int i = 0; i < after; i++) {
            try {
                // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so
                // their residual files count as still owned.
                list = pkgManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                break;
            } catch (Exception e){
            } catch (Error r){
            }
            if (stopped) {
                return false;
            }
            try {
                Thread.sleep(500);
            } catch (Exception e2){
                break;
            }
        }
        if (list != null) {
            for (ApplicationInfo app: list) {
                if (stopped) {
                    return false;
                }
                packageArray.add(app.packageName);
            }
            list.clear();
            return true;
        }
        return false;
    }

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
        if ( found ) {
            try {
                // NO_LOCALIZED_COLLATORS opens the database without setting up a locale collator.
                // Any open failure yields null.
                db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return db;
	}

    /**
     * 通过包名查找关联的垃圾文件
     */
	@Override
	public void scan() {
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return;
		}
		if (stopped) {
			db.close();
			return;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(
					"app_residual_files",
					columns,
					null, null, null, null, null);
			// An empty rule table, or a stop request, ends the scan without work.
			if (cursor != null && cursor.getCount() > 0 && !stopped) {
				ArrayList<String> packageArray = new ArrayList<String>();
				// Early returns inside the try still reach the finally block, which closes the
				// cursor and the database.
				if (!collectPackages(packageArray)) {
					return;
				}
				// Keyed by relative path because several packages can claim one path. For example,
				// rows (A, "dir/x") and (B, "dir/x") form one key with two entries.
				Map<String, ArrayList<ResidualEntry>> resultData = new HashMap<String, ArrayList<ResidualEntry>>();
				while (cursor.moveToNext()) {
					if (stopped) {
						return;
					}
					String packageName = cursor.getString(cursor.getColumnIndex("pkg"));
					String entryName = readColumn(cursor, "ename");
					String filePath = readColumn(cursor, "filepath");
					ResidualEntry entry = new ResidualEntry(this);
					entry.packageName = packageName;
					entry.entryName = entryName;
					entry.filePath = filePath;
					ArrayList<ResidualEntry> entries = resultData.get(filePath);
					if (entries == null) {
						entries = new ArrayList<ResidualEntry>();
						resultData.put(filePath, entries);
					}
					entries.add(entry);
				}

				for (String filePath : resultData.keySet()) {
					if (stopped) {
						return;
					}
					// Skip rule paths that exist under none of the storage roots.
					ArrayList<String> childPaths = findFilePaths(filePath);
					if (childPaths == null || childPaths.size() == 0) {
						continue;
					}

					ResidualEntry validEntry = null;
					Iterator<ResidualEntry> it = resultData.get(filePath).iterator();
					boolean skip = false;
					// Any entry whose package is installed or ignored skips the whole path, so
					// files shared with a kept app are never reported. Otherwise the loop ends on
					// the last entry, whose entry name labels the items: entries A and C, both
					// uninstalled, yield items named after C.
					while (it.hasNext()) {
						validEntry = it.next();
						if (stopped) {
							return;
						}
						if (isExcluded(validEntry.packageName) || packageArray.contains(validEntry.packageName)) {
							skip = true;
							break;
						}
					}

					if (skip || validEntry == null) {
						continue;
					}
					for (String path : childPaths) {
						ScanItem item = new ScanItem();
						item.setItemName(validEntry.entryName);
						item.setPackageName(path);
						item.setEnumType(rootItem.getChildEnumType());
						item.setNeedRepair(rootItem.needRepair());
						// A size of zero is shown as 1024, so empty files and directories still
						// count toward the total.
						long size = FileUtils2.getSize(new File(path));
						if ( size == 0 ) {
							size = 1024;
						}
						item.setSize(size);

						rootItem.addChild(item);
					}
				}
				resultData.clear();
				packageArray.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

    /**
     * Decodes the blob with Encryption.deCode, as AppResidualFilesDatabase reads the same rule
     * database, then as UTF-8.
     */
    private String readColumn(Cursor cursor, String columnName) throws UnsupportedEncodingException {
        byte[] data = cursor.getBlob(cursor.getColumnIndex(columnName));
        data = Encryption.deCode(data);
        return new String(data, "utf-8");
    }

    /**
     * 查找指定包名对应的残留文件
     */
	public ScanItem findResidual(String packageName) {
		// Looks up rows for one package without checking whether it is installed or ignored. It
		// returns an item whose children are the existing paths, or null when the database is
		// unavailable, the scan is stopped, nothing exists, or an error occurs.
		ScanItem rule = null;
        SQLiteDatabase db = openDatabase();
        if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(
                    "app_residual_files",
                    columns,
                    "pkg=?",
					new String[] {packageName},
                    null,
					null,
                    null
            );
			if (cursor == null || stopped) {
				return null;
			}
			rule = new ScanItem();
			rule.setPackageName(packageName);
			while (cursor.moveToNext()) {
				String entryName = readColumn(cursor, "ename");
				String filePath = readColumn(cursor, "filepath");
                // Set on every row, even rows whose path is missing, so the name from the last row
                // read remains.
                rule.setItemName(entryName);
				ArrayList<String> childPath = findFilePaths(filePath);
				if (childPath == null || childPath.size() == 0) {
					continue;
				}
				for (String path : childPath) {
					ScanItem file = new ScanItem();
					file.setPackageName(path);
					rule.addChild(file);
				}
			}
			// Null when none of the package's rule paths exist on any root.
			if (rule.getChildCount() <= 0) {
				return null;
			}
        } catch (Exception e) {
            e.printStackTrace();
			return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
			db.close();
        }
		return rule;
	}

    /**
     * 扫描内存卡内的垃圾文件
     */
    private ArrayList<String> findFilePaths(String path) {
        // Joins each root with the relative path and keeps each existing file once. Two roots that
        // resolve to the same path, for example, add a single entry.
        matchedPaths.clear();
        for (String toScanPath : scanDirs) {
            File file = new File(toScanPath + "/" + path);
            if (file.exists()) {
                if (!matchedPaths.contains(file.getPath())){
                    matchedPaths.add(file.getPath());
                }
            }
        }
        return matchedPaths;
    }

    @Override
    public long getTotalSize() {
        // Fixed at 1, so this scanner counts as one unit in EnumManager.totalSize.
        return 1;
    }

    @Override
    public String getEnumType() {
        return "residual_files_enum";
    }
}
