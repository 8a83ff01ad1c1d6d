/*
 * Lazily created singleton that hands out the EarthQuakeDao for the eq_favo table. A context given
 * through setContext takes precedence over the one passed to getFavoriteDao. With caching on, the
 * first DAO built is kept and returned on later calls; with it off, each call builds a new one.
 */
package com.norvivel.eq.service.db;

import android.content.Context;

public class FavoriteDbProvider {

	private static FavoriteDbProvider instance;
	private Context context = null;
	private boolean cacheEnabled = true;
	private EarthQuakeDao favoriteDao = null;

	private FavoriteDbProvider() {
	}

	public static FavoriteDbProvider getInstance() {
		if (instance==null) {
			instance=new FavoriteDbProvider();
		}
		return instance;
	}
	
	
	
	private Context resolveContext(Context context) {
		if(this.context!=null){
			return this.context;
		}else{
			return context;
		}
	}
	
	
	public void setContext(Context context){
		this.context=context;
	}

	

	public EarthQuakeDao getFavoriteDao(Context context) {
		Context ctx=resolveContext(context);
		if (cacheEnabled) {
			if (favoriteDao==null) {
				favoriteDao=new EarthQuakeDao(ctx, "eq_favo");
			}
			return favoriteDao;
		} else {
			return new EarthQuakeDao(ctx,"eq_favo");
		}
	}

	
	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled=enabled;
	}

}
