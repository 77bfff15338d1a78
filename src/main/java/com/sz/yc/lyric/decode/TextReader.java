/*
 * Reads a lyric file line by line through ISO-8859-1, so each byte becomes exactly one character,
 * then recode turns the characters back into the same bytes and decodes them with the target
 * charset. Subclasses override the charset getters and recode to handle other encodings; the
 * default target is the platform charset.
 */
package com.sz.yc.lyric.decode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TextReader {
    String recode(String lyric) {
        // Latin-1 maps byte to char one to one, so this round trip recovers the file's original
        // bytes before they are decoded.
        return new String(lyric.getBytes(getSourceCharset()), getTargetCharset());
    }

    Charset getSourceCharset() {
        return latin1Charset;
    }

    Charset getTargetCharset() {
        return Charset.defaultCharset();
    }

    static final Charset latin1Charset = Charset.forName("iso-8859-1");
    static final Charset gbkCharset = Charset.forName("GBK");

    // 按行读取歌词文件，跳过空行并转换编码
    public List<String> readLines(File lyricFile) throws IOException {
        List<String> lines = new ArrayList<>();

        // A missing or unreadable file yields an empty list, not an exception.
        if (lyricFile.exists()) {
            if (!lyricFile.canRead()) return lines;

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lyricFile), getSourceCharset()));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    // Empty lines are dropped before recoding, so callers never see blank entries.
                    if (line.isEmpty()) continue;
                    line = recode(line);
                    lines.add(line);
                }
            } finally {
                // Closes the reader even if reading or recoding throws.
                reader.close();
            }
        }

        return lines;
    }
}
