/*
 * Plain data holder for one category row with a nullable name in each of three languages, filled
 * and read by CategoryDao.
 */
package com.yc.ihot.db;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    /**
     * Null until CategoryDao inserts the row and writes back its generated id.
     */
    private Long id;
    private String cnName;
    private String vnName;
    private String enName;

    public Category() {
    }

    /**
     * Arguments follow the column order CategoryDao.readEntity reads.
     */
    public Category(Long id, String cnName, String vnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.vnName = vnName;
        this.enName = enName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getVnName() {
        return vnName;
    }

    public void setVnName(String vnName) {
        this.vnName = vnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

}
