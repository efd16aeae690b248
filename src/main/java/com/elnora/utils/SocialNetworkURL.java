/*
 * Social networks, each holding a base web address; toString returns that address, so
 * concatenating a constant into a string inserts the address rather than its name.
 */
package com.elnora.utils;

public enum SocialNetworkURL
{
    facebook("http://www.facebook.com/"),
    linkedin("https://in.linkedin.com/in/"),
    twitter("http://twitter.com/"),
    googleplus("https://plus.google.com/");

    private final String value;

    SocialNetworkURL(String value)
    {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString()
    {
        return this.getValue();
    }
}
