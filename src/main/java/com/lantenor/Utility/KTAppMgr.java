/*
 * Declares an empty public class with no fields or methods.
 */
package com.lantenor.Utility;

public class KTAppMgr {

}
