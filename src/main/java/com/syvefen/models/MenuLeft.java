/*
 * Holds the title of one entry in a menu list.
 */
package com.syvefen.models;

public class MenuLeft
{
    public String title;

    public MenuLeft(String title)
    {
        this.title = title;
    }
}
