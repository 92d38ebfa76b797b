/*
 * Keeps a list of activities. finishAll finishes each one not yet destroyed, empties the list and
 * clears the singleton, so the next getInstance call creates a fresh instance. getInstance creates
 * that instance lazily on first use.
 */
package com.ellelor.aijiakang.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import log.Logger2;

public class ExitApplication extends Application {

	private ArrayList<Activity> activities = new ArrayList<>();
	public static ExitApplication instance;
	// 单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance()
	{
		if(null ==instance)
		{
			instance =new ExitApplication();
		}
		return instance;
	}


	private ExitApplication() {

	}
	
	public void finishAll(){

		Logger2.d("Jiaqi","activityList.size() = "+activities.size());

		for(int i=0;i<activities.size();i++){
			Logger2.d("Jiaqi","activity = "+ activities.get(i));
			Logger2.d("Jiaqi","activity.isDestroyed() = "+ activities.get(i).isDestroyed());
			// Activities already destroyed are skipped rather than finished again.
			if(!activities.get(i).isDestroyed()){
			activities.get(i).finish();
			}
		}
		activities.clear();	
		if (instance != null)
		instance =null;
	}
	


}
