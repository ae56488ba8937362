/*
 * Shows app shortcuts as swipeable pages in a HorizontalPager, with a row of indicator dots. The
 * height of one app cell and the height of the pager are measured during construction and read in
 * posted runnables. buildAppsDataView waits for those heights, splits the list into pages through
 * AppsViewPagerData, and builds the page views on a worker thread, passing each one to the UI
 * thread to be attached. While long-press mode is on, a click calls the corner listener instead of
 * the click listener, and the corner icon changes. pagerData is the shared state that the page
 * loops and the attach step both read.
 */
package com.evrotra.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.adapters.data.AppsViewPagerData;
import com.evrotra.data.IApplicationsShortcut;

import java.util.ArrayList;

public class AppsViewPager extends LinearLayout {

	/**
	 * Indexed by an item's position within its page, so a page can show at most twenty items.
	 */
	private static final int [] APP_IDS = new int[] {
		R.id.pagerApp00,
		R.id.pagerApp01,
		R.id.pagerApp02,
		R.id.pagerApp03,
		R.id.pagerApp10,
		R.id.pagerApp11,
		R.id.pagerApp12,
		R.id.pagerApp13,
		R.id.pagerApp20,
		R.id.pagerApp21,
		R.id.pagerApp22,
		R.id.pagerApp23,
		R.id.pagerApp30,
		R.id.pagerApp31,
		R.id.pagerApp32,
		R.id.pagerApp33,
		R.id.pagerApp40,
		R.id.pagerApp41,
		R.id.pagerApp42,
		R.id.pagerApp43
	};
	
	private HorizontalPager mHorizontalPager;
	
	/**
	 * Set by each build. It chooses between the star corner and the selection background, and
	 * between swapping the corner icon and showing or hiding it in long-press mode.
	 */
	private boolean isFavorites= false;
	
	private boolean longPressMode = false;
	
	/**
	 * Together with prevPage, this lets a page switch redraw only the two indicator dots that
	 * changed.
	 */
	private int currentPage = 0;
	private int prevPage = 0; 
	
	private ImageView [] indicators;
	private OnAppClickListener appClickListener;
	private OnAppLongClickListener appLongClickListener;
	private OnAppCornerClickListener appCornerClickListener; 
	private AppsViewPagerData pagerData;
	
	private int pagerHeight; 
	private int applicationHeight;
	/**
	 * Set to true by the second runnable posted in setHeights, after both heights have been read;
	 * until then, builds are deferred by posting.
	 */
	private boolean isHeightSet = false;
 

	public AppsViewPager(Context context) {
		super(context);
		init();
	}

	public AppsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
		// Inflates the layout into this view as its children, so the pager and the indicator row
		// can be found by id.
		LayoutInflater.from(getContext()).inflate(R.layout.apps_view_pager_layout, this);
		mHorizontalPager = (HorizontalPager) findViewById(R.id.appsViewPager);
		
