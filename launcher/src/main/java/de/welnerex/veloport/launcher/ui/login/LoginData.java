package de.welnerex.veloport.launcher.ui.login;

/**
 * Modifiable data of type {@link LoginData}.
 */
public class LoginData
{
  /** original password */
  public final byte[] orgPassword;
  /** input password */
  public char[] inputPassword;
  //
  // c'tor
  //
  /**
   * <em>c'tor</em><br>
   * create the data
   * @param orgPassword the original password
   */
  public LoginData(byte[] orgPassword)
  {
    // The stored encrypted password. The login panel compares the encrypted input against it.
    this.orgPassword = orgPassword;
  }
}
