/*
 * Maps the integer service codes given to SocialRequest onto share service kinds, with
 * getByTypeCode doing a linear search over all constants.
 */
package jp.co.evrinia.libtlcore.social.request;

/**
 * ソーシャル共有リクエスト種類の定義.
 * 
 */
public enum SocialType
{
  // 0:UNDEFINED
  UNDEFINED(0),
  // 1:USER_SELECT
  USER_SELECT(1),
  // 2:FACEBOOK
  FACEBOOK(2),
  // 3:TWITTER
  TWITTER(3),
  // 4:LINE
  LINE(4),
  // 5:SINA_WEIBO
  SINA_WEIBO(5),
  // 6:GOOGLE_PLUS
  GOOGLE_PLUS(6),
  
  // 7: SIZE
  SIZE(7);
  
  /**
   * getByTypeCode compares this field, not the ordinal, so constants can be reordered as long as
   * their codes stay unique.
   */
  private int typeCode;
  
  private SocialType(int typeCode) 
  {
    this.typeCode = typeCode;
  }

  /** ***************************************************************************************
   *****************************************************************************************
   *  エクスポート
   ******************************************************************************************
   ****************************************************************************************** */
  
  /** 共有種類コードから共有種類を取得します */
  static public SocialType getByTypeCode(int typeCode)
  {
    for(SocialType type : SocialType.values())
    {
      if(type.typeCode == typeCode)
      {
        return type;
      }
    }
    // Null for any undeclared code, such as a negative value or one above 7.
    return null;
  }
}
