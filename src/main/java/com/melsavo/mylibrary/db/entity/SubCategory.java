/*
 * Serializable holder that pairs a sub-category's data with a nullable parent_id, so a
 * second-level parent can be recorded. Both fields are set either by the two-argument constructor
 * or by setters after the no-argument constructor.
 */
package com.melsavo.mylibrary.db.entity;

import com.melsavo.mylibrary.entity.SubCategoryData;

import java.io.Serializable;

/**
 * 类描述：   子分类有可能还有二级父分类   所以需要parent_id
 */
public class SubCategory implements Serializable {

    /**
     * A fixed version id keeps earlier serialized instances readable after compatible edits.
     */
    private static final long serialVersionUID = -7379620393758863028L;
    private Long parent_id;
    private SubCategoryData data;

    public SubCategory(Long parent_id, SubCategoryData data) {
        this.parent_id = parent_id;
        this.data = data;
    }

    public SubCategory() {
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public SubCategoryData getData() {
        return data;
    }

    public void setData(SubCategoryData data) {
        this.data = data;
    }

}
