package com.telmebex.iconchanger.model;

import android.graphics.drawable.Drawable;

/**
 * The target chosen for a new shortcut: an app, or a row of the Shortcuts page.
 */
public class SelectionAppObject {
	public String appname;
	public String packname;
	public String classname;
	public Drawable appicon;
}
