package com.melsavo.mylibrary.db;

/**
 * 类描述：   基础数据库层级关系
 */
public abstract class BaseCacheManager {

}
