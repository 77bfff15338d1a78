package device;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of a stand-in for the karaoke device, not the device: its song database, an SQLite file
 * built at start with Android's own SQLite (so it runs inside Robolectric) from an SQL file. See
 * stubs/karaoke.sql for the format. The file is opened for each use and closed after, so its
 * bytes on disk are always whole when sent.
 */
final class SongDatabase {

    /** A song as the player needs it: only available songs are found. */
    static final class Song {
        final int code;
        final String name;
        final String meta;
        final String locale;
        final String lyric;

        Song(int code, String name, String meta, String locale, String lyric) {
            this.code = code;
            this.name = name;
            this.meta = meta;
            this.locale = locale;
            this.lyric = lyric;
        }

        /** The lyric's lines, empty ones left out. */
        List<String> lines() {
            List<String> lines = new ArrayList<>();
            for (String l : lyric.split("\n")) {
                if (!l.isEmpty()) lines.add(l);
            }
            return lines;
        }
    }

    private final File file;

    private SongDatabase(File file) {
        this.file = file;
    }

    static SongDatabase create(File sql) throws IOException {
        File file = new File(Files.createTempDirectory("karaoke-device").toFile(), "karaoke.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (BufferedReader reader = Files.newBufferedReader(sql.toPath(), StandardCharsets.UTF_8)) {
            load(db, reader, sql.getName());
        } finally {
            db.close();
        }
        return new SongDatabase(file);
    }

    // Statements end with ';'; one with '?' takes the tab-separated rows after it, up to a blank line.
    private static void load(SQLiteDatabase db, BufferedReader reader, String name) throws IOException {
        StringBuilder statement = new StringBuilder();
        String withRows = null;
        String line;
        int number = 0;
        while ((line = reader.readLine()) != null) {
            number++;
            if (line.startsWith("--")) continue;
            if (withRows != null) {
                if (line.trim().isEmpty()) {
                    withRows = null;
                    continue;
                }
                String[] values = line.split("\t", -1);
                Object[] args = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    args[i] = values[i].equals("\\N") ? null : values[i];
                }
                try {
                    db.execSQL(withRows, args);
                } catch (RuntimeException e) {
                    throw new IOException(name + ":" + number + ": " + e.getMessage(), e);
                }
                continue;
            }
            if (line.trim().isEmpty()) continue;
            statement.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                String sql = statement.toString();
                statement.setLength(0);
                if (sql.contains("?")) withRows = sql;
                else db.execSQL(sql);
            }
        }
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    long count() {
        SQLiteDatabase db = open();
        try {
            return DatabaseUtils.queryNumEntries(db, "KARAOKE");
        } finally {
            db.close();
        }
    }

    Song find(int code) {
        SQLiteDatabase db = open();
        try (Cursor c = db.rawQuery("SELECT K.\"Name\", K.\"Meta\", L.\"Locale\", K.\"Lyric\" FROM \"KARAOKE\" K"
                + " JOIN \"LANGUAGE\" L ON L.\"_id\" = K.\"Language\" WHERE K.\"Code\" = ? AND K.\"Available\" = 1",
                new String[] {String.valueOf(code)})) {
            if (!c.moveToFirst()) return null;
            return new Song(code, c.getString(0), c.getString(1), c.getString(2), c.getString(3));
        } finally {
            db.close();
        }
    }

    /** Flips Favorite of the songs with this code; false when there is none. */
    boolean flipFavorite(int code) {
        SQLiteDatabase db = open();
        try {
            SQLiteStatement update = db.compileStatement(
                    "UPDATE \"KARAOKE\" SET \"Favorite\" = 1 - ifnull(\"Favorite\", 0) WHERE \"Code\" = ?");
            update.bindLong(1, code);
            return update.executeUpdateDelete() > 0;
        } finally {
            db.close();
        }
    }

    byte[] bytes() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    void delete() {
        File dir = file.getParentFile();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        dir.delete();
    }
}
