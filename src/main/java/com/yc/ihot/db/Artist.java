/*
 * Plain data holder for one artist row, read and written by ArtistDao through its getters, setters
 * and all-field constructor. id is null until the row is inserted; available is a nullable Boolean
 * stored as 0 or 1.
 */
package com.yc.ihot.db;

/**
 * Entity mapped to table "ARTIST".
 */
public class Artist {

    /**
     * Null marks an unsaved artist; ArtistDao fills it with the row id after insert.
     */
    private Long id;
    /** Not-null value. */
    private String name;
    private String nameInEnglish;
    private String spell;
    private Boolean available;

    public Artist() {
    }

    /**
     * Argument order matches the column order ArtistDao.readEntity reads.
     */
    public Artist(Long id, String name, String nameInEnglish, String spell, Boolean available) {
        this.id = id;
        this.name = name;
        this.nameInEnglish = nameInEnglish;
        this.spell = spell;
        this.available = available;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

    public String getNameInEnglish() {
        return nameInEnglish;
    }

    public void setNameInEnglish(String nameInEnglish) {
        this.nameInEnglish = nameInEnglish;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

}
