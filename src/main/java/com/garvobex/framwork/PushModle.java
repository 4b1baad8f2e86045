/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvobex.framwork;

public class PushModle {

}
