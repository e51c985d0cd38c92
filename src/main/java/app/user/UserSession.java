package app.user;

/**
 * User session - user information and state associated with a user session.
 */
public interface UserSession {
  void login(String userName, String password, String token, boolean rememberMe);

  void setLoggedInViaRegistration(boolean loggedInViaRegistration);

  void setRole(String role);

  void logout();

  boolean isLoggedIn();

  boolean isLoggedInViaRegistration();

  String getPassword();

  String getUserName();

  boolean isRememberMe();

  String getToken();
}
