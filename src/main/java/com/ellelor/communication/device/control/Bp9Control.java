/*
 * Declares a class with no members or behaviour.
 */
package com.ellelor.communication.device.control;

public class Bp9Control
{
}
