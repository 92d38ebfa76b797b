package com.ellelor.communication.utils;

public class POTrendsToolsV2$POTrends {
		/**
		 * Stays 0 while no measurement has landed in this bucket.
		 */
		float max_po = 0f; // 最大血氧值
		public float getMax_po() {
			return max_po;
		}
		public void setMax_po(float max_po) {
			this.max_po = max_po;
		}
	}
