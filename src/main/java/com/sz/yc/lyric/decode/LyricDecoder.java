/*
 * Fixes UTF-8 as the charset this TextReader subclass returns from getTargetCharset, the only
 * behaviour it adds.
 */
package com.sz.yc.lyric.decode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reader for "VN" lyric files: their bytes are UTF-8 text.
 */
public final class LyricDecoder extends TextReader {
    @Override
    Charset getTargetCharset() {
        return StandardCharsets.UTF_8;
    }
}
