/*
 * Holds flags and values as public static fields that any class can read and write, so they are
 * shared without being passed as arguments. Nothing here synchronizes access or resets values.
 * Each value lasts until some code overwrites it or the process ends. Within these files, only
 * AM_ReadData writes here, setting ActiveTimes and TotalTimes after each daily summary read.
 */
package com.ellelor.communication.db.tools;

public class PublicVariables {
	public static boolean fromDrinks = false;// 饮料
	public static boolean fromCereals = false;// 谷物类
	public static boolean fromGrains = false;// 粮谷类
	public static boolean fromBeans = false;// 豆类
	public static boolean fromNuts = false;// 坚果
	public static boolean fromSeafood = false;// 海鲜类
	public static boolean fromPoultry = false;// 家禽类
	public static boolean fromMeats = false;// 肉类
	public static boolean fromSoup = false;// 汤菜类
	public static boolean fromDairy = false;// 奶和奶制品
	public static boolean fromOils = false;// 油
	public static boolean fromCustomFood = false;
	public static boolean is12 = false;
	public static boolean isFavorite = false;
	public static boolean isFoodFavorite = false;//是否收藏了食物
	public static boolean isCustomAddFavourite = false;//是否收藏自定义运动
	public static boolean isCustomFoodAddFavourite = false;//是否收藏自定义食物
	public static boolean fromFoodList = false;
	
	public static boolean fromSeasonings = false;//调味品
	public static boolean fromFruites = false;
	public static boolean fromSnacks = false;//零食
	/**
	 * fromEggs has no initializer, but as a static boolean it still starts as false, like the
	 * other flags.
	 */
	public static boolean fromEggs;
	
	public static boolean fromSelectSport = false;
	public static boolean fromRecentList = false;
	public static boolean fromFavoriteFood = false;
	public static boolean fromFavouriteSport = false;
	public static boolean fromReadtoEat = false;
	public static boolean fromMealPlan = false;
	public static boolean fromMealPlan_Select_Intake = false;
	public static boolean fromMealPlan_new_activity = false;
	

	public static boolean fromOtherSport = false;
	public static boolean fromRecentSport = false;
	public static boolean fromCustomSport = false;
	
	public static boolean fromSearchSelectFood = false;
	public static boolean fromSearchInFood = false;
	public static boolean fromSearchRecentFood = false;
	public static boolean fromSearchOtherSport = false;
	public static boolean fromSearchFavoriteFood = false;
	public static boolean fromSearchFavoriteSport = false;
	public static boolean fromSearchCustomFood = false;
	public static boolean fromSearchCustomSport = false;
	public static boolean fromSearchRecentSport = false;
	public static boolean fromSearchSelectSport = false;
	

	
	public static boolean isBreakfast = false;
	public static boolean isLunch = false;
	public static boolean isDinner = false;
	public static boolean isSnack = false;
	
	public static boolean isStartDarw = false;
	public static boolean isstart = false;
	public static boolean isdraw = false;
	public static boolean isdraw1 = false;
	
	
	public static boolean isEveryDay = false;
	
	public static boolean isPlanBreakfast = false;
	public static boolean isPlanLunch = false;
	public static boolean isPlanDinner = false;
	public static boolean isPlanSnacks = false;
	/**
	 * The String fields start as null until some code assigns them.
	 */
	public static String MealPlanGroupID;
	
	public static String MealPlanName;
	
	public static String DataID;
	
	// ihealth3 数据库数据 唯一ID
	public static String hs3DataBaseDataID;

	// 蓝牙mac地址字符串
	public static String mac;
	public static int amalDataBasePosition;
	public static String deviceType;
    /**
     * AM_ReadData.getDataBaseData sets ActiveTimes to the count of the day's detail rows with
     * steps above zero, and TotalTimes to the count of all of them. Both start at 0.
     */
    public static int ActiveTimes;
    public static int TotalTimes;
	public static int SleepTime;
	public static int TotalSleep;
	
}
