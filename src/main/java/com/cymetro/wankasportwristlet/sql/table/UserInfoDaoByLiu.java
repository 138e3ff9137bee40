/*
 * Declares an empty class that has no fields or methods.
 */
package com.cymetro.wankasportwristlet.sql.table;

public class UserInfoDaoByLiu {
}
