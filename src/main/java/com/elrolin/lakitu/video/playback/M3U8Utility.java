/*
 * Turns a channel name and access token into a playlist URL, then scans the returned master
 * playlist into a map from quality level to stream URL. Parsing is a line-by-line state machine.
 * Nothing is read until a line containing the info tag. After that, each entry is read as three
 * lines: a media line naming the quality, a stream-info line, then the URL line, which is stored
 * under that quality.
 */
package com.elrolin.lakitu.video.playback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3U8Utility 
{
	/**
	 * Quality levels ascend from mobile (0) to source (4), and the default aliases low;
	 * nearest-key lookups in NearObjectMap rely on this numeric order.
	 */
	public static final int VIDEO_QUALITY_MOBILE	= 0;
	public static final int VIDEO_QUALITY_LOW 		= 1;
	public static final int VIDEO_QUALITY_DEFAULT 	= VIDEO_QUALITY_LOW;
	public static final int VIDEO_QUALITY_MED 		= 2;
	public static final int VIDEO_QUALITY_HIGH 		= 3;
	public static final int VIDEO_QUALITY_SOURCE 	= 4;
	
	public String getUrl(String channelName, Token token)
	{
		return "https://usher.justin.tv/api/channel/hls/" + channelName + ".m3u8?allow_source=true&token=" + token.getEncodedToken() + "&sig=" + token.getSignature();
	}
	
	public NearObjectMap parseInputStream(InputStream is)
	{
		NearObjectMap<String> map = new NearObjectMap<String>();
		try
		{
			if(is != null)
			{
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				String line 	   = "";
				boolean hasContent = false;
				boolean hasStreams = false;
				boolean hasMeta	   = false;
				String videoQualityMetaRegex = "^#EXT-X-MEDIA:TYPE=VIDEO.*GROUP-ID=\"(\\w+)\".*NAME=\"(\\w+)\".*";
				Pattern p = Pattern.compile(videoQualityMetaRegex);
				// -1 means no recognised quality is pending, so the following URL line is not
				// stored.
				int nextLineQuality = -1;
				Matcher m;
				while ((line = bufferedReader.readLine()) != null) 
				{
					if ( !hasContent ) 
					{
						hasContent = line.contains( "#EXT-X-TWITCH-INFO" );
						continue;
					}
					if ( !hasMeta ) 
					{
						hasMeta = line.contains( "#EXT-X-MEDIA" );
						if(hasMeta)
						{
							m = p.matcher(line);
							if ( m.find() ) 
							{
								// Group 2 is the NAME value. A name with non-word characters
								// doesn't match the pattern, and a name outside these five leaves
								// the pending quality at -1, so its URL is skipped.
								String quality = m.group(2);
								if(quality.equalsIgnoreCase("high")){
									nextLineQuality = VIDEO_QUALITY_HIGH;
								} else if(quality.equalsIgnoreCase("medium")){
									nextLineQuality = VIDEO_QUALITY_MED;
								} else if(quality.equalsIgnoreCase("low")){
									nextLineQuality = VIDEO_QUALITY_LOW;
								} else if(quality.equalsIgnoreCase("mobile")){
									nextLineQuality = VIDEO_QUALITY_MOBILE;
								} else if(quality.equalsIgnoreCase("source")){
									nextLineQuality = VIDEO_QUALITY_SOURCE;
								}
							}
						}
						continue;
					}
					if ( !hasStreams ) 
					{
						hasStreams = line.contains( "#EXT-X-STREAM-INF" );
						continue;
					}
					// Example: a media line with NAME="Medium" sets 2, the next line is taken as
					// the stream-info line, and this URL line is stored under key 2.
					if(nextLineQuality != -1)
					{
						map.put(nextLineQuality, line);
						nextLineQuality = -1;
					}
					// Clearing both flags makes the following lines be read as a new media,
					// stream-info and URL triple.
					hasMeta 	= false;
					hasStreams 	= false;
				}
				bufferedReader.close();
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
			// Partial results are dropped on a read failure, so callers get an empty map, the same
			// as for a null stream.
			map.clear();
		}
		finally
		{
			if ( is != null ) 
			{
				try 
				{
					is.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
}
