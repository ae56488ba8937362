/*
 * Declares an empty public class with no fields or methods.
 */
package com.evrotra.adapters.featherfan;

public class ____Error_List {

}
