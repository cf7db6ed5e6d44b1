/*
 * Extracts ZIP archives into a directory, packs a file or directory tree into a ZIP file, and
 * reads the leading path segment of an archive's first entry. Both convenience unzip overloads
 * wrap their input in a ZipInputStream and delegate to the third overload, which always closes
 * that stream. zip writes entries through the recursive addFileToZip, which turns an IOException
 * into IllegalStateException so that zip can report failure as false.
 */
package com.meituan.android.grocery.das.server;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.common.utils.CloseableUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ZipUtil {

  private static final String TAG = "ZipUtil";

  private ZipUtil() {
  }

  public static void unzip(File zip, File outputDir) throws IOException {
    unzip(new ZipInputStream(new FileInputStream(zip)), outputDir);
  }

  public static void unzip(InputStream inputStream, File outputDir) throws IOException {
    unzip(new ZipInputStream(inputStream), outputDir);
  }

  /**
   * Each entry name is resolved against outputFile. Directory entries are created, and a file
   * entry replaces any existing file before its bytes are copied. A failed mkdirs, delete or
   * createNewFile is logged and thrown as IOException, and entries written before it stay on disk.
   */
  public static void unzip(ZipInputStream zipInputStream, File outputFile) throws IOException {
    if (zipInputStream == null || outputFile == null) {
      throw new IllegalArgumentException("zipInputStream or outputFile is null");
    }
    BufferedOutputStream bufferedOutputStream = null;
    try {
      ZipEntry zipEntry;
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        // Entries whose name is empty, contains "../" or starts with "/" are skipped silently, and
        // the loop moves on to the next entry.
        if (TextUtils.isEmpty(zipEntry.getName()) || zipEntry.getName().contains("../") || zipEntry.getName().startsWith("/")) {
          continue;
        }
        if (zipEntry.isDirectory()) {
          File file = new File(outputFile, zipEntry.getName());
          if (!file.exists()) {
            if (!file.mkdirs()) {
              AppLogger.info(TAG, "mkdirs failed: isDirectory: " + file.getPath());
              throw new IOException("mkdirs failed");
            }
          }
        } else {
          File file = new File(outputFile, zipEntry.getName());
          if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
              AppLogger.info(TAG, "mkdirs failed: " + file.getParentFile().getPath());
              throw new IOException("mkdirs failed");
            }
          }
          // createNewFile returns false when the file already exists, so an existing file is
          // deleted first.
          if (file.exists()) {
            if (!file.delete()) {
              AppLogger.info(TAG, "delete failed: " + file.getPath());
              throw new IOException("delete failed");
            }
          }
          if (!file.createNewFile()) {
            AppLogger.info(TAG, "createNewFile failed: " + file.getPath());
            throw new IOException("createNewFile failed");
          }

          bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
          byte[] buffer = new byte[1024 * 4];
          int len;
          // This read returns -1 at the end of the current entry, so the loop copies only this
          // entry's bytes.
          while ((len = zipInputStream.read(buffer)) != -1) {
            bufferedOutputStream.write(buffer, 0, len);
          }
          bufferedOutputStream.flush();
          // A new stream is opened for each file entry, so it is closed here. The finally block
          // handles a stream left open by an exception.
          bufferedOutputStream.close();
        }
      }
    } finally {
      CloseableUtils.closeQuietly(bufferedOutputStream);
      CloseableUtils.closeQuietly(zipInputStream);
    }
  }

  /**
   * 压缩文件夹成ZIP
   *
   * @param inputFile  要压缩的文件夹或文件
   * @param outputFile 压缩后的ZIP文件
   * @return 是否压缩成功
   */
  public static boolean zip(File inputFile, File outputFile) {
    ZipOutputStream zos = null;
    try {
      zos = new ZipOutputStream(new FileOutputStream(outputFile));
      // A single file becomes one root entry. For a directory, its children go in at the root of
      // the archive, without the directory's own name as a prefix.
      if (inputFile.isFile()) {
        // 压缩单个文件
        addFileToZip(zos, inputFile, "");
      } else {
        // 压缩文件夹
        File[] files = inputFile.listFiles();
        // If listFiles returns null, the archive is left empty and zip still returns true.
        if (files != null) {
          for (File file : files) {
            addFileToZip(zos, file, "");
          }
        }
      }
      return true;
    } catch (IOException | IllegalStateException e) {
      e.printStackTrace();
      return false;
    } finally {
      CloseableUtils.closeQuietly(zos);
    }
  }

  /**
   * parentPath is either empty or ends in "/". For example, b.txt inside folder a gives the entry
   * "a/b.txt". An empty directory adds no entry.
   */
  private static void addFileToZip(ZipOutputStream zos, File file, String parentPath) {
    FileInputStream fis = null;
    try {
      if (file.isDirectory()) {
        // 递归压缩子文件夹
        File[] files = file.listFiles();
        if (files != null) {
          for (File subFile : files) {
            addFileToZip(zos, subFile, parentPath + file.getName() + "/");
          }
        }
      } else {
        byte[] buffer = new byte[1024 * 4];
        fis = new FileInputStream(file);
        // 创建压缩条目，保持相对路径结构
        ZipEntry zipEntry = new ZipEntry(parentPath + file.getName());
        zos.putNextEntry(zipEntry);
        int len;
        while ((len = fis.read(buffer)) != -1) {
          zos.write(buffer, 0, len);
        }
        zos.closeEntry();
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    } finally {
      CloseableUtils.closeQuietly(fis);
    }
  }

  /**
   * Drops one leading slash and returns the text before the next "/", so "/res/img/a.png" gives
   * "res". A name with no later slash is returned raw, slash included: "/abc" stays "/abc".
   * Returns null for an empty archive or any error, and closes the given stream.
   */
  public static String getTopDirName(InputStream inputStream) {
    ZipInputStream zipInputStream = null;
    try {
      zipInputStream = new ZipInputStream(inputStream);
      ZipEntry zipEntry = zipInputStream.getNextEntry();
      if (zipEntry == null) {
        return null;
      }
      String topDirName = zipEntry.getName();
      if (topDirName != null) {
        if (topDirName.startsWith("/")) {
          topDirName = topDirName.substring(1);
        }
        int index = topDirName.indexOf("/");
        if (index > 0) {
          return topDirName.substring(0, index);
        }
      }
      return zipEntry.getName();
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      CloseableUtils.closeQuietly(inputStream);
    }
    return null;
  }
}
