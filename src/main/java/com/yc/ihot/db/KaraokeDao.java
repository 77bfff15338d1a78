/*
 * Maps Karaoke entities to rows of the KARAOKE table in SQLite and back, on top of the greenDAO
 * AbstractDao base class. Properties gives each field a fixed ordinal that is used in three
 * places: the column order in createTable, the one-based bind index in both bindValues overloads
 * (ordinal + 1), and the cursor position in readEntity (offset + ordinal). The "deep" methods
 * build one SELECT that left-joins ARTIST and LANGUAGE, then read the Karaoke, Artist and Language
 * columns from the same cursor row, one after another. Deep loading and attachEntity rely on the
 * DaoSession handed to the two-argument constructor.
 */
package com.yc.ihot.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "KARAOKE".
*/
public class KaraokeDao extends AbstractDao<Karaoke, Long> {

    /**
     * Table name as used in createTable, dropTable and the FROM clause of the deep select.
     */
    public static final String TABLENAME = "KARAOKE";

    /**
     * Properties of entity Karaoke.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, whether it is the primary key,
         * and the SQL column name; the ordinal must match the column position used by createTable,
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, int.class, "code", false, "Code");
        public final static Property Name = new Property(2, String.class, "name", false, "Name");
        public final static Property NameInEnglish = new Property(3, String.class, "nameInEnglish", false, "NameInEnglish");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FileName");
        /**
         * The SQL column name differs from the field name here (and for Length, ArtistId and
         * LanguageId), so queries must use the column name held by the Property, not the field
         * name.
         */
        public final static Property Position = new Property(5, Long.class, "position", false, "Addr");
        public final static Property Length = new Property(6, Long.class, "length", false, "Size");
        public final static Property Meta = new Property(7, String.class, "meta", false, "Meta");
        public final static Property Nation = new Property(8, String.class, "nation", false, "Nation");
        public final static Property Spell = new Property(9, String.class, "spell", false, "Spell");
        public final static Property Genre = new Property(10, String.class, "genre", false, "Genre");
        /**
         * Boxed types such as Integer map to nullable columns, while primitive types such as
         * Code's int map to NOT NULL columns.
         */
        public final static Property Characters = new Property(11, Integer.class, "characters", false, "Characters");
        /**
         * Dates are stored as INTEGER epoch milliseconds, written with Date.getTime() and read
         * back with new Date(long).
         */
        public final static Property OrderTime = new Property(12, Date.class, "orderTime", false, "OrderTime");
        public final static Property AddTime = new Property(13, Date.class, "addTime", false, "AddTime");
        public final static Property Track = new Property(14, Integer.class, "track", false, "Track");
        /**
         * Booleans are stored as INTEGER 1 or 0, and null stays a SQL NULL.
         */
        public final static Property Available = new Property(15, Boolean.class, "available", false, "Available");
        public final static Property Thumbnail = new Property(16, String.class, "thumbnail", false, "Thumbnail");
        public final static Property Favorite = new Property(17, Boolean.class, "favorite", false, "Favorite");
        public final static Property IsNew = new Property(18, Boolean.class, "isNew", false, "IsNew");
        public final static Property Writer = new Property(19, String.class, "writer", false, "Writer");
        public final static Property WriterEN = new Property(20, String.class, "writerEN", false, "WriterEN");
        public final static Property WriterSpell = new Property(21, String.class, "writerSpell", false, "WriterSpell");
        public final static Property Composer = new Property(22, String.class, "composer", false, "Composer");
        public final static Property ComposerEN = new Property(23, String.class, "composerEN", false, "ComposerEN");
        public final static Property ComposerSpell = new Property(24, String.class, "composerSpell", false, "ComposerSpell");
        public final static Property Lyric = new Property(25, String.class, "lyric", false, "Lyric");
        /**
         * Primitive long, so it is always written; the deep select joins on this column against
         * ARTIST._id.
         */
        public final static Property ArtistId = new Property(26, long.class, "artistId", false, "Artist");
        public final static Property LanguageId = new Property(27, long.class, "languageId", false, "Language");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep-loading
     * method read it.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT text once getSelectDeep has built it, so it is built only once per DAO
     * instance.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so entities get a null session and the deep methods cannot resolve
     * the Artist and Language DAOs.
     */
    public KaraokeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and locally, for attachEntity and the joined
     * queries.
     */
    public KaraokeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "KARAOKE" (...),
        // so calling it again on an existing table does nothing instead of failing; the same
        // prefix is added to the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears only on columns whose fields are primitives or are bound without a null
        // check in bindValues; with AUTOINCREMENT, SQLite does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"KARAOKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Code\" INTEGER NOT NULL ," + // 1: code
                "\"Name\" TEXT NOT NULL ," + // 2: name
                "\"NameInEnglish\" TEXT NOT NULL ," + // 3: nameInEnglish
                "\"FileName\" TEXT NOT NULL ," + // 4: fileName
                "\"Addr\" INTEGER," + // 5: position
                "\"Size\" INTEGER," + // 6: length
                "\"Meta\" TEXT," + // 7: meta
                "\"Nation\" TEXT," + // 8: nation
                "\"Spell\" TEXT," + // 9: spell
                "\"Genre\" TEXT," + // 10: genre
                "\"Characters\" INTEGER," + // 11: characters
                "\"OrderTime\" INTEGER," + // 12: orderTime
                "\"AddTime\" INTEGER," + // 13: addTime
                "\"Track\" INTEGER," + // 14: track
                "\"Available\" INTEGER," + // 15: available
                "\"Thumbnail\" TEXT," + // 16: thumbnail
                "\"Favorite\" INTEGER," + // 17: favorite
                "\"IsNew\" INTEGER," + // 18: isNew
                "\"Writer\" TEXT," + // 19: writer
                "\"WriterEN\" TEXT," + // 20: writerEN
                "\"WriterSpell\" TEXT," + // 21: writerSpell
                "\"Composer\" TEXT," + // 22: composer
                "\"ComposerEN\" TEXT," + // 23: composerEN
                "\"ComposerSpell\" TEXT," + // 24: composerSpell
                "\"Lyric\" TEXT NOT NULL ," + // 25: lyric
                "\"Artist\" INTEGER NOT NULL ," + // 26: artistId
                "\"Language\" INTEGER NOT NULL );"); // 27: languageId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_KARAOKE__id" +
                " ON \"KARAOKE\"" +
                " (\"_id\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KARAOKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Karaoke entity) {
        // The statement is reused across entities, so this clears the previous entity's values;
        // any parameter that is then skipped because its field is null is bound as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT id, which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, so the property with ordinal 1 (Code) goes to index 2; Meta,
        // ordinal 7, goes to index 8 further down.
        stmt.bindLong(2, entity.getCode());
        // Name, NameInEnglish, FileName and, later, Lyric are bound without a null check because
        // their columns are NOT NULL, so the entity must hold non-null strings for them.
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getNameInEnglish());
        stmt.bindString(5, entity.getFileName());
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(6, position);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(8, meta);
        }
 
        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(9, nation);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(10, spell);
        }
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(11, genre);
        }
 
        Integer characters = entity.getCharacters();
        if (characters != null) {
            stmt.bindLong(12, characters);
        }
 
        Date orderTime = entity.getOrderTime();
        if (orderTime != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // long.
            stmt.bindLong(13, orderTime.getTime());
        }
 
        Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(14, addTime.getTime());
        }
 
        Integer track = entity.getTrack();
        if (track != null) {
            stmt.bindLong(15, track);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(16, available ? 1L: 0L);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(17, thumbnail);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(18, favorite ? 1L: 0L);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(19, isNew ? 1L: 0L);
        }
 
        String writer = entity.getWriter();
        if (writer != null) {
            stmt.bindString(20, writer);
        }
 
        String writerEN = entity.getWriterEN();
        if (writerEN != null) {
            stmt.bindString(21, writerEN);
        }
 
        String writerSpell = entity.getWriterSpell();
        if (writerSpell != null) {
            stmt.bindString(22, writerSpell);
        }
 
        String composer = entity.getComposer();
        if (composer != null) {
            stmt.bindString(23, composer);
        }
 
        String composerEN = entity.getComposerEN();
        if (composerEN != null) {
            stmt.bindString(24, composerEN);
        }
 
        String composerSpell = entity.getComposerSpell();
        if (composerSpell != null) {
            stmt.bindString(25, composerSpell);
        }
        // The last three columns are NOT NULL: Lyric must be non-null, and the two primitive ids
        // are always bound, even when they are 0.
        stmt.bindString(26, entity.getLyric());
        stmt.bindLong(27, entity.getArtistId());
        stmt.bindLong(28, entity.getLanguageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Karaoke entity) {
        // Same bindings as the DatabaseStatement overload but on Android's SQLiteStatement
        // directly; the two must be changed together, or rows written by one path will differ from
        // rows written by the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCode());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getNameInEnglish());
        stmt.bindString(5, entity.getFileName());
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(6, position);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(8, meta);
        }
 
        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(9, nation);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(10, spell);
        }
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(11, genre);
        }
 
        Integer characters = entity.getCharacters();
        if (characters != null) {
            stmt.bindLong(12, characters);
        }
 
        Date orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindLong(13, orderTime.getTime());
        }
 
        Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(14, addTime.getTime());
        }
 
        Integer track = entity.getTrack();
        if (track != null) {
            stmt.bindLong(15, track);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            stmt.bindLong(16, available ? 1L: 0L);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(17, thumbnail);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(18, favorite ? 1L: 0L);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(19, isNew ? 1L: 0L);
        }
 
        String writer = entity.getWriter();
        if (writer != null) {
            stmt.bindString(20, writer);
        }
 
        String writerEN = entity.getWriterEN();
        if (writerEN != null) {
            stmt.bindString(21, writerEN);
        }
 
        String writerSpell = entity.getWriterSpell();
        if (writerSpell != null) {
            stmt.bindString(22, writerSpell);
        }
 
        String composer = entity.getComposer();
        if (composer != null) {
            stmt.bindString(23, composer);
        }
 
        String composerEN = entity.getComposerEN();
        if (composerEN != null) {
            stmt.bindString(24, composerEN);
        }
 
        String composerSpell = entity.getComposerSpell();
        if (composerSpell != null) {
            stmt.bindString(25, composerSpell);
        }
        stmt.bindString(26, entity.getLyric());
        stmt.bindLong(27, entity.getArtistId());
        stmt.bindLong(28, entity.getLanguageId());
    }

    @Override
    protected final void attachEntity(Karaoke entity) {
        // After the base class registers the entity, it is given this DAO's session, which is null
        // if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the cursor; offset lets the same code
        // read it from a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Karaoke readEntity(Cursor cursor, int offset) {
        // Reads the columns in ordinal order starting at offset. Nullable columns go through
        // isNull so they become Java null instead of 0 or false, while NOT NULL columns are read
        // directly. In a deep query, offset 0 reads the KARAOKE part of the row.
        Karaoke entity = new Karaoke( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // code
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // nameInEnglish
            cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // meta
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nation
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // spell
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // genre
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // characters
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // orderTime
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // addTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // track
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // available
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbnail
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // favorite
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isNew
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // writer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // writerEN
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // writerSpell
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // composer
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // composerEN
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // composerSpell
            cursor.getString(offset + 25), // lyric
            cursor.getLong(offset + 26), // artistId
            cursor.getLong(offset + 27) // languageId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Karaoke entity, int offset) {
        // Fills an existing entity from the cursor with the same column mapping as the
        // constructing overload; both must be kept in step with Properties.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setNameInEnglish(cursor.getString(offset + 3));
        entity.setFileName(cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMeta(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSpell(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGenre(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCharacters(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setOrderTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setAddTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setTrack(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setAvailable(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setThumbnail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFavorite(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setIsNew(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setWriter(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setWriterEN(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWriterSpell(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setComposer(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setComposerEN(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setComposerSpell(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLyric(cursor.getString(offset + 25));
        entity.setArtistId(cursor.getLong(offset + 26));
        entity.setLanguageId(cursor.getLong(offset + 27));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Karaoke entity, long rowId) {
        // Called after an insert with the SQLite row id; it writes the id into the entity so later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Karaoke entity) {
        // Unlike hasKey, this tolerates a null entity and returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Karaoke entity) {
        // Requires a non-null entity; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
    protected String getSelectDeep() {
        // Built on first use and then reused. The join needs the Artist and Language DAOs from
        // daoSession, so the session must exist by then.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Each table gets its own alias (T, T0, T1), and the column lists are appended in the
            // order loadCurrentDeep reads them back.
            SqlUtils.appendColumns(builder, "T0", daoSession.getArtistDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLanguageDao().getAllColumns());
            builder.append(" FROM KARAOKE T");
            // LEFT JOIN keeps Karaoke rows that have no matching artist or language; the joined
            // columns are then NULL.
            builder.append(" LEFT JOIN ARTIST T0 ON T.\"Artist\"=T0.\"_id\"");
            builder.append(" LEFT JOIN LANGUAGE T1 ON T.\"Language\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Karaoke loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Karaoke columns come first in the deep select, so they are read from offset 0; lock
        // is passed on to the base class.
        Karaoke entity = loadCurrent(cursor, 0, lock);
        // The joined Artist columns start right after this entity's 28 columns, so the offset
        // begins at 28.
        int offset = getAllColumns().length;

        // The null check skips setting an artist when none is returned for the joined columns, for
        // example when the LEFT JOIN found no row.
        Artist artist = loadCurrentOther(daoSession.getArtistDao(), cursor, offset);
        if (artist != null) {
            entity.setArtist(artist);
        }
        // Moves past the Artist columns, whatever their count, so the Language columns are read
        // from the right position.
        offset += daoSession.getArtistDao().getAllColumns().length;

        Language language = loadCurrentOther(daoSession.getLanguageDao(), cursor, offset);
        if (language != null) {
            entity.setLanguage(language);
        }

        return entity;    
    }
    
    public Karaoke loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column, because only one key value
        // is bound below.
        assertSinglePk();
        if (key == null) {
            // A null key returns null without running a query.
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Bound to the placeholder written by appendColumnsEqValue, so the key value is never
        // concatenated into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row for the key throws, because a primary-key
            // lookup must be unique.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single-row load has not locked the identity scope
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Karaoke objects. */
    public List<Karaoke> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list and never touches the identity scope.
        int count = cursor.getCount();
        List<Karaoke> list = new ArrayList<Karaoke>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, and room is reserved for
            // count entries so it does not grow while the rows are added.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because the scope is already held by this method; the finally
                    // block releases it even if a row fails to load.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Karaoke> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Unlike loadAllDeepFromCursor, this closes the cursor, even when loading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Karaoke> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep select's trailing space, so it must start with
        // a clause such as "WHERE T.\"Code\"=?" that uses the table aliases; values should go in
        // selectionArg as bound strings.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
