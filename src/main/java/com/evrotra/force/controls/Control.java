/*
 * Empty marker interface with no methods, extended by the List interface.
 */
package com.evrotra.force.controls;

public interface Control {

}
