/*
 * Holds one KARAOKE_CATEGORY row in memory: a nullable id plus the two link ids.
 * KaraokeCategoryDao binds these fields when it writes the row and fills them from a cursor when
 * it reads one.
 */
package com.yc.ihot.db;

/**
 * Entity mapped to table "KARAOKE_CATEGORY". Each row links one Karaoke to one Category by id;
 * the ids are plain values, not resolved relations.
 */
public class KaraokeCategory {

    /**
     * Null until KaraokeCategoryDao inserts the row and writes the generated row id back through
     * setId.
     */
    private Long id;
    private long karaokeId;
    private long categoryId;

    public KaraokeCategory() {
    }

    public KaraokeCategory(Long id, long karaokeId, long categoryId) {
        this.id = id;
        this.karaokeId = karaokeId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getKaraokeId() {
        return karaokeId;
    }

    public void setKaraokeId(long karaokeId) {
        this.karaokeId = karaokeId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
