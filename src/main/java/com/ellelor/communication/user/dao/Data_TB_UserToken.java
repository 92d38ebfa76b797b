package com.ellelor.communication.user.dao;

/**
 * The current user's cloud tokens (TB_USERTOKEN).
 */
public class Data_TB_UserToken {
}
