/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.ellelor.communication.utils;

public final class CommunicationUtils {
}
