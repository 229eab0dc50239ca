/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrovan.learn.menu;

public class MenuData {
}
