/*
 * Holds one user's profile. AccountStore fills and reads it through package-private field access,
 * while code outside the package must use the accessors. smsCode, lastLoginTime, address,
 * headPortraitMd5 and modifyDate have no accessors, so outside code can neither read nor set them.
 * uid can be read but not set.
 */
package app.account.model;

public class UserProfile
{

	long uid  ;

	String smsCode;

	String phoneCountryCode ;

	String region ;

	String lastLoginTime ;

	String age ;

	String country ;

	String address ;

	int gender ;

	String headPortraitUrl ;

	String name ;

	String headPortraitMd5 ;

	String modifyDate ;
	public String getAge()
	{
		return age;
	}
	public String getCountry()
	{
		return country;
	}
	public int getGender()
	{
		return gender;
	}
	public String getHeadPortraitUrl()
	{
		return headPortraitUrl;
	}
	public String getName()
	{
		return name;
	}
	public String getPhoneCountryCode()
	{
		return phoneCountryCode;
	}
	public String getRegion()
	{
		return region;
	}

	public long getUid()
	{
		return uid;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setGender(int gender)
	{
		this.gender = gender;
	}

	public void setHeadPortraitUrl(String headPortraitUrl)
	{
		this.headPortraitUrl = headPortraitUrl;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPhoneCountryCode(String phoneCountryCode)
	{
		this.phoneCountryCode = phoneCountryCode;
	}
	public void setRegion(String region)
	{
		this.region = region;
	}

}
