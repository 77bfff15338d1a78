/*
 * Maps Language objects to and from the LANGUAGE table through greenDAO's AbstractDao callbacks.
 * bindValues writes id and locale into statement slots 1 and 2. readEntity reads them back from
 * two cursor columns starting at a given offset. The id column is the key used by readKey, getKey
 * and hasKey. A null id is left unbound so SQLite picks a row id on insert, and
 * updateKeyAfterInsert stores that id in the entity.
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
 * DAO for table "LANGUAGE". Karaoke rows point here by their languageId
 * (column "Language"). Several rows may share a locale.
*/
public class LanguageDao extends AbstractDao<Language, Long> {

    public static final String TABLENAME = "LANGUAGE";

    /**
     * Properties of entity Language.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind slot 1; Locale at ordinal 1 matches offset
         * + 1 and slot 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Locale = new Property(1, String.class, "locale", false, "Locale");
    }

    public LanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The Locale column has no UNIQUE constraint, which is why equal locales can sit in
        // several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Locale\" TEXT NOT NULL );"); // 1: locale
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Language entity) {
        // Clears values left from the statement's previous use, so a null id reaches the insert as
        // NULL and a new row id is generated.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString does not accept null, so a Language whose locale was never set fails here
        // instead of being stored.
        stmt.bindString(2, entity.getLocale());
    }

    /**
     * Same bindings as the DatabaseStatement overload. A column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Language entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLocale());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which begin at offset within a
        // possibly wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Language readEntity(Cursor cursor, int offset) {
        Language entity = new Language( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // locale
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Language entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The column is NOT NULL, so rows written through this DAO always give back a string.
        entity.setLocale(cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Language entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Language entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Language entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
