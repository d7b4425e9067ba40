/*
 * Scans an installed app's DEX for class names that belong to known ad SDKs. initialize must run
 * first: it loads the native libraries, decrypts and parses the bundled config into adPackages,
 * and creates adInfo. scanForAds then enumerates the APK's classes and passes each top-level class
 * name to matchEntry, which adds the key of every SDK whose list contains that exact name to
 * adInfo. The result is read from adInfo.mRawAdInfo.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.AppAdInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NativeLibLoader;

import dalvik.system.DexFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class AdInfoScanner {
    
    /**
     * Created in initialize and only added to by matchEntry. scanForAds dereferences it, so
     * calling scanForAds before initialize fails.
     */
    public AppAdInfo adInfo;
    
    /**
     * Maps a key made of a record's first two fields, such as "A;B", to that record's list of
     * class names. loadAdConfig fills it and clearConfig empties it.
     */
    public Map<String, List<String>> adPackages = new HashMap<String, List<String>>();
    
    /**
     * Passed to String.split, which reads it as a regular expression; '#' has no special meaning
     * there, so it splits literally.
     */
    private String recordSeparator = "#";
    
    private String fieldSeparator = ";";
    
    public void loadNativeLibs() {
        NativeLibLoader.loadLibrary("common");
        
        NativeLibLoader.loadLibrary("cryptoapi");
    }
    
    /**
     * The native libraries are loaded before loadAdConfig, which calls CryptoApi.rc4. This method
     * returns true even if parsing the config fails, because loadAdConfig catches its own
     * exceptions.
     */
    public boolean initialize() {
        loadNativeLibs();
        loadAdConfig();
        
        adInfo = new AppAdInfo();
        
        return true;
    }
    
    public boolean scanForAds(ScanItem item) {
        
        ApplicationInfo ai = item.getAppInfo();
        DexFile dexfile = null;
        try {
            dexfile = new DexFile(ai.sourceDir);
            Enumeration<String> e = dexfile.entries();
            while (e.hasMoreElements()) {
                String name = e.nextElement();
                // Binary names of nested and anonymous classes contain '$', so only top-level
                // class names are matched.
                if (TextUtils.isEmpty(name) || name.contains("$")) {
                    continue;
                }
                matchEntry(name);
                
            }
            
            // True when adInfo holds any raw info once every entry has been matched.
            return !TextUtils.isEmpty(adInfo.mRawAdInfo);
        } catch (IOException e) {
            Logger.logInfo(item.getItemName() + " " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (dexfile != null)
                    dexfile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The match is exact, through List.contains. For example, if "x.Y" is listed under both "A;B"
     * and "C;D", both keys are added for that one class.
     */
    private void matchEntry(String entryName) {
        if (adPackages != null && adPackages.size() > 0) {
            for (Map.Entry<String, List<String>> e : adPackages.entrySet()) {
                List<String> pkgs = e.getValue();
                if (pkgs != null && pkgs.contains(entryName)) {
                    String adSdkName = e.getKey();
                    adInfo.addRawInfo(adSdkName);
                }
            }
        }
    }
    
    private void loadAdConfig() {
        final Resources res = AppEnv.getContext().getResources();
        InputStream raw = res.openRawResource(R.raw.config);
        DataInputStream dis = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first 8 bytes are a header and are left out of the buffer, so decryption starts
            // at byte 8.
            raw.skip(8);
            while ((len = raw.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            byte[] key = "mobile_care_ad".getBytes();

            byte[] bts = baos.toByteArray();
            // Decrypts in place over the whole buffer, so bts holds the plaintext afterwards.
            CryptoApi.rc4(bts, bts.length, key, key.length);

            dis = new DataInputStream(new ByteArrayInputStream(bts));

            byte[] sizes = new byte[4];
            // The plaintext is a series of records, each a 4-byte little-endian length followed by
            // that many bytes of text. For example, the text "A#B#x.Y;x.Z" gives the key "A;B"
            // with the list [x.Y, x.Z].
            while (true) {
                int read = dis.read(sizes);
                if (read == -1) {
                    break;
                }

                int cl = bytesToInt(sizes);
                byte[] bytes = new byte[cl];
                // A short read ends parsing; records already stored are kept.
                if (dis.read(bytes) != cl)
                    break;
                
                String[] arr = new String(bytes).split(recordSeparator);
                // A record with fewer than three '#' fields has no class list and is skipped.
                if (arr.length < 3) {
                    continue;
                }
                // A later record with the same first two fields replaces the earlier list, because
                // put overwrites.
                StringTokenizer st = new StringTokenizer(arr[2], fieldSeparator);
                List<String> pkgs = new ArrayList<String>();
                while (st.hasMoreElements()) {
                    pkgs.add(st.nextToken());
                }
                
                // key is the first two fields joined by the field separator
                adPackages.put(new StringBuilder().append(arr[0]).append(fieldSeparator).append(arr[1]).toString(), pkgs);
            }
        } catch (Exception e) {
            // Any failure leaves adPackages with the records parsed up to that point.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(dis);
            IoUtils.closeQuietly(raw);
        }
    }

    // little-endian bytes to int
    private int bytesToInt(byte[] bts) {
        int ret = 0;
        for (int i = 0; i < bts.length; i++) {
            // Worked example: bytes {0x10, 0x02, 0x00, 0x00} give 16 + (2 << 8) = 528.
            ret += (bts[i] & 0xFF) << (i * 8);
        }
        return ret;
    }
    
    /**
     * Once cleared, matchEntry matches nothing until loadAdConfig runs again.
     */
    public void clearConfig() {
        adPackages.clear();
    }
}
