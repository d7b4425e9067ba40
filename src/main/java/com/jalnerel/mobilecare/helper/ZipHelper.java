/*
 * Passes zip and unzip calls straight through to the native CryptoApi, and adds an array unzip
 * that retries with a larger output buffer until the decoded data fits.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.jni.CryptoApi;

/**
 * 
 * 压缩和解压缩字节的一些帮助类
 * 
 */
public class ZipHelper {

  public static int zip(byte[] data, int dataLength, byte[] compressedData, int compressedLength) {
    return CryptoApi.zip(data, dataLength, compressedData, compressedLength);
  }

  public static int unzip(byte[] data, int dataLength, byte[] uncompressed, int uncompressedLength) {
    return CryptoApi.unzip(data, dataLength, uncompressed, uncompressedLength);
  }

  public static byte[] unzip(byte[] bytes) {
    // 解压缓冲区初始为原数据长度的10倍，不够时加倍重试
    try {
      if (bytes != null && bytes.length != 0) {

        byte[] temp = bytes;
        int len = bytes.length;
        int flagLen = len * 10;
        byte[] unzip = null;
        while (true) {

          // 保证原数据不改变
          temp = new byte[len];
          System.arraycopy(bytes, 0, temp, 0, len);
          unzip = new byte[flagLen];
          int dataLen = ZipHelper.unzip(temp, temp.length, unzip, flagLen);
          // A non-positive length is treated as a failed unzip.
          if (dataLen <= 0) {
            return null;
          } else { 
            // Only a length strictly below the buffer size counts as complete; e.g. 100 input
            // bytes give a 1000-byte buffer, and a 1000-byte result retries with 2000.
            if(flagLen > dataLen) {
              // 拷贝一部分数组
              byte[] copy = new byte[dataLen];
              System.arraycopy(unzip, 0, copy, 0, dataLen);
              return copy;
            } else  { 
              flagLen *= 2;
            }
          }

        }
      }
    } catch (Exception e) { 
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
     
    // Null or empty input and any caught exception or error end here.
    return null;
  }
}
