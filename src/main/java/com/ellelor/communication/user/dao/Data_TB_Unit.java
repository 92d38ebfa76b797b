package com.ellelor.communication.user.dao;

/**
 * The current user's unit settings (TB_Unit).
 */
public class Data_TB_Unit {
}
