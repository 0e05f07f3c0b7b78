/* Stand-in for ARCore's Trackable: what a hit can land on (a Plane or a Point). */
package com.google.ar.core;

public interface Trackable {
}
