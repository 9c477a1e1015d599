package com.syvefen.service_access_objects;

/**
 * One entry of the "/lists" reply, read with Gson: {"id":1,"name":"..","contactSize":3}.
 */
public class ListResult {

    public long id;
    public String name;
    public int contactSize;
}
