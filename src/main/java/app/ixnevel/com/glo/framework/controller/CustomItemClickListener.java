/*
 * Declares a public class in the controller package with no members.
 */
package app.ixnevel.com.glo.framework.controller;

public class CustomItemClickListener   {

}
