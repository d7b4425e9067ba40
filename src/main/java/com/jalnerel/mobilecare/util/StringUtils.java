/*
 * Checks strings for emptiness, matches phone numbers, builds colored HTML snippets, compares
 * dotted versions and builds mixed-size text. isSamePhone builds on isEmpty and normalizePhone,
 * and compareVersions parses each segment with parseIntOrDefault.
 */
package com.jalnerel.mobilecare.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class StringUtils {
    
    public static boolean isEmpty(String str) {
        // Strings of only whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }
    

    
    public static String format(String template, Object... args) {
        return String.format(template, args);
    }
    
    public static String normalizePhone(String phone){

        // phone must be non-null; for example, "+1 (555) 123-4567" becomes "15551234567".
        return phone.trim()
                .replace(" ", "")
                .replace("*", "")
                .replace("#", "")
                .replace("-", "")
                .replace("+", "")
                .replace(".", "")
                .replace("(", "")
                .replace(")", "");
    }
    
    
    // Numbers longer than six digits match when their last (at most ten) digits agree
    public static boolean isSamePhone(String phone1, String phone2) {
        boolean result = false;
        boolean isMatchFuzzy = false;
        if (StringUtils.isEmpty(phone1) || StringUtils.isEmpty(phone2)) {
            result = false;
        } else {
            String normalizePhone1 = StringUtils.normalizePhone(phone1);
            String normalizePhone2 = StringUtils.normalizePhone(phone2);
            if (normalizePhone1.equals(normalizePhone2)) {
                result = true;
            }
            else if (normalizePhone1.length() > 6 
                    && normalizePhone2.length() > 6) {

                // For example, "+86 138 0013 8000" normalizes to "8613800138000" against
                // "13800138000": the shorter has 11 digits, which is capped to 10, and both end in
                // "3800138000", so they match. Numbers of six characters or fewer must be equal
                // after normalizing.
                int matchlen = Math.min(
                		normalizePhone1.length(), 
                		normalizePhone2.length());
                matchlen = (matchlen > 10) ? 10 : matchlen;

                String targetPhone = normalizePhone1.substring(normalizePhone1.length() - matchlen);
                String protectPhone = normalizePhone2.substring(normalizePhone2.length() - matchlen);
                isMatchFuzzy = targetPhone.equals(protectPhone);
                result = isMatchFuzzy;
            }
            
        }
        
        return result;
    }
    

    public static String formatColored(Object obj, int id) {
        // The mask drops the alpha byte, so a resource color 0xFF336699 gives "336699" and the
        // result <u><font color="#336699">text</font></u>.
        int value = AppEnv.getContext().getResources().getColor(id) & 0xFFFFFF;
        String template = format("%1$06x", value);
        StringBuffer sb = new StringBuffer("<u><font color=\"#")
            .append(template).append("\">");
        
        if (obj instanceof Integer) {
            Integer num = Integer.valueOf(obj.toString());
            sb.append(num.intValue());
        } else {
            sb.append(String.valueOf(obj));
        }
        
        return sb.append("</font></u>").toString();
    }

    public static int compareVersions(String version1, String version2) {
        // Returns -1, 0 or 1 and compares numerically segment by segment, so "1.10" is newer than
        // "1.9"; an empty or whitespace-only version sorts below any other.
        int result = -1;

        boolean t1 = isEmpty(version1);
        boolean t2 = isEmpty(version2);

        if (t1 && t2) {
            result = 0;
        } else if (t1) {
          result = -1;
        } else if (t2) {
            result = 1;
        } else {
            String[] split1 = version1.split("\\.");
            String[] split2 = version2.split("\\.");
            int min = Math.min(split1.length, split2.length);

            boolean isFind = false;
            for (int i = 0; !isFind && i < min; i++) {
                // A non-numeric segment counts as -1, so "1.a" is older than "1.0", and the parse
                // failure's stack trace is printed.
                int digit1 = StringUtils.parseIntOrDefault(split1[i], -1);
                int digit2 = StringUtils.parseIntOrDefault(split2[i], -1);
                
                isFind = (digit1 != digit2);
                if(!isFind) {
                    continue;
                }else {
                    result = (digit1 < digit2) ? -1 : 1;
                    break;
                }
                
            }
            
            // When every shared segment agrees, the version with more segments is newer: "1.2.0"
            // compares as 1 against "1.2", and equal lengths give 0.
            if (!isFind) {
                result = split1.length >= split2.length 
                        ? (split1.length > split2.length ? 1 : 0) : -1;
            }
        }

        return result;
    }

    public static int parseIntOrDefault(String str, int defVal) {
        int value = defVal;
        
        try {
            // A null or non-numeric str throws NumberFormatException, which is printed, and defVal
            // is returned.
            value = Integer.parseInt(str);
            
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        
        return value;
    }
    
    public static Spanned buildSizedText(String[] strs, int[] sizes) {
        return buildSizedText(strs, sizes, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    public static Spanned buildSizedText(String[] strs, int[] sizes, int spanType){
        if (strs.length != sizes.length) {
            throw new IllegalArgumentException("strings.length != sizes.length");
        }
        
        int len = strs.length;
        StringBuilder builder = new StringBuilder();
        int[] l = new int[len];
        for(int i = 0; i < len; i++){
            // l holds running end offsets: for {"12", "GB"} it is {2, 4}.
            l[i] = (i == 0 ? strs[i].length() : l[i-1] + strs[i].length());
            builder.append(strs[i]);
        }
        
        Spannable sp = new SpannableString(builder.toString());
        // k starts at 0 and, after i advances, takes the previous end offset, so string i is sized
        // over [l[i-1], l[i]); in the example, "12" gets sizes[0] in pixels over 0 to 2 and "GB"
        // gets sizes[1] over 2 to 4.
        for (int i = 0, k = 0; i < len; i++, k = l[i - 1]) {
            
            sp.setSpan(new AbsoluteSizeSpan(sizes[i]), k, k + strs[i].length(), spanType);
        }
        
        return sp;
    }
    
}
