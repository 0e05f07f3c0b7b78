/*
 * Connects the Cocos2d-x game activity to the shared platform managers. Creation stores the app's
 * display name and two drawable names in the resource holder, sets up the AR manager with this
 * activity, and then checks the launch intent for a share link. The pause, resume and
 * permission-result callbacks each run the superclass first and then the AR manager. Every
 * activity result goes, in a fixed order, to the Facebook, Facebook-plugin, Twitter and Play Games
 * handlers.
 */
package jp.co.evrinia.castle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.co.evrinia.libtlcore.google.GooglePlayGameServicesManager;
import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;
import jp.co.evrinia.libtlcore.sdkbox.plugin.PluginFacebook;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKManager;
import jp.co.evrinia.libtlcore.social.request.sdk.TwitterSDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands the library the app's resource names, hands the AR manager its
 * lifecycle and permission results, hands activity results to the SDK managers, and passes the
 * share id of a URL scheme launch to native code.
 */
public class AppActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These are resource names, not ids; LocalNotificationReceiver turns drawable names of
		// this kind into ids with getIdentifier.
		ResourceNameHolder.getInstance().setAppName(getString(R.string.app_name));
		ResourceNameHolder.getInstance().setIcon("icon");
		ResourceNameHolder.getInstance().setStatusBarIcon("ic_stat_notify");
		// The AR manager is given the activity only after the superclass has created it.
		ARCoreManager.getInstance().setup(this);
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// All four tests must pass: a VIEW action, a data URI, a scheme equal to this package's
		// name, and a share_id query parameter. A launcher intent has no data, so it stops at the
		// null check.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null &&
			getPackageName().equals(uri.getScheme()) && uri.getQueryParameter("share_id") != null)
		{
			UrlSchemeManager.setShareId(uri.getQueryParameter("share_id"));
		}
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		ARCoreManager.getInstance().onPause();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		ARCoreManager.getInstance().onResume();
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every permission result reaches the AR manager, whatever its request code.
		ARCoreManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each handler gets every result and all four always run, so none of them can consume a
		// result and hide it from the rest.
		FacebookSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
		PluginFacebook.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		TwitterSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
		// Play Games gets only the two codes and never the data intent.
		GooglePlayGameServicesManager.getInstance().onActivityResult(requestCode, resultCode);
	}
}
