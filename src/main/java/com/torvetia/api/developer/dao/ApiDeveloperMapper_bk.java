/*
 * Declares an empty mapper interface with no methods and no parent type.
 */
package com.torvetia.api.developer.dao;

public interface ApiDeveloperMapper_bk {


}
