package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * A block of a page that was shown or tapped.
 */
public class ExposeBlock {
    public String id;
    public String name;
    public String type;
    public String pos;
}
