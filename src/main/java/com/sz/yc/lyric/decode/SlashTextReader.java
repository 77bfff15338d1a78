/*
 * Reads GBK lyric files, turning every "/" into a space before re-decoding the text as GBK.
 */
package com.sz.yc.lyric.decode;

import java.nio.charset.Charset;

public final class SlashTextReader extends TextReader {
    @Override
    String recode(String text) {
        return super.recode(text.replace("/", " "));
    }

    @Override
    Charset getSourceCharset() {
        return latin1Charset;
    }

    @Override
    Charset getTargetCharset() {
        return gbkCharset;
    }
}
