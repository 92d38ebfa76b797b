/*
 * Lazily creates one shared instance when getInstance first loads the holder class; readResolve
 * returns that instance after deserialization.
 */
package com.ellelor.communication.cloud.dao;

import java.io.Serializable;

public class Singleton implements Serializable
{
	public static Singleton getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	Singleton()
	{
	};
	
	private Object readResolve()
	{
		return getInstance();
	};

	private static class SingletonHolder
	{
		static final Singleton INSTANCE = new Singleton();

		private SingletonHolder()
		{
		};

	}
}
