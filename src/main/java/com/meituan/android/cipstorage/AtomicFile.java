/*
 * Writes a file so a reader sees either the previous complete contents or the new ones, by keeping
 * the last good copy in a sibling ".bak" file while a write is in progress. A writer calls
 * startWrite, writes to the returned stream, then calls finishWrite on success or failWrite on
 * error; openRead and readFully first restore any leftover backup.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class AtomicFile {
    private final File baseFile;
    private final File backupFile;

    AtomicFile(File file) {
        baseFile = file;
        backupFile = new File(file.getPath() + ".bak");
    }

    File getBaseFile() {
        return baseFile;
    }

    void delete() {
        baseFile.delete();
        backupFile.delete();
    }

    FileOutputStream startWrite() throws IOException {
        // If a backup already exists, the base file is a partial write from an earlier attempt and
        // is discarded, keeping the backup as the last good data; otherwise the current base
        // becomes the backup.
        if (baseFile.exists()) {
            if (!backupFile.exists()) {
                baseFile.renameTo(backupFile);
            } else {
                baseFile.delete();
            }
        }
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(baseFile);
        } catch (FileNotFoundException e) {
            // Opening fails when the parent directory is missing, so directories are created and
            // the open is retried once.
            File parent = baseFile.getParentFile();
            if (!parent.mkdirs()) {
                throw new IOException("Couldn't create directory " + baseFile);
            }
            try {
                stream = new FileOutputStream(baseFile);
            } catch (FileNotFoundException e2) {
                throw new IOException("Couldn't create " + baseFile);
            }
        }
        return stream;
    }

    void finishWrite(FileOutputStream stream) {
        if (stream != null) {
            // The stream is synced and closed before the backup is deleted; if close throws, the
            // backup stays and the next openRead restores it.
            sync2(stream);
            try {
                stream.close();
                backupFile.delete();
            } catch (IOException e) {
                // 关闭文件失败
            }
        }
    }

    void failWrite(FileOutputStream stream) {
        if (stream != null) {
            sync2(stream);
            try {
                stream.close();
                // Discards the partial base file and moves the backup back into place, restoring
                // the contents from before startWrite.
                baseFile.delete();
                backupFile.renameTo(baseFile);

            } catch (IOException e) {

            }
        }
    }

    // Open the atomic file for reading.  If there previously was an
// incomplete write, this will roll back to the last good data before
// opening for read.  You should call close() on the FileInputStream when
// you are done reading from it.
    FileInputStream openRead() throws FileNotFoundException {
        if (backupFile.exists()) {
            baseFile.delete();
            backupFile.renameTo(baseFile);
        }
        return new FileInputStream(baseFile);
    }

    byte[] readFully() throws IOException {
        FileInputStream stream = openRead();
        try {
            // The buffer starts at the size available() reports and grows only when available()
            // reports more bytes than remain free; the loop ends when read returns zero or less.
            byte[] result = new byte[stream.available()];
            int pos = 0;
            while (true) {
                int amt = stream.read(result, pos, result.length - pos);
                if (amt <= 0) {
                    return result;
                }
                pos += amt;
                int avail = stream.available();
                if (avail > result.length - pos) {
                    byte[] newResult = new byte[pos + avail];
                    System.arraycopy(result, 0, newResult, 0, pos);
                    result = newResult;
                }
            }
        } finally {
            stream.close();
        }
    }


    /**
     * Returns false only when the descriptor sync throws; a null stream counts as success.
     */
    static boolean sync2(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.getFD().sync();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
