package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Random;
import java.util.UUID;

public class MediaUtils {

    /**
     * Generates a video thumbnail. The size of the thumbnail may be smaller than the range <code>size</code>.
     * @return Bitmap|null
     */
    public static Bitmap getVideoThumbnail(final String videoPath, final int width, final int height) {
        // MINI_KIND asks the platform for a reduced frame. When no frame can be read this is null,
        // and null is returned unchanged.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();
            // This step only shrinks: each side is capped at the request and never enlarged. For
            // example, a 512x384 frame asked for at 600x300 becomes 512x300 through a centered
            // crop-and-scale, and the first bitmap is recycled.
            if (bmpW > width || bmpH > height) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (width < bmpW) ? width : bmpW,
                                    (height < bmpH) ? height : bmpH, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return bitmap;
    }

    /**
     * Decodes a subsampled copy of the file, then center-crops and scales it to exactly w by h. w
     * and h must be positive, or the division throws.
     */
    public static Bitmap decodeFileScaled(final String imgPath, final int w, final int h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;

        // Calculate inSampleSize
        BitmapFactory.decodeFile(imgPath, options);
        final int imgH = options.outHeight;
        final int imgW = options.outWidth;
        // The smaller ratio keeps both decoded sides at or above the target. For example,
        // 4000x3000 to 200x200 gives min(20, 15) = 15. The decoder rounds this down to a power of
        // two, 8, so a 500x375 bitmap is decoded before cropping.
        int sampleSize = Math.min(imgW / w, imgH / h);
        // An image smaller than the target, or unreadable bounds, gives 0 or less; 1 decodes at
        // full size.
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        // Uses half the memory of ARGB_8888, at reduced color depth.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        Resources resources = AppEnv.getContext().getResources();
        options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // Recycles the intermediate decode, so only the cropped bitmap is handed back.
        return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Same two-pass decode as decodeFileScaled, but over an in-memory image.
     */
    public static Bitmap decodeBytesScaled(byte[] data, final int w, final int h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Calculate inSampleSize
        InputStream is = new ByteArrayInputStream(data);
        BitmapFactory.decodeStream(is, null, options);
        IoUtils.closeQuietly(is);
        final int imgH = options.outHeight;
        final int imgW = options.outWidth;
        int sampleSize = Math.min(imgW / w, imgH / h);
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Resources resources = AppEnv.getContext().getResources();
        options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        // The first stream has been read to its end, so the pixel pass needs a fresh one over the
        // same bytes.
        InputStream newIs = new ByteArrayInputStream(data);
        Bitmap bitmap = BitmapFactory.decodeStream(newIs, null, options);
        IoUtils.closeQuietly(newIs);
        return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Round-trips the bitmap through PNG bytes so the byte-based two-pass decode can be reused.
     * The caller keeps ownership of input; only the intermediate decode is recycled.
     */
    public static Bitmap rescaleBitmap(final Bitmap input, final int w, final int h) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        input.compress(Bitmap.CompressFormat.PNG, 100, os);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Calculate inSampleSize
        InputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.decodeStream(is, null, options);
        IoUtils.closeQuietly(is);
        final int imgH = options.outHeight;
        final int imgW = options.outWidth;
        int sampleSize = Math.min(imgW / w, imgH / h);
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        // Full 8888 here, unlike the other two decoders.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Resources resources = AppEnv.getContext().getResources();
        options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        InputStream newIs = new ByteArrayInputStream(os.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(newIs, null, options);
        IoUtils.closeQuietly(newIs);
        return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Compares numbers after removing spaces and hyphens. When both have more than 7 characters
     * but different lengths, the shorter must appear inside the longer, so "+15551234567" matches
     * "5551234567". Otherwise the numbers must be exactly equal. null or empty never matches.
     */
    public static boolean isSamePhoneNumber(String num1, String num2) {
        num1 = normalizePhoneNumber(num1);
        num2 = normalizePhoneNumber(num2);

        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2))
            return false;

        int len1 = num1.length();
        int len2 = num2.length();
        if (len1 > 7 && len2 > 7 && len1 != len2) {
            return (len1 < len2) ? num2.contains(num1) : num1.contains(num2);
        }

        return num1.equals(num2);
    }

    /**
     * Strips only spaces and hyphens; parentheses, dots and '+' stay. null and empty are returned
     * as given.
     */
    public static String normalizePhoneNumber(String phNum) {
        if (!TextUtils.isEmpty(phNum)) {
            if (phNum.contains(" ")) {
                phNum = phNum.replaceAll(" ", "");
            }
            if (phNum.contains("-")) {
                phNum = phNum.replaceAll("-", "");
            }
        }
        return phNum;
    }

    public static String getContactName(String phoneNum) {
        // The number is URI-encoded so characters such as '+' and '#' survive in the path segment.
        // The contacts provider applies its own number matching.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
        String name = null;
        Context context = AppEnv.getContext();
        Cursor cPeople = null;
        try {
            cPeople = context.getContentResolver().query(
                uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Only the first matching contact's name is used. No match, or any exception, leaves
            // null.
            if (null != cPeople && cPeople.moveToFirst()) {
                int column = cPeople.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cPeople.getString(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cPeople != null) {
                cPeople.close();
            }
        }
        return name;
    }

    public static void dial(Context context, String number) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            // Failures such as no handling app are swallowed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSms(Context context, String number) {
        try {
            // smsto: opens a messaging app addressed to number. Failures are swallowed.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + number));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWritablePath(String path) {
        return (path == null) ? false : isWritableDirectory(new File(path));
    }

    /**
     * True only when a probe file can actually be created in dir, or in its parent when dir is a
     * file. dir itself must first exist and be readable and writable.
     */
    public static boolean isWritableDirectory(File dir) {
        boolean bres = false;
        if (dir != null && dir.exists() && dir.canRead() && dir.canWrite()) {
            if (!dir.isDirectory()) {
                dir = dir.getParentFile();
                if (dir == null) {
                    return bres;
                }
            }
            // The timestamp keeps the probe name apart from existing files. createNewFile returns
            // false for an existing file, which would read as not writable.
            File tmp = new File(dir, "writableTest_" + System.currentTimeMillis());
            try {
                if (tmp.createNewFile()) {
                    tmp.delete();
                    bres = true;
                }
            } catch (Exception e) {
                PrivacyLockerStore.writeLog("This Sdcard can't write, reson:" + Logger.stackTraceToString(e));
            }
        }
        return bres;
    }

    public static boolean hasTagRoot(String str) {
        return verifyTag(str, "tagroot");
    }

    public static boolean hasTagMf(String str) {
        return verifyTag(str, "tagmf");
    }

    public static boolean hasTagAb(String str) {
        return verifyTag(str, "tagab");
    }

    /**
     * Layout before the reversal and Base64: a length digit and 1-5 random hex characters, then a
     * length digit and tag, then the transformed payload, e.g. "3a1f2ab" followed by the payload.
     * For verifyTag to accept it, tag must be 1-5 characters. str must be no longer than the 27-31
     * uuid characters left, or interleave throws.
     */
    public static String encodeTagged(String str, String tag) {
        StringBuilder sb = new StringBuilder();
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Random random = new Random(System.currentTimeMillis());
        // index is 1 to 5, matching the single-digit lengths readLengthPrefixed accepts.
        int index = random.nextInt(5) + 1;
        appendLengthPrefixed(sb, uuid.substring(0, index));
        appendLengthPrefixed(sb, tag);
        // Interleaving with the rest of the uuid puts str's characters at odd positions.
        tag = rc4Transform(interleave(str, uuid.substring(index)), true);
        sb.append(tag);
        // verifyTag undoes this reversal before reading the prefixes.
        sb.reverse();
        tag = base64Transform(sb.toString(), true);
        return tag;
    }

    /**
     * True only when the payload written by encodeTagged equals tag. The tag stored in the header
     * is only checked for a length of 1 to 5, not compared. Any decoding or parsing error gives
     * false.
     */
    public static boolean verifyTag(String str, String tag) {
        boolean bRes = false;
        try {
            str = base64Transform(str, false);
            str = new StringBuffer(str).reverse().toString();
            String part = readLengthPrefixed(str, 0);
            if (part == null || part.length() == 0) {
                return false;
            }

            // Skips the length digit plus the part. For "3a1f2ab..." newStart is 4, then 7.
            int newStart = 0 + part.length() + 1;
            part = readLengthPrefixed(str, newStart);
            if (part == null || part.length() == 0) {
                return false;
            }

            newStart += part.length() + 1;
            str = rc4Transform(str.substring(newStart), false);
            StringBuffer sb = new StringBuffer();
            // Odd positions hold the original characters; even ones are the uuid filler added by
            // interleave.
            for (int i = 1, len = str.length(); i < len; i += 2) {
                sb.append(str.charAt(i));
            }
            str = sb.toString();
            bRes = str.equals(tag);
        } catch (Exception e) {}
        return bRes;
    }

    /**
     * The length is written in decimal. readLengthPrefixed reads back exactly one digit, so only
     * lengths 1 to 5 are accepted.
     */
    private static void appendLengthPrefixed(StringBuilder sb, String str) {
        sb.append(str.length()).append(str);
    }

    /**
     * Gives arg2[0] arg1[0] arg2[1] arg1[1] and so on; arg2 must be at least as long as arg1.
     */
    private static String interleave(String arg1, String arg2) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = arg1.length(); i < len; i++) {
            char c1 = arg2.charAt(i);
            char c2 = arg1.charAt(i);
            sb.append(c1).append(c2);
        }
        return sb.toString();
    }

    /**
     * Encoding transforms and then Base64-encodes; decoding runs the same steps in reverse order.
     * One native call serves both directions, so it must undo itself for verifyTag to read what
     * encodeTagged wrote.
     */
    private static String rc4Transform(String str, boolean encrypt) {
        CryptoApi.loadLibraries();
        byte[] output = str.getBytes();
        if (!encrypt) {
            output = Base64.decode(output, Base64.NO_PADDING);
        }
        CryptoApi.rc4_2(output, output.length);
        if (encrypt) {
            output = Base64.encode(output, Base64.NO_PADDING);
        }
        str = new String(output);
        // Without NO_WRAP the encoder breaks lines every 76 characters; dropping the newlines
        // keeps the result on one line.
        str = str.replace("\n", "");
        return str;
    }

    private static String base64Transform(String str, boolean encrypt) {
        String result = null;
        byte[] output = str.getBytes();
        if (encrypt) {
            output = Base64.encode(output, Base64.NO_PADDING);
        } else {
            output = Base64.decode(output, Base64.NO_PADDING);
        }
        result = new String(output);
        // Same newline removal as in rc4Transform.
        result = result.replace("\n", "");
        return result;
    }

    private static String readLengthPrefixed(String str, int startIndex) {
        int index = startIndex + 1;
        // Reads one decimal digit. A non-digit throws NumberFormatException, which verifyTag turns
        // into false.
        int count = Integer.parseInt(str.substring(startIndex, index));
        // Lengths outside 1 to 5 are rejected as malformed.
        if (count == 0 || count > 5) {
            return null;
        }

        return str.substring(index, index + count);
    }

    // Members under the names PLUtils' callers use.

    public static String phoneNumberFormat(String number) {
        return normalizePhoneNumber(number);
    }

    public static boolean phoneNumberEquals(String number1, String number2) {
        return isSamePhoneNumber(number1, number2);
    }

    public static String queryNameByNumber(String number) {
        return getContactName(number);
    }

    public static void callup(Context context, String number) {
        dial(context, number);
    }

    public static void sendMessage(Context context, String number) {
        sendSms(context, number);
    }

    public static boolean canWrite(File dir) {
        return isWritableDirectory(dir);
    }

    public static void callNumber(Context context, String number) {
        dial(context, number);
    }

    public static Bitmap decode(byte[] data, int w, int h) {
        return decodeBytesScaled(data, w, h);
    }
}
