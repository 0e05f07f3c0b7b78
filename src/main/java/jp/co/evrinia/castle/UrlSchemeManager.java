/*
 * Declares only a native hook that passes a share id to native code.
 */
package jp.co.evrinia.castle;

public class UrlSchemeManager
{
	private UrlSchemeManager() { }
	
	public static native void setShareId(String shareId);
}
