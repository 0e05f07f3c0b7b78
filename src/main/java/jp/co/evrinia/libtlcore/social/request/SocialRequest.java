/*
 * Builds and fires an Android ACTION_SEND share intent for one social service, reached through the
 * static entry points hasActivity and share with an integer service code. createRequest maps the
 * code through SocialType to a subclass whose getActivityName gives a substring to look for in
 * installed activity class names; an empty name leaves the intent implicit. send joins the two
 * texts and may attach an image as a FileProvider URI. launch then pins the intent to the first
 * matching activity, or silently drops the share when none matches. Each call builds a fresh
 * request instance, so no state carries over between calls.
 */
package jp.co.evrinia.libtlcore.social.request;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * ソーシャル共有リクエストの抽象基底クラス.
 * 
 * 一般的なテキスト共有用アクティビティの呼び出しパラメータの実装です.
 * サービスごとに対象のアクティビティ名を差し替えられるようにしています.
 *
 */
public abstract class SocialRequest
{
  /**
   * ソーシャルサービスリクエストインスタンスの生成.
   * 
   * @return 生成したインスタンス. 対応していない種類の場合は null
   */
  private static SocialRequest createRequest(int serviceTypeCode)
  {
    SocialType serviceType = SocialType.getByTypeCode(serviceTypeCode);
    if(serviceType == null)
    {
      return null;
    }
    switch(serviceType)
    {
    case USER_SELECT:
      return new UserSelectRequest();
    case FACEBOOK:
      return new FacebookRequest();
    case TWITTER:
      return new TwitterRequest();
    case LINE:
      return new LineRequest();
    case SINA_WEIBO:
      return new SinaWeiboRequest();
    }
    // Reached for UNDEFINED, GOOGLE_PLUS and SIZE, which have no request subclass, so for codes 0,
    // 6 and 7 hasActivity reports false and share does nothing.
    return null;
  }
  
  /** 共有先アクティビティ名 (部分一致). 空の場合はユーザに選ばせる */
  protected abstract String getActivityName();
  
  /**
   * ユーザが利用可能なサービスかどうか.
   * 
   * @return 利用可能な場合は true
   */
  private final boolean isAvailable()
  {
    // Activity名が無い場合はユーザに選ばせるため、常に使用可能
    if(getActivityName().isEmpty())
    {
      return true;
    }

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    
    // Available means that some installed activity handling text/plain sends has a class name
    // containing the service's substring.
    return resolveComponent(shareIntent, getActivityName()) != null;
  }
  
  /**
   * サービスにリクエストを送ります.
   * 
   * @param text テキスト
   * @param textExtra 追加テキスト (text の後に改行を挟んで連結されます)
   * @param imagePath アタッチ画像のパス
   * @param subject_p 件名 (使用されません)
   */
  private final void send(String text, String textExtra, String imagePath, String subject_p)
  {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    
    // Example: text "Hi" and textExtra "#tag" give "Hi\n#tag"; a null or empty text gives just
    // "#tag", with no leading newline.
    String allText = "";
    if(text != null && !text.isEmpty())
    {
      allText += text;
    }
    if(textExtra != null && !textExtra.isEmpty())
    {
      if(!allText.isEmpty())
      {
        allText += "\n";
      }
      allText += textExtra;      
    }
    if(imagePath != null && !imagePath.isEmpty())
    {
      try
      {
        attachImage(shareIntent, imagePath);      
        // The type is switched only after the attachment succeeds; on IOException, or a path
        // outside the FileProvider's roots, it stays text/plain and any text is still sent.
        shareIntent.setType("image/jpeg");
      } 
      catch(IOException | IllegalArgumentException e)
      {
        
      }
    }
    // With no text and no usable image, the intent carries no extras but is still launched.
    if(!allText.isEmpty())
    {
      attachText(shareIntent, allText);
    }
    launch(shareIntent);
  }
  
  
  private final ComponentName resolveComponent(Intent shareIntent, String filterName)
  {
    if(getActivityName().isEmpty())
    {
      return null;
    }
    // The query uses the intent as built so far, so inside send the type may already be image/jpeg
    // and the candidates can differ from isAvailable's text/plain query.
    List<ResolveInfo> acts = Cocos2dxHelper.getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
    for(int i = 0;i < acts.size();++i)
    {
      ResolveInfo resolve = acts.get(i);
      // Partial match on the activity class name; the first hit in the PackageManager's list wins,
      // so a broad substring could select a different app.
      if(resolve.activityInfo.name.contains(filterName))
      {
        return new ComponentName(
            resolve.activityInfo.applicationInfo.packageName, 
            resolve.activityInfo.name);
      }
    }
    return null;
  }
  
  private final void attachImage(Intent shareIntent, String imagePath) throws IOException
  {
    File file = new File(imagePath);
    Resources r = Cocos2dxHelper.getActivity().getResources();
    
    // The FileProvider authority is read at runtime from a string resource named
    // social_request_authorities in the host app's package; its configured paths must cover
    // imagePath or getUriForFile throws IllegalArgumentException, which send catches.
    String authorities = r.getString(r.getIdentifier("social_request_authorities", "string", Cocos2dxActivity.getContext().getPackageName()));
    
    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Cocos2dxActivity.getContext(), authorities, file));
  }
  
  private final void attachText(Intent shareIntent, String text)
  {
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
  }
  
  private final void launch(Intent shareIntent)
  {
    if(!getActivityName().isEmpty())
    {
      ComponentName component = resolveComponent(shareIntent, getActivityName());
      // A named service with no matching activity makes the share a silent no-op, with no fallback
      // to the system picker.
      if(component == null)
      {
        return;
      }
      shareIntent.setComponent(component);
    }
    
    Cocos2dxHelper.getActivity().startActivity(shareIntent);
  }
  
  
  /** ***************************************************************************************
   *****************************************************************************************
   *  エクスポート
   ******************************************************************************************
   ****************************************************************************************** */

  public static boolean hasActivity(int serviceTypeCode)
  {
    // A fresh instance per call; the subclasses hold no fields.
    SocialRequest request = createRequest(serviceTypeCode);
    if(request == null)
    {
      return false;
    }
    return request.isAvailable();
  }

  public static void share(String text, String textExtra, String imagePath, String subject, int serviceTypeCode)
  {
    SocialRequest request = createRequest(serviceTypeCode);
    if(request == null)
    {
      return;
    }
    request.send(text, textExtra, imagePath, subject);
  }
}
