package com.sankuai.meituan.kernel.net.zstd;

import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdDictDecompress;

/** Reads zstd dictionary files: the id written in a dictionary and the decompression dictionary it makes. */
public class DictCodec {

    /** Zstd dictionaries carry their id, so a file can be checked against the id it is stored under. */
    public boolean supportsDictId() {
        return true;
    }

    public long getDictId(byte[] dict) {
        return Zstd.getDictIdFromDict(dict);
    }

    public Object createDict(byte[] dict) {
        return new ZstdDictDecompress(dict);
    }
}
