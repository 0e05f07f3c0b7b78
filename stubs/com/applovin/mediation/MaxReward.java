/*
 * Stand-in for AppLovin MAX's MaxReward: the reward a rewarded ad grants; nothing of it is read.
 */
package com.applovin.mediation;

public interface MaxReward {
}
