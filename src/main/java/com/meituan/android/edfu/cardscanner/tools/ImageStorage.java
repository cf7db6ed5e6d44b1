/*
 * Writes images to files for the scanner through a lazily created singleton: a bitmap is saved as
 * JPEG at an explicit path, while raw bytes go to a name inside the configured directory. Write
 * failures are printed, not thrown.
 */
package com.meituan.android.edfu.cardscanner.tools;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageStorage {

    private String name;
    private String directory;
    private static volatile ImageStorage instance;

    public static ImageStorage getInstance() {

        if (instance == null) {
            synchronized (ImageStorage.class) {
                if (instance == null) {
                    instance = new ImageStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Quality 100 is the least lossy JPEG setting, and an existing file at the path is
     * overwritten.
     */
    public void saveBitmapToFile(Bitmap bitmap, String path) {
        File file = null;
        try {
            file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The File is returned whether or not the write succeeded. A null directory makes the name
     * resolve on its own, as with new File(name).
     */
    public File writeBytesToFile(byte[] bytes, String name) {
        File imageFile = new File(directory, name);
        BufferedOutputStream out = null;
        try {
             out = new BufferedOutputStream(new FileOutputStream(imageFile));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when write or flush fails.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
