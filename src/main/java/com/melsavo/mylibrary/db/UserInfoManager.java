/*
 * Declares UserInfoManager, an empty subclass of the abstract BaseCacheManager.
 */
package com.melsavo.mylibrary.db;

public class UserInfoManager extends BaseCacheManager {

}
