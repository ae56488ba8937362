package com.evrotra.app;

import com.evrotra.views.featherfan.BaseFeatherFanView;

/**
 * Packs the menu state into one int: bits 0-1 hold the level, bits 2-3 the level-1 selection and
 * bits 4-6 the level-2 selection. Every change clears the fan view.
 */
public class FeatherfanKeyManager {
	
	 public static final int CLEAR_LEVEL1_SELECTION_MASK = 0xfffffff3;
	 public static final int CLEAR_LEVEL2_SELECTION_MASK = 0xffffff8f;
	 public static final int LEVEL1_SELECTION_MASK = 0x0c;  
	 public static final int LEVEL2_SELECTION_MASK = 0x70;
	 public static final int LEVEL_MASK = 0x03;
	 
	 private int key = 1;
	 
	 /**
	  * Keep the level within 0-3, or the increment carries into the selection bits.
	  */
	 public void incLevel(){
		 key++;
		 onLevelChanged();
	 }
	 
	 public void decLevel(){
		 key--;
		 onLevelChanged();
	 }
	 
	 public void keyInit(){
		 key = 1;
		 onLevelChanged();
	 }
	 
	 public void updateLevel1Selection(int index){
		 key&= CLEAR_LEVEL1_SELECTION_MASK;
		 // The index must be 0-3. Example: key 1 with index 2 gives 1 | 8 = 9.
		 key|=index<<2; 
		 onLevelChanged();
	 }
	 
	 public void updateLevel2Selection(int index){
		 key&= CLEAR_LEVEL2_SELECTION_MASK;
		 // The index must be 0-7 to stay inside bits 4-6.
		 key|=index<<4; 
		 onLevelChanged();
	 }
	 
	 public int getLevel(){
		 return key&LEVEL_MASK; 
	 }
	 
	 public int getLevel1Selection(){
		return (key&LEVEL1_SELECTION_MASK)>>2;
	 }
	 
	 public int getLevel2Selection(){
		return (key&LEVEL2_SELECTION_MASK)>>4;
	 }
	 
	 private void onLevelChanged(){
		 BaseFeatherFanView.clear();
	 }
}
