/*
 * Declares a public class with no fields, no methods and only the implicit constructor.
 */
package com.pribetra.plugin.net;

public class Defaults {

}
