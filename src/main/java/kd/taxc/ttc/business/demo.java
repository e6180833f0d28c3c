/*
 * Declares an empty public class with no fields or methods.
 */
package kd.taxc.ttc.business;

public class demo {
}
