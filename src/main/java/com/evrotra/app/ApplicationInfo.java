package com.evrotra.app;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Represents an application in the launcher.
 */
public class ApplicationInfo implements Comparator<ApplicationInfo>, Serializable {
    
	private static final long	serialVersionUID	= 1L;

	public CharSequence title = "";

    /**
     * Activity action.
     */
    public Intent					action_intent;

    public Drawable					icon;

    boolean							filtered			= false;

    public int						processId;
    
    public String appPackage;
    
    public String appActivityClass;

    /**
     * One collator per instance, taken for the default locale at construction (or when read back),
     * so titles sort by language rules rather than by raw char values.
     */
    private transient Collator		collator			= Collator.getInstance();

    public ApplicationInfo() {
    }

    /**
     * Sets the activity for this shortcut.
     * 
     * @param className
     * @param launchFlags
     */
    public final void setActivity(ComponentName className, int launchFlags) {
        action_intent = new Intent(Intent.ACTION_MAIN);
        action_intent.addCategory(Intent.CATEGORY_LAUNCHER);
        action_intent.setComponent(className);
        action_intent.setFlags(launchFlags);
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their titles match and so does the start activity's class name;
        // the package name is not compared.
        if (this == o)
            return true;
        if (!(o instanceof ApplicationInfo))
            return false;

        ApplicationInfo that = (ApplicationInfo) o;

        boolean hasSameStartActivity;
        // An item whose intent has no component is never equal to another; two items without any
        // intent are equal on title alone.
        if (action_intent != null && that.action_intent != null) {
        	if (action_intent.getComponent() != null && that.action_intent.getComponent() != null)
        		hasSameStartActivity = action_intent.getComponent().getClassName().equals(that.action_intent.getComponent().getClassName());
        	 else
        		 hasSameStartActivity = false; 
        } else
            hasSameStartActivity = action_intent == null && that.action_intent == null;

        return title.equals(that.title) && hasSameStartActivity;
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so items that are equal hash alike.
        int result;
        result = title != null ? title.hashCode() : 0;
        String cname = action_intent != null && action_intent.getComponent() != null
                ? action_intent.getComponent().getClassName() : null;
        result = 31 * result + (cname != null ? cname.hashCode() : 0);
        return result;
    }

    @Override
    public int compare(ApplicationInfo aiFirst, ApplicationInfo aiSecond) {
        CharSequence a = aiFirst.title;
        CharSequence b = aiSecond.title;
        // Compares titles only, so items with equal titles compare as 0 even when equals is false.
        return collator.compare(a.toString(), b.toString());
    }
    
    /**
     * Only these five values are written; action_intent and processId are not. A Drawable cannot
     * be serialized, so the icon is written as null (ApplicationsManager.getApplicationIcon finds
     * it again from the package and class). A failure reaches the caller.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
		out.writeObject(title == null ? null : title.toString());
		out.writeObject(icon instanceof Serializable ? icon : null);
		out.writeBoolean(filtered);
		out.writeObject(appPackage);
		out.writeObject(appActivityClass);
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
		// Read back in the order written.
		title = (CharSequence) in.readObject();
		icon = (Drawable) in.readObject();
		filtered = in.readBoolean();
		appPackage = (String) in.readObject();
		appActivityClass = (String) in.readObject();
		collator = Collator.getInstance();
    }
}