		mHorizontalPager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			@Override
			public void onScreenSwitched(int screen) {
				// Records the old page before the new one so updatePageIndicator knows which dot
				// to turn off.
				prevPage = currentPage;
				currentPage = screen;
				updatePageIndicator();
			}
		});
		
		setHeights();
	}
	
	private void setHeights() {
		final View appView = LayoutInflater.from(getContext())
				.inflate(R.layout.application, this, false);
		// Measures to the content height: what (MATCH_PARENT, EXACTLY) gave while makeMeasureSpec
		// added its arguments (targets up to 17); current platforms make it a huge exact size.
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// A width spec of 0 is the same as an unspecified width of 0, because
		// MeasureSpec.UNSPECIFIED is 0.
		appView.measure(0, heightMeasureSpec);
		// Heights are read in posted runnables, so they stay 0 until the message loop runs them.
		// All three runnables (these two and buildAppsDataView's) are posted on this view, so
		// they run in the order they were posted.
		post(new Runnable() {
			@Override
			public void run() {
				applicationHeight = appView.getMeasuredHeight();					
			}
		});
		
		// The pager is measured with the same unspecified spec, so its height is its content
		// height.
		mHorizontalPager.measure(0, heightMeasureSpec);
		post(new Runnable() {
			@Override
			public void run() {
				isHeightSet = true;
				pagerHeight = mHorizontalPager.getMeasuredHeight();
			}
		});
		
	}
	
	private void initPageIndicator() {
		// Rebuilds the dots from scratch. With only one page, the row stays empty but indicators
		// still gets its length, and the null entries are skipped when the dots are updated.
		if (pagerData != null) {
			int numPages = pagerData.getNumPages();
			indicators = new ImageView[numPages];
			LinearLayout ll = (LinearLayout) findViewById(R.id.appsViewPagerIndicator);
			ll.removeAllViews();
			if (numPages > 1) {
				for(int i=0;i<numPages;i++) {
					View child = LayoutInflater.from(getContext()).inflate(
							R.layout.apps_view_pager_indicator_item, null);
					ImageView iv = (ImageView) child.findViewById(R.id.appsViewPagerIndicatorItemIV);
					// currentPage is not reset on rebuild, so the lit dot is the page the pager
					// last reported; if that index is beyond the new page count, no dot is lit.
					if (i == currentPage) {
						iv.setImageDrawable(getContext().getResources().getDrawable(
								R.drawable.page_indicator_on));
					} else {
						iv.setImageDrawable(getContext().getResources().getDrawable(
								R.drawable.page_indicator_off));
					}
					ll.addView(child);
					indicators[i] = iv;
				}
			}			
		}
	}
	
	private void updatePageIndicator() {
		
		// The bounds checks cover a page index left over from an earlier build that had more
		// pages.
		if (indicators != null 
			&& indicators.length > currentPage
			&& indicators.length > prevPage) {
			if (indicators[prevPage] != null) {
				indicators[prevPage].setImageDrawable(
						getContext().getResources().getDrawable(
								R.drawable.page_indicator_off));				
			}
			if (indicators[currentPage] != null) {
				indicators[currentPage].setImageDrawable(
						getContext().getResources().getDrawable(
								R.drawable.page_indicator_on));	
			}
		}
	}
		
	public void buildAppsDataView(final ArrayList<IApplicationsShortcut> apps,
			final ArrayList<IApplicationsShortcut> selected, 
			boolean isFavorites,
			boolean showWaitingDialog) {
		this.isFavorites = isFavorites;
		// isHeightSet is an unsynchronized field, and setViews changes the view tree, so this
		// method is meant to be called on the UI thread.
		if (isHeightSet) {
			setViews(apps, selected);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					setViews(apps, selected);
				}
			});
		}
		
	}
	
	
	private void setViews(final ArrayList<IApplicationsShortcut> apps, final ArrayList<IApplicationsShortcut> selected) {
		// Old pages are removed at once, while new ones arrive later, one UI message per page.
		mHorizontalPager.removeAllViews();
		// Page split depends on pagerHeight and applicationHeight. pagerData is replaced before
		// the worker starts reading it; an earlier worker's pages are no longer added.
		pagerData = new AppsViewPagerData(getContext(), apps, pagerHeight, applicationHeight);
		// The indicators are built here on the UI thread, before any page exists.
		initPageIndicator();
 	
		
		(new Thread(new Runnable() {
			@Override
			public void run() {
				loadViewPager(apps, selected);
				dismissDialog();
			}
		})).start(); 	
		
	}
	
	
	protected void loadViewPager(ArrayList<IApplicationsShortcut> apps,
			ArrayList<IApplicationsShortcut> selected) {
		// pagerData is read once, so every page of this build uses one split even if setViews runs
		// again in the meantime.
		final AppsViewPagerData data = pagerData;
		for(int i=0;i<data.getNumPages();i++) {
			final LinearLayout pageView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.view_pager_adapter_layout, null);
			ArrayList<IApplicationsShortcut> list = data.getPageList(i);
			for(int j=0;j<list.size();j++) {
				boolean isItemSelected = false;
				if (selected != null) {
					// contains relies on the shortcut type's equals to decide which items are
					// marked as selected.
					isItemSelected = selected.contains(list.get(j));
				}
				
				final RelativeLayout appLayout = (RelativeLayout) pageView.findViewById(APP_IDS[j]);
				appLayout.setVisibility(View.VISIBLE);
				// The item is stored on the cell, so the listeners read it from the view instead
				// of from the loop variable.
				appLayout.setTag(list.get(j));
				
				appLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						IApplicationsShortcut item = (IApplicationsShortcut) v.getTag();
						// longPressMode is read at click time, so toggling it changes what cells
						// that are already built do. Outside that mode, appClickListener must be
						// set.
						if (longPressMode) {
							if (appCornerClickListener!=null) {
								appCornerClickListener.onAppCornerClicked(item);	
							}					
						} else {
							appClickListener.onClick(appLayout, item);
						}
					}
				});
				
				appLayout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning true only when a listener exists means that, with no listener,
						// the platform can still deliver a normal click after the long press.
						boolean consume = false;
						if(appLongClickListener != null) {
							appLongClickListener.onLongClick((IApplicationsShortcut) v.getTag());
							consume = true;
						}
						return consume;
					}
				});
				TextView tv = (TextView) appLayout.findViewById(R.id.thumbnailText);
				tv.setText(list.get(j).getName());
				ImageView icon = (ImageView) appLayout.findViewById(R.id.thumbnailIcon);
				icon.setImageDrawable(list.get(j).getIcon(getContext()));

				ImageView delete = (ImageView) appLayout.findViewById(R.id.thumbnailDelete);
				// In favourites the corner always shows the star; elsewhere the background marks
				// selected items and the corner stays as inflated.
				if(isFavorites) {
					delete.setVisibility(View.VISIBLE);
					delete.setImageDrawable(getContext().getResources().getDrawable(
							R.drawable.apps_favorites_item_star));
				} else {					
					if(isItemSelected) {
						appLayout.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.quick_access_selected_background));
					} else {
						appLayout.setBackgroundDrawable(null);
					}
				}
			}

			// finally add new page view
			addNewPageView(data, pageView);
		}		
	}
	
	/**
	 * Views may only be attached on the UI thread, hence the hop. The context must be an Activity.
	 * A page of a build that a later one replaced is dropped.
	 */
	private void addNewPageView(final AppsViewPagerData data, final LinearLayout pageView) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (data == pagerData)
					mHorizontalPager.addView(pageView);
			}
		});
	}


	protected void dismissDialog() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});		
	}


	/**
	 * handles long pressed for "selectable view" adapter.
	 * @param longPressEnabled
	 */
	public void setLongPressMode(boolean longPressEnabled) {
		// Only pages already attached are updated; pages still loading keep the icons chosen when
		// they were built.
		longPressMode = longPressEnabled;
		
		for(int i=0; i<mHorizontalPager.getChildCount(); i++) {
			View page = mHorizontalPager.getChildAt(i);
			// Child i is read as page i of pagerData, which holds because pages are attached in
			// the order they were built.
			for(int j=0; j<pagerData.getNumApps(i); j++) {
				RelativeLayout rl = (RelativeLayout) page.findViewById(APP_IDS[j]);					
				if(isFavorites) {					
					// Favourites swap the corner icon between delete and star, while other lists
					// show the corner only in long-press mode.
					if (longPressMode) {
						((ImageView) rl.findViewById(R.id.thumbnailDelete)).setImageDrawable(
								getContext().getResources().getDrawable(
										R.drawable.delete_icon));
					} else {
						((ImageView) rl.findViewById(R.id.thumbnailDelete)).setImageDrawable(
								getContext().getResources().getDrawable(
										R.drawable.apps_favorites_item_star));
					}
					
				} else {					
					rl.findViewById(R.id.thumbnailDelete).setVisibility(longPressEnabled ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	/**
	 * Only the views change: the selection background is cleared on every attached cell, and this
	 * class keeps no selection list.
	 */
	public void removeSelected() {
		for(int i=0; i<mHorizontalPager.getChildCount(); i++) {
			View page = mHorizontalPager.getChildAt(i);
			for(int j=0; j<pagerData.getNumApps(i); j++) {					
				page.findViewById(APP_IDS[j]).setBackgroundDrawable(null);
			}
		}
	}
	
	/**
	 * Renames the first folder whose name matches, both on the shared item and on screen, and then
	 * stops; any later folder with the same name keeps its old name.
	 */
	public void renameFolder(String oldFolderName, String newFolderName) {
		View page;
		IApplicationsShortcut item;
		RelativeLayout rl;
		TextView tv;
		for (int i=0;i<mHorizontalPager.getChildCount();i++) {
			page = mHorizontalPager.getChildAt(i);
			for(int j=0;j<pagerData.getNumApps(i);j++) {
				item = pagerData.getItem(i, j);
				if (item.isFolder() && item.getName().equals(oldFolderName)) {
					item.setName(newFolderName);
					// rename in view
					 rl = (RelativeLayout) page.findViewById(APP_IDS[j]);
					 tv = (TextView) rl.findViewById(R.id.thumbnailText);
					 tv.setText(newFolderName);								
					return;
				}
			}
		}
	}
	
	
	public void setOnAppClickListener(OnAppClickListener l) {
		this.appClickListener = l;
	}
	
	public void setOnAppLongClickListener(OnAppLongClickListener l) {
		this.appLongClickListener = l;
	}
	
	public void setOnAppCornerClickListener(OnAppCornerClickListener l) {
		this.appCornerClickListener = l;
	}
	
	public boolean getLongPressedMode() {
		return longPressMode;
	}
	
	
	/**
	 * Receives the tapped cell view as well as its item.
	 */
	public static interface OnAppClickListener {
		public void onClick(View view, IApplicationsShortcut item);
	}	
	
	public static interface OnAppLongClickListener {
		public void onLongClick(IApplicationsShortcut item);
	}
	
	/**
	 * Called instead of the click listener while long-press mode is on.
	 */
	public static interface OnAppCornerClickListener {
		public void onAppCornerClicked(IApplicationsShortcut item);
	}	
}
