/*
 * Declares a final class that has no fields, methods or constructors of its own.
 */
package com.ellelor.aijiakang.temporary;

public final class StringConstants {
}
