/*
 * Maps KaraokeCategory objects to and from the KARAOKE_CATEGORY table through the hooks greenDAO's
 * AbstractDao calls when it inserts, updates, loads and deletes. On write, bindValues puts the
 * fields into statement slots 1 to 3 in the table's column order. On read, readEntity takes the
 * same three columns, starting at a cursor offset. The id column is the key: it is left unbound
 * while null so SQLite assigns one, and updateKeyAfterInsert copies the new row id into the
 * entity. createTable and dropTable are static and act on the Database passed in, without needing
 * a DAO instance.
 */
package com.yc.ihot.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KARAOKE_CATEGORY". Each row links one karaoke to one
 * category.
*/
public class KaraokeCategoryDao extends AbstractDao<KaraokeCategory, Long> {

    public static final String TABLENAME = "KARAOKE_CATEGORY";

    /**
     * Properties of entity KaraokeCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 lines up with cursor column offset + 0 and bind slot 1; the other two
         * properties follow the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KaraokeId = new Property(1, long.class, "karaokeId", false, "KaraokeId");
        public final static Property CategoryId = new Property(2, long.class, "categoryId", false, "CategoryId");
    }

    public KaraokeCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "KARAOKE_CATEGORY" (...), so calling it again leaves an existing table and its rows
        // untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"KARAOKE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KaraokeId\" INTEGER NOT NULL ," + // 1: karaokeId
                "\"CategoryId\" INTEGER NOT NULL );"); // 2: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KARAOKE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KaraokeCategory entity) {
        // Statements are reused, so earlier bindings are cleared first; a null id is then left
        // unbound, is written as NULL, and the INTEGER PRIMARY KEY column receives a fresh row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The link ids are primitives and are always bound, which matches the NOT NULL columns; an
        // id that was never set is stored as 0.
        stmt.bindLong(2, entity.getKaraokeId());
        stmt.bindLong(3, entity.getCategoryId());
    }

    /**
     * Same bindings as the DatabaseStatement overload. A column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KaraokeCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getKaraokeId());
        stmt.bindLong(3, entity.getCategoryId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column at the given offset, so a cursor holding several
        // tables' columns can place this entity's columns after position 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KaraokeCategory readEntity(Cursor cursor, int offset) {
        KaraokeCategory entity = new KaraokeCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // karaokeId
            cursor.getLong(offset + 2) // categoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, KaraokeCategory entity, int offset) {
        // Fills an existing object in place from the same three columns, in the same order as the
        // constructor read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKaraokeId(cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(KaraokeCategory entity, long rowId) {
        // Called after an insert: the entity takes the row id, for example 7, and the same value
        // is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(KaraokeCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KaraokeCategory entity) {
        // Requires a non-null entity, since getId is called on it without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
