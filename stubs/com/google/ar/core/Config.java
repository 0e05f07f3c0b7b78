/* Stand-in for ARCore's Config: the default session configuration (no settings are changed). */
package com.google.ar.core;

public class Config {
    public Config(Session session) { }
}
