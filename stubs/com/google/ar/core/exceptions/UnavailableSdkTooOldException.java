/* Stand-in for ARCore's UnavailableSdkTooOldException: this app's ARCore SDK is too old. */
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends Exception {
}
