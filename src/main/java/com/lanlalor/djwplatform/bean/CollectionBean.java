/*
 * Holds one collected article as plain strings plus one boolean, isCheck. Nothing here parses or
 * checks values. Flags such as isCollection and isDelete keep whatever text they were given, and
 * callers decide what each value means.
 */
package com.lanlalor.djwplatform.bean;

/**
 * One collected article of the library.
 */
public class CollectionBean {

    private String id;
    private String url;
    private String icon;
    private String title;
    private String favorites;
    private String typeName;
    private String articleId;
    /**
     * createTime is kept as the text it was given; nothing here parses it or orders articles by
     * it.
     */
    private String createTime;
    private String memberName;
    private String favoriteDesc;
    private String favoriteTypeId;
    /**
     * isCollection and isDelete are strings, not booleans, so any test must compare the exact
     * stored text. An unset value is null rather than false.
     */
    private String isCollection;
    private String isDelete;
    private String articleFrom;
    private String content;
    /**
     * A primitive boolean, so a new instance starts unchecked (false) while every String field
     * starts null.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setFavoriteDesc(String favoriteDesc) {
        this.favoriteDesc = favoriteDesc;
    }

    public void setFavoriteTypeId(String favoriteTypeId) {
        this.favoriteTypeId = favoriteTypeId;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getArticleFrom() {
        return articleFrom;
    }

    public void setArticleFrom(String articleFrom) {
        this.articleFrom = articleFrom;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only this setter and isCheck touch the flag; it is never derived from any of the string
     * fields.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
