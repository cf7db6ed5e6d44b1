// Stand-in for the disk-cache choice of the app's in-house Picasso build (served Picasso 2.5.2 has none): what an
// image load keeps on disk.
package com.squareup.picasso;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT
}
