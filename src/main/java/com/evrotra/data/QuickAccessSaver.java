/*
 * Stores the quick-access shortcut tree in Preferences as a list of strings and rebuilds the tree
 * from that list. The tree has two levels: a root folder holds items and folders, and each folder
 * holds only items. saveFolderObject and removeUninstalledApplicationItem each load a fresh tree
 * through loadRootObject, edit or rebuild it, and write it back with saveObject. The stored list
 * is therefore the only state they share. Items get their title and icon from ApplicationsManager
 * when the tree is loaded.
 */
package com.evrotra.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrotra.app.ApplicationInfo;
import com.evrotra.app.ApplicationsManager;
import com.evrotra.preferences.Preferences;

import java.util.ArrayList;

public class QuickAccessSaver
{
    Context mContext;
    private static QuickAccessSaver mInstance;

    private QuickAccessSaver( Context context )
    {
        mContext = context;
    }
    
    /**
     * Lazy singleton without synchronization: the first caller's Context is kept, and the context
     * passed on any later call is ignored.
     */
    public static QuickAccessSaver getInstance( Context context )
    {
        if (mInstance == null)
        {
            mInstance = new QuickAccessSaver(context);
        }
        return mInstance;  
    }

    // Entries are stored as "item:package;activity" or "folder:name,item:...,item:..."
    public void saveObject( IApplicationsShortcut rootObject )
    {
        ArrayList<String> list = new ArrayList<String>();
        
        // Only the root's direct children are encoded, each becoming one entry of the stored list.
        int size = rootObject.getChildren().size() ;
        
        for(int i = 0 ; i < size ;i++)
        {
            String stringElement = "";
            
            if( rootObject.getChildren().get(i).isFolder() )
            {
            	ApplicationsShortcutFolder applicationFolder =  (ApplicationsShortcutFolder) rootObject.getChildren().get(i);
                
                stringElement+="folder:" + applicationFolder.getName();

                int foldersSize = applicationFolder.getChildren().size();
                
                for(int j = 0 ; j < foldersSize ;j++)
                {        	
                    stringElement+= ",";
                    
                    // Folder children are cast to items, so the format holds only one level of
                    // folders.
                    ApplicationsShortcutItem folderApplicationItem = (ApplicationsShortcutItem) applicationFolder.getChildren().get(j);
                    
                    // A folder named G holding two apps encodes as folder:G,item:p1;a1,item:p2;a2.
                    stringElement+= "item:" +  folderApplicationItem.getApplication().appPackage + ";" + folderApplicationItem.getApplication().appActivityClass;
                }
            }
            else
            {
            	ApplicationsShortcutItem applicationItem =  (ApplicationsShortcutItem) rootObject.getChildren().get(i);
                
                stringElement+="item:" + applicationItem.getApplication().appPackage + ";" + applicationItem.getApplication().appActivityClass;    
            }
            
            list.add( stringElement ); 
        }
        
        // The whole stored list is replaced, so the saved tree fully defines what is stored.
        Preferences.getInstance(mContext).setQuickAccess( list );
    }

    public void saveFolderObject( String newFolderName , String oldFolderName , ArrayList<IApplicationsShortcut> newfolderChildren  )
    {
    	IApplicationsShortcut rootObject = loadRootObject();
    	
    	// Passing the root's name, "root", replaces the root's loose items. The root's folders are
    	// kept in front, then newfolderChildren follow, so [F1, i1, F2] with new children [i2]
    	// becomes [F1, F2, i2].
    	if( newFolderName.equals( rootObject.getName() ) )
    	{
    		ArrayList<IApplicationsShortcut> newRootChildren = new ArrayList<IApplicationsShortcut>();
    		
    		ArrayList<IApplicationsShortcut> rootChildren = rootObject.getChildren();
    		
			for( IApplicationsShortcut rootChild : rootChildren )
			{
				if( rootChild.isFolder() )
				{
					newRootChildren.add( rootChild );
				}
			}
			
			newRootChildren.addAll(newfolderChildren) ;
			
			rootObject.setChildren( newRootChildren );
    	}
    	
    	else
    	{
			// A non-null old name renames and refills the first folder with that name. If no
			// folder matches, nothing changes, but the tree is still saved again.
			if( oldFolderName != null )
			{
				ArrayList<IApplicationsShortcut> children = rootObject.getChildren();
				
				for(IApplicationsShortcut child : children )
				{
					if( child.isFolder() &&  child.getName().equals( oldFolderName ) ) 
					{
						child.setName( newFolderName );
						child.setChildren( newfolderChildren );	
						
						break;
					}
				}
			}
			
			else
			{				
				// A null old name makes a new folder at the end of the root.
				ApplicationsShortcutFolder folder = new ApplicationsShortcutFolder( newFolderName );
			
				folder.setChildren(newfolderChildren);
				rootObject.addItem(folder);
			}
    	}
    		
        saveObject( rootObject );
    }

