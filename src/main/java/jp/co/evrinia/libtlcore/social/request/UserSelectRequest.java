package jp.co.evrinia.libtlcore.social.request;

public class UserSelectRequest extends SocialRequest
{
  @Override
  protected String getActivityName()
  {
    // An empty name means no fixed target: always available, and the system picks the receiver.
    return "";
  }
}
