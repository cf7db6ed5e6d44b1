// Stand-in for the MRN container's bundle config reader (host, not rebuilt): the text of an installed bundle's
// mrn.config.js, or "" when it has none.
package com.meituan.android.mrn.module.config;

import com.meituan.android.mrn.engine.MRNBundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BundleConfigReader {
    public static String read(MRNBundle bundle) {
        File file = new File(bundle.getBundlePath(), "mrn.config.js");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }
}
