/*
 * Holds a user id and token, filled in by AccountStore.
 */
package app.account.model;

public class UserCredential
{
	String userId ;
	String token ;

	public String getToken()
	{
		return token;
	}

	public String getUserId()
	{
		return userId;
	}
}
