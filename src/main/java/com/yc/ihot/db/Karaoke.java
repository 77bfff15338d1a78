/*
 * Holds one song row and resolves two to-one relations on demand. artistId and languageId are
 * plain keys; getArtist and getLanguage compare the current key with the key they last loaded, and
 * only on a mismatch load the target through the attached DaoSession and cache it. Setting a
 * related object updates the cached object and its key in one synchronized step, while changing an
 * id directly forces a reload on next access. The session arrives through __setDaoSession; without
 * it, any unresolved lookup throws.
 */
package com.yc.ihot.db;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "KARAOKE". The artistId and languageId columns are the keys of the
 * to-one relations getArtist() and getLanguage(), which load lazily through the session.
 */
public class Karaoke {

    private Long id;
    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the boxed fields.
     */
    private int code;
    /** Not-null value. */
    private String name;
    /** Not-null value. */
    private String nameInEnglish;
    /** Not-null value. */
    private String fileName;
    private Long position;
    private Long length;
    private String meta;
    private String nation;
    private String spell;
    private String genre;
    private Integer characters;
    private java.util.Date orderTime;
    private java.util.Date addTime;
    private Integer track;
    private Boolean available;
    private String thumbnail;
    private Boolean favorite;
    private Boolean isNew;
    private String writer;
    private String writerEN;
    private String writerSpell;
    private String composer;
    private String composerEN;
    private String composerSpell;
    /** Not-null value. */
    private String lyric;
    /**
     * Primitive keys cannot be null, so every song holds some artist and language id; a fresh
     * Karaoke() has 0 for both until set.
     */
    private long artistId;
    private long languageId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached related artist, valid only while artist__resolvedKey equals artistId.
     */
    private Artist artist;
    /**
     * Key the cached artist was loaded for; null means nothing has been resolved yet, so the first
     * getArtist call always loads.
     */
    private Long artist__resolvedKey;

    /**
     * Same caching pair as for the artist, for the language relation.
     */
    private Language language;
    private Long language__resolvedKey;

    /**
     * Leaves every field at its default: null for objects, 0 for code, artistId and languageId.
     */
    public Karaoke() {
    }

    /**
     * Takes every column value in declared field order; it does not touch the session or the
     * relation caches, so the first getArtist or getLanguage call still loads.
     */
    public Karaoke(
            Long id, int code, String name, String nameInEnglish, String fileName, Long position,
            Long length, String meta, String nation, String spell, String genre,
            Integer characters, java.util.Date orderTime, java.util.Date addTime, Integer track,
            Boolean available, String thumbnail, Boolean favorite, Boolean isNew, String writer,
            String writerEN, String writerSpell, String composer, String composerEN,
            String composerSpell, String lyric, long artistId, long languageId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.nameInEnglish = nameInEnglish;
        this.fileName = fileName;
        this.position = position;
        this.length = length;
        this.meta = meta;
        this.nation = nation;
        this.spell = spell;
        this.genre = genre;
        this.characters = characters;
        this.orderTime = orderTime;
        this.addTime = addTime;
        this.track = track;
        this.available = available;
        this.thumbnail = thumbnail;
        this.favorite = favorite;
        this.isNew = isNew;
        this.writer = writer;
        this.writerEN = writerEN;
        this.writerSpell = writerSpell;
        this.composer = composer;
        this.composerEN = composerEN;
        this.composerSpell = composerSpell;
        this.lyric = lyric;
        this.artistId = artistId;
        this.languageId = languageId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this the entity is detached, and getArtist or getLanguage throw DaoException
        // whenever the relation is not already resolved.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

    /** Not-null value. */
    public String getNameInEnglish() {
        return nameInEnglish;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setNameInEnglish(String nameInEnglish) {
        this.nameInEnglish = nameInEnglish;
    }

    /** Not-null value. */
    public String getFileName() {
        return fileName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Integer getCharacters() {
        return characters;
    }

    public void setCharacters(Integer characters) {
        this.characters = characters;
    }

    public java.util.Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(java.util.Date orderTime) {
        this.orderTime = orderTime;
    }

    public java.util.Date getAddTime() {
        return addTime;
    }

    public void setAddTime(java.util.Date addTime) {
        this.addTime = addTime;
    }

    public Integer getTrack() {
        return track;
    }

    public void setTrack(Integer track) {
        this.track = track;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getWriterEN() {
        return writerEN;
    }

    public void setWriterEN(String writerEN) {
        this.writerEN = writerEN;
    }

    public String getWriterSpell() {
        return writerSpell;
    }

    public void setWriterSpell(String writerSpell) {
        this.writerSpell = writerSpell;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getComposerEN() {
        return composerEN;
    }

    public void setComposerEN(String composerEN) {
        this.composerEN = composerEN;
    }

    public String getComposerSpell() {
        return composerSpell;
    }

    public void setComposerSpell(String composerSpell) {
        this.composerSpell = composerSpell;
    }

    /** Not-null value. */
    public String getLyric() {
        return lyric;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public long getArtistId() {
        return artistId;
    }

    /**
     * Changing the key does not clear the cached artist; the mismatch with artist__resolvedKey
     * makes the next getArtist reload.
     */
    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getLanguageId() {
        return languageId;
    }

    /**
     * Same effect for the language: the next getLanguage reloads for the new id.
     */
    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    /** To-one relationship, resolved on first access. */
    public Artist getArtist() {
        // Read once into a local so the comparison and the load use the same key even if another
        // thread changes artistId meanwhile.
        long __key = this.artistId;
        // equals autoboxes the long key, so cached key 5 with artistId 5 skips the load, while 5
        // against 6 reloads.
        if (artist__resolvedKey == null || !artist__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtistDao targetDao = daoSession.getArtistDao();
            // load goes through the session's identity scope; a missing row gives null, which is
            // cached like any artist.
            Artist artistNew = targetDao.load(__key);
            // Only the assignment of the pair is locked, so two threads may both load, but object
            // and key are always written together.
            synchronized (this) {
                artist = artistNew;
                artist__resolvedKey = __key;
            }
        }
        // Returns the cached field outside the lock; it is null when no artist row has that id.
        return artist;
    }

    public void setArtist(Artist artist) {
        // artistId is a primitive, so a null artist has no key to store and is refused.
        if (artist == null) {
            throw new DaoException("To-one property 'artistId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.artist = artist;
            // The artist must already have an id: unboxing a null getId() throws
            // NullPointerException here.
            artistId = artist.getId();
            // Marking the key resolved keeps getArtist from reloading the object just set.
            artist__resolvedKey = artistId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Language getLanguage() {
        // Same lookup as getArtist, keyed by languageId and loaded through LanguageDao.
        long __key = this.languageId;
        if (language__resolvedKey == null || !language__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LanguageDao targetDao = daoSession.getLanguageDao();
            Language languageNew = targetDao.load(__key);
            synchronized (this) {
                language = languageNew;
                language__resolvedKey = __key;
            }
        }
        return language;
    }

    public void setLanguage(Language language) {
        if (language == null) {
            throw new DaoException("To-one property 'languageId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.language = language;
            // Same precondition: the language must already have an id to unbox.
            languageId = language.getId();
            language__resolvedKey = languageId;
        }
    }

}
