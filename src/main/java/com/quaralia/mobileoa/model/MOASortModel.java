/*
 * Entry sorted by its sortLetters value, which the getter returns unchanged.
 */
package com.quaralia.mobileoa.model;

/**
 * 按索引字母排序的条目
 */
public class MOASortModel {

    public String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
