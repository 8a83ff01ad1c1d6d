/*
 * The application object keeps a static reference to itself and installs a crash handler for all
 * threads at startup. It builds two data stores lazily on first request. Both wrap a store from
 * StoreFactory.create and differ only in the second argument, b.e or b.d. The getters are
 * synchronized, so concurrent first calls still create one instance each. showError shows an
 * exception's text in a dialog over the current activity.
 */
package com.norvivel.eq;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

import com.commonsware.cwac.b.b;
import com.norvivel.core.util.StoreFactory;
import com.norvivel.eq.data.DataStore;

public class Application extends android.app.Application {

    static String appName = "examplesoft";
    private static Application instance;
    
    private com.commonsware.cwac.bus.e eventBus = new com.commonsware.cwac.bus.e();
    
    private Drawable defaultIcon = null;
    private com.commonsware.cwac.b.q bitmapLoader = null;
    
	private Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(this);
	
	private DataStore primaryStore = null;
    private DataStore secondaryStore = null;
    
    public Application(){
        // Set in the constructor, so the reference exists before onCreate runs.
        instance = this;
	}
	
    @Override
	public void onCreate() {
		super.onCreate();
		// Becomes the handler for every thread that has none of its own.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public final synchronized DataStore getPrimaryStore() {

        if(primaryStore == null) {
            primaryStore = new DataStore(StoreFactory.create(this), b.e);
        }

        return primaryStore;
    }

    public final synchronized DataStore getSecondaryStore() {
        if(secondaryStore == null) {
            secondaryStore = new DataStore(StoreFactory.create(this), b.d);
        }

        return secondaryStore;
    }

	final void showError(Throwable e) {
		// A dialog needs a window: the screen in front, not the application.
		new AlertDialog.Builder(com.norvivel.core.AppManager.currentActivity()).setTitle(R.string.exception)
				.setMessage(e.toString()).setPositiveButton(R.string.but_ok, null)
				.show();
	}

}
