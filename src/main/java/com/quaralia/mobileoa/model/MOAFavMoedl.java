/*
 * Favorite entry with a name, type, URL and related GUID, all plain strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 收藏项
 */
public class MOAFavMoedl {
    public String FavName;
    public String FavType;
    public String FavUrl;
    public String RelationGuid;
}
