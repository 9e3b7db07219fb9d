/*
 * Holds keys and settings shared across the app: OAuth and channel intent-extra keys, the search
 * suggestion URL, a refresh length, the chat host and port, and default chat login values.
 */
package com.elrolin.lakitu;

/*
 * Constants used throughout the app.
 */
public class Constants {
	
	// OAuth argument keys
	public static final String
    ARG_OAUTH              	 = "oauth_pass",
    ARG_USERNAME           	 = "username";

	//JSON URL for Swiftype
	public static final String BASE_URL_SEARCH = "http://api.swiftype.com/api/v1/public/engines/suggest.json?q=";
	
	// Length of a simulated refresh in milliseconds.
	public static final long SIMULATED_REFRESH_LENGTH = 4000;
	
    // Argument keys for channel activity (intent extras)
    public static final String
    ARG_CHANNEL_NAME           = "channel_name",
    ARG_CHANNEL_DISPLAY_NAME   = "channel_display_name",
    ARG_CHANNEL_GAME           = "channel_game",
    ARG_CHANNEL_VIEWERS        = "channel_viewers",
    ARG_URL_PREVIEW 		   = "preview_url",
    ARG_URL_PREVIEW_HIGH	   = "preview_url_h";
    
    public static final String OAUTH_PREFIX = "oauth:";
    
    // Twitch IRC host and port
    public static final String TWITCH_IRC_URI = "irc.twitch.tv";
    /**
     * Plain IRC port paired with TWITCH_IRC_URI; the chat connection needs both the host and the
     * port.
     */
    public static final int TWITCH_IRC_PORT = 6667;
    
    // Chat Default Credentials
    public static final String CHAT_TWITCH_UN = "justinfan105428780";
    public static final String CHAT_TWITCH_PS = "123456";
    

}
