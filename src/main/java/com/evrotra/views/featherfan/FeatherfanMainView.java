/*
 * Keeps a stack of adapters for nested fan levels and, after each change, hands the base view the
 * stack depth as the level with the adapter now on top. pop never removes the bottom adapter, root
 * pops down to it, and replaceTop empties the stack so the new adapter is level 1.
 */
package com.evrotra.views.featherfan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import java.util.Stack;

public class FeatherfanMainView extends BaseFeatherFanView {
	
	private Stack<Adapter> levelsStack = null;
	
	
	public FeatherfanMainView(Context context) {
		super(context);
		init();
	}
	
    public FeatherfanMainView(Context c, AttributeSet as) {
		super(c, as);
		init();
	}
    
    private void init() {
		setFocusableInTouchMode(true);
		levelsStack = new Stack<Adapter>();
	}
	
	public void push(Adapter adapter) {
		levelsStack.push(adapter);
		ffv_setLevel(
			levelsStack.size(), 
			adapter, 
			-1
		);
	}
	
	public void pop() {
		// Example: after push(A) and push(B) the level is 2; pop() shows A at level 1, and a
		// further pop() does nothing.
		if (levelsStack.size() > 1) {		
			levelsStack.pop();			
			ffv_setLevel(
				levelsStack.size(),
				levelsStack.peek(), 
				-1
			);
		}
	}
	
	public void root() {
		if (levelsStack != null) {
			while (levelsStack.size() > 1) {
				pop();
			}
		}
	}
	
	public void replaceTop(Adapter adapter) {
		while(levelsStack.isEmpty() == false ) {
			levelsStack.pop();
		}
		levelsStack.push(adapter);
		ffv_setLevel(
			levelsStack.size(),
			adapter, 
			-1
		);
	}
}