    public IApplicationsShortcut loadRootObject()
    {
    	ApplicationsShortcutFolder rootFolder = new ApplicationsShortcutFolder( "root" );    	
        ApplicationsShortcutItem applicationItem ;
        ApplicationsShortcutFolder subFolder ;

        ArrayList<String> quickAccessList = Preferences.getInstance(mContext).getQuickAccess();
        
        for(int i = 0 ; i < quickAccessList.size(); i++ )
        {
            String stringItem = quickAccessList.get(i);
            
            if( stringItem.startsWith( "folder:" ) )
            {
            	// Commas separate a folder's name from its items, so folder names must not contain
            	// commas; substring(7) drops the "folder:" prefix.
            	String[] elements = stringItem.split( "," );
            	
            	subFolder = new ApplicationsShortcutFolder( elements[0].substring( 7 ));                	
            	subFolder.setChildren( new ArrayList<IApplicationsShortcut>() );
            	
            	for( int j = 1 ; j < elements.length ; j++ )
            	{
            		// substring(5) drops "item:"; the part before ';' is the package and the part
            		// after it is the activity class.
            		String[] app = elements[j].substring( 5 ).split(";");
                    
                    applicationItem = buildApplicationsShortcutItem( app[0] , app[1] );
                    
                    // Added straight to the list, so these items keep a null parent, unlike root
                    // items added through addItem.
                    subFolder.appsItems.add( applicationItem );
            	}
            	
            	rootFolder.addItem(subFolder);
            }
            
            else
            {
                // Any entry that does not start with "folder:" is read as an item.
                String[] app = stringItem.substring( 5 ).split(";");
                
                applicationItem = buildApplicationsShortcutItem( app[0] , app[1] );
                rootFolder.addItem( applicationItem );
            }            
        }
            
        return rootFolder;
    }    

    private ApplicationsShortcutItem buildApplicationsShortcutItem( String package_name , String activity_name )
    {
        ApplicationInfo info = new ApplicationInfo();       	
    	info.appPackage = package_name;
    	info.appActivityClass = activity_name;
        // Title and icon are looked up at load time, so they reflect the app installed now, not
        // when the entry was saved.
        info.title = ApplicationsManager.getInstance( mContext ).getApplicationTitle(  package_name , activity_name );
        info.icon = ApplicationsManager.getInstance( mContext ).getApplicationIcon(  package_name , activity_name  );
        // Launches the app in a new task, and resets that task when it is brought to the front.
        info.setActivity( new ComponentName( package_name , activity_name ), Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        return new ApplicationsShortcutItem( info );
    }
    
    public void removeUninstalledApplicationItem( String applicationPackagename )
    {
    	// A fresh tree is built that copies every entry except items whose package matches
    	// case-insensitively.
    	ApplicationsShortcutFolder newRootFolder = new ApplicationsShortcutFolder( "root" );
    	
    	IApplicationsShortcut rootObject = loadRootObject();    	
    	
    	ArrayList<IApplicationsShortcut> rootChildren = rootObject.getChildren();
        
    	for( int i = 0 ; i < rootChildren.size() ; i++ )
        {
    		if( rootChildren.get( i ).isFolder() )
            {
    			ApplicationsShortcutFolder newFolder =  new ApplicationsShortcutFolder( rootChildren.get( i ).getName() ); 
    			ArrayList<IApplicationsShortcut> folderChildren = rootChildren.get( i ).getChildren(); 
    			
    			for( int j = 0;  j < folderChildren.size() ; j++ )
                {
    				ApplicationsShortcutItem item = (ApplicationsShortcutItem) folderChildren.get( j );
    				
    				if(!item.getApplication().appPackage.equalsIgnoreCase( applicationPackagename ))
        			{
    					newFolder.addItem( item );
        			}
                }
    			          
    			// A folder is kept even when removing the package leaves it empty.
    			newRootFolder.addItem( newFolder );
            }
            else
            {
            	ApplicationsShortcutItem item = (ApplicationsShortcutItem) rootChildren.get( i );
    			
    			if(!item.getApplication().appPackage.equalsIgnoreCase( applicationPackagename ))
    			{
    				newRootFolder.addItem( item );
    			}
            }
        }
    	
        // An emptied folder is saved as "folder:name" with no items.
        saveObject( newRootFolder );
    }
}
