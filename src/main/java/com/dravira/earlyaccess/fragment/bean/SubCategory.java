/*
 * One category entry parsed by Gson, with an id, name, hot flag, parent id and list order, each
 * read and written through accessors. Gson fills the private fields directly by their
 * @SerializedName keys, so the getters and setters serve app code rather than parsing.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class SubCategory {

    @SerializedName("categoryId")
    private int categoryId;
    @SerializedName("categoryName")
    private String categoryName;
    /**
     * The JSON key "isHot" maps to this field, and its accessors follow the boolean style isHot()
     * and setHot().
     */
    @SerializedName("isHot")
    private boolean isHot;

    /**
     * Has a setter, so callers can assign the parent id after parsing; it stays 0 when the JSON
     * omits it.
     */
    @SerializedName("parentCategoryId")
    private int parentCategoryId;

    @SerializedName("listOrder")
    private int listOrder;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public boolean isHot() {
        return isHot;
    }

    @Override
    public String toString() {
        return "SubCategory{" +
                "categoryId=" + categoryId +
                ", parentCategoryId=" + parentCategoryId +
                ", categoryName='" + categoryName + '\'' +
                ", listOrder=" + listOrder +
                ", isHot=" + isHot +
                '}';
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }
}
