/*
 * Keeps one lazily created shared instance whose only state is the Context stored by init.
 */
package com.lanlalor.djwplatform.ease.model;

import android.content.Context;

public class EaseHelper {

	private static EaseHelper instance;
	private Context context;
	
	public static EaseHelper getInstance(){
		if(instance == null){
			instance = new EaseHelper();
		}
		return instance;
	}
	
	public void init(Context context){
		this.context = context;
	}
	
}
