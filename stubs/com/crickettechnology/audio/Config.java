/*
 * Stand-in for Cricket Audio's Config: the engine options handed to Ck.init (defaults only).
 */
package com.crickettechnology.audio;

public class Config {
}
