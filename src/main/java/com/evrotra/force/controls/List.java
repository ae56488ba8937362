/*
 * Empty marker interface adding no methods to Control; it is not java.util.List.
 */
package com.evrotra.force.controls;

public interface List extends Control {

}
