/*
 * Stand-in for the AppLovin SDK's configuration, handed to the initialization listener; nothing of
 * it is read.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
