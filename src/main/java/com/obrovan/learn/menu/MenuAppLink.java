package com.obrovan.learn.menu;

/**
 * A link to another app in the menu; its id selects the store page.
 */
public class MenuAppLink extends MenuItem {
}
