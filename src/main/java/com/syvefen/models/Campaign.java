/*
 * Plain data holder for a campaign's ids, name and contact count.
 */
package com.syvefen.models;

public class Campaign
{
    public String id;
    public String GroupId;
    public String name;
    public int contactCount;
}
