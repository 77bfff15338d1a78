/*
 * Holds one LANGUAGE row: an id that stays null until LanguageDao inserts the row and writes the
 * row id back, and the locale text, which the table requires to be non-null.
 */
package com.yc.ihot.db;

/**
 * Entity mapped to table "LANGUAGE".
 */
public class Language {

    private Long id;
    /** Not-null value. */
    private String locale;

    public Language() {
    }

    public Language(Long id, String locale) {
        this.id = id;
        this.locale = locale;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getLocale() {
        return locale;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setLocale(String locale) {
        this.locale = locale;
    }

}
