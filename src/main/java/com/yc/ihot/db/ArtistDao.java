/*
 * Maps Artist objects to the ARTIST table for greenDAO. createTable and dropTable issue the DDL;
 * the two bindValues overloads copy an entity into statement slots 1 to 5; readKey and readEntity
 * copy a cursor row back using the column index plus an offset. After insert, updateKeyAfterInsert
 * writes the new row id into the entity so later updates target that row.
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
 * DAO for table "ARTIST". Karaoke rows point here by their artistId
 * (column "Artist").
*/
public class ArtistDao extends AbstractDao<Artist, Long> {

    public static final String TABLENAME = "ARTIST";

    /**
     * Properties of entity Artist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used in readEntity, and one less than the bind
         * slots; the column names must match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "Name");
        public final static Property NameInEnglish = new Property(2, String.class, "nameInEnglish", false, "NameInEnglish");
        public final static Property Spell = new Property(3, String.class, "spell", false, "Spell");
        public final static Property Available = new Property(4, Boolean.class, "available", false, "Available");
    }

    public ArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Name\" TEXT NOT NULL ," + // 1: name
                "\"NameInEnglish\" TEXT," + // 2: nameInEnglish
                "\"Spell\" TEXT," + // 3: spell
                "\"Available\" INTEGER);"); // 4: available
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Artist entity) {
        // Cleared first so a null field left unbound is NULL rather than a value from an earlier
        // use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so the AUTOINCREMENT key assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name is bound without a null check, matching the NOT NULL column, so callers must set it
        // before saving.
        stmt.bindString(2, entity.getName());
 
        String nameInEnglish = entity.getNameInEnglish();
        if (nameInEnglish != null) {
            stmt.bindString(3, nameInEnglish);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(4, spell);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // Stored as an integer: true becomes 1, false 0, and null stays NULL.
            stmt.bindLong(5, available ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload. A column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Artist entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
 
        String nameInEnglish = entity.getNameInEnglish();
        if (nameInEnglish != null) {
            stmt.bindString(3, nameInEnglish);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(4, spell);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            stmt.bindLong(5, available ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the cursor row; _id is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Artist readEntity(Cursor cursor, int offset) {
        // Reads the five columns in table order; name has no isNull check because its column
        // cannot be NULL, and available is true for any nonzero value, so 1 gives true and 0
        // false.
        Artist entity = new Artist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameInEnglish
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // spell
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // available
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Artist entity, int offset) {
        // Refills an existing entity instead of allocating one, with the same null handling as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setNameInEnglish(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpell(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvailable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Artist entity, long rowId) {
        // Example: an insert that got rowId 7 sets id to 7, so hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Artist entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Artist entity) {
        // Requires a non-null entity; true once an id is set by the caller or by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
