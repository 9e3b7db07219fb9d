/*
 * Gson model of a token check reply: a nested token with a validity flag and user name.
 */
package com.elrolin.lakitu.login;

import com.google.gson.annotations.SerializedName;

public class Authorization{
	@SerializedName("token")
	public AuthToken token;

	public class AuthToken{
		@SerializedName("valid")
		public boolean valid;
		@SerializedName("user_name")
		public String user_name;
	}
}
