/*
 * Stores five int values, each paired with its own long timestamp field, as a mutable bean. Its
 * package-private fields can also be set directly by classes in this package.
 */
package com.ellelor.communication.cloud.dao;

public class UserUnitData {
	int BP;
	long BP_TS;
	
	int BG;
	long BG_TS;
	
	int Height;
	long Height_TS;

	int Weight;
	long Weight_TS;

	int FoodWeight;
	long FoodWeight_TS;
	
	/**
	 * All ten fields start at 0 here.
	 */
	public UserUnitData() {
		super();
	}
	
	/**
	 * Parameters alternate value and timestamp in declaration order. An int argument widens to
	 * long, so putting a value in a timestamp slot compiles, while a long in an int slot does not.
	 */
	public UserUnitData(int bP, long bP_TS, int bG, long bG_TS, int height,
			long height_TS, int weight, long weight_TS, int foodWeight,
			long foodWeight_TS) {
		super();
		BP = bP;
		BP_TS = bP_TS;
		BG = bG;
		BG_TS = bG_TS;
		Height = height;
		Height_TS = height_TS;
		Weight = weight;
		Weight_TS = weight_TS;
		FoodWeight = foodWeight;
		FoodWeight_TS = foodWeight_TS;
	}


	/**
	 * Updating a value does not touch its paired _TS field; callers must set both.
	 */
	public int getBP() {
		return BP;
	}
	public void setBP(int bP) {
		BP = bP;
	}
	public long getBP_TS() {
		return BP_TS;
	}
	public void setBP_TS(long bP_TS) {
		BP_TS = bP_TS;
	}
	public int getBG() {
		return BG;
	}
	public void setBG(int bG) {
		BG = bG;
	}
	public long getBG_TS() {
		return BG_TS;
	}
	public void setBG_TS(long bG_TS) {
		BG_TS = bG_TS;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		Height = height;
	}
	public long getHeight_TS() {
		return Height_TS;
	}
	public void setHeight_TS(long height_TS) {
		Height_TS = height_TS;
	}
	public int getWeight() {
		return Weight;
	}
	public void setWeight(int weight) {
		Weight = weight;
	}
	public long getWeight_TS() {
		return Weight_TS;
	}
	public void setWeight_TS(long weight_TS) {
		Weight_TS = weight_TS;
	}
	public int getFoodWeight() {
		return FoodWeight;
	}
	public void setFoodWeight(int foodWeight) {
		FoodWeight = foodWeight;
	}
	public long getFoodWeight_TS() {
		return FoodWeight_TS;
	}
	public void setFoodWeight_TS(long foodWeight_TS) {
		FoodWeight_TS = foodWeight_TS;
	}
}
