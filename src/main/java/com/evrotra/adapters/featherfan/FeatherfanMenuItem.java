/*
 * Holds a menu entry's main text and two optional sub texts, any of which may be null; the sub
 * texts can be changed after construction.
 */
package com.evrotra.adapters.featherfan;

public class FeatherfanMenuItem {
	String main = null;
	String sub1 = null;
	String sub2 = null;
	
	public FeatherfanMenuItem(String main, String sub1, String sub2) {
		super();
		this.main = main;
		this.sub1 = sub1;
		this.sub2 = sub2;
	}
	
	public void setSub1(String sub1) {
		this.sub1 = sub1;
	}

	public void setSub2(String sub2) {
		this.sub2 = sub2;
	}

	public String getMain() {
		return main;
	}
	public String getSub1() {
		return sub1;
	}
	public String getSub2() {
		return sub2;
	}
}
