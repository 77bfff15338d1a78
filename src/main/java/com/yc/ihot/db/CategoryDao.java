/*
 * Maps Category objects to the CATEGORY table for greenDAO. The table has an autoincrement _id and
 * three nullable TEXT name columns; bindValues puts an entity into statement slots 1 to 4, and
 * readEntity reads cursor columns offset to offset plus 3 back. Every column may be NULL, so each
 * field is checked before binding or reading.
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
 * DAO for table "CATEGORY". Each category has a Chinese, a Vietnamese and an
 * English name.
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the cursor offsets used in readEntity; bind slots are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CnName = new Property(1, String.class, "cnName", false, "CnName");
        public final static Property VnName = new Property(2, String.class, "vnName", false, "VnName");
        public final static Property EnName = new Property(3, String.class, "enName", false, "EnName");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the create run against a database that already has the table without
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CnName\" TEXT," + // 1: cnName
                "\"VnName\" TEXT," + // 2: vnName
                "\"EnName\" TEXT);"); // 3: enName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent; DevOpenHelper's upgrade passes true
        // through dropAllTables.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Cleared first so any name left null is bound as NULL rather than keeping a value from an
        // earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cnName = entity.getCnName();
        if (cnName != null) {
            stmt.bindString(2, cnName);
        }
 
        String vnName = entity.getVnName();
        if (vnName != null) {
            stmt.bindString(3, vnName);
        }
 
        String enName = entity.getEnName();
        if (enName != null) {
            stmt.bindString(4, enName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload. A column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cnName = entity.getCnName();
        if (cnName != null) {
            stmt.bindString(2, cnName);
        }
 
        String vnName = entity.getVnName();
        if (vnName != null) {
            stmt.bindString(3, vnName);
        }
 
        String enName = entity.getEnName();
        if (enName != null) {
            stmt.bindString(4, enName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Unlike ArtistDao, every column here is nullable, so all four reads are guarded and a
        // NULL name becomes a null field.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cnName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vnName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // enName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites all four fields in place, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCnName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVnName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Example: an insert returning rowId 12 sets the entity id to 12 and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
