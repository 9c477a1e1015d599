/*
 * Contact group record whose text form is its name and description on two lines.
 */
package com.syvefen.models;

public class Group
{
    public String id;
    public String name;
    public String description;
    public int contactsCount;

    public String toString()
    {
        return name + "\n" + description;
    }
}
