/*
 * Declares an empty class with no fields, methods or behavior.
 */
package kd.taxc.ttc.common;

public class demo {
}
