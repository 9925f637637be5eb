package com.melsavo.mylibrary.entity;

import java.io.Serializable;

/**
 * Data of a sub category, held by SubCategory.
 */
public class SubCategoryData implements Serializable {
}
