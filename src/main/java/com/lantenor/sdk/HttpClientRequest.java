/*
 * Sends one member record to a mailing-list service over plain HttpURLConnection. The base address
 * is read from a system property on every call, so a test or launcher can set it without touching
 * this class. The member's path ends in an MD5 hex digest of the e-mail, which md5() builds. A
 * reply code of 400 or more becomes a ClientProtocolException carrying the reply body.
 */
package com.lantenor.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

/**
 * Mailchimp list calls. The list's base address (e.g. http://127.0.0.1:8080/3.0) comes from the
 * system property lantenor.mailchimp.url; with none set nothing is sent.
 */
public class HttpClientRequest
{
	public static final String BASE_URL_PROPERTY = "lantenor.mailchimp.url";
	public static final String LIST_ID = "heroes";

	/**
	 * Adds or updates the list member of this e-mail: PUT json to
	 * <base>/lists/<list>/members/<md5 of the lower-case e-mail>. Returns the answer's body.
	 */
	public static String doPutMailChimp(String email, String json) throws ClientProtocolException, IOException, URISyntaxException
	{
		// A missing property fails before any connection is opened, so nothing goes out.
		String base = System.getProperty(BASE_URL_PROPERTY);
		if (base == null)
		{
			throw new IOException("no Mailchimp address set (" + BASE_URL_PROPERTY + ")");
		}

		URI uri = new URI(base + "/lists/" + LIST_ID + "/members/" + md5(email.toLowerCase(Locale.ROOT)));
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		try
		{
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();

			int code = connection.getResponseCode();
			// Error replies carry their body on the error stream, which can be null; the null
			// check below then leaves the body empty.
			InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					body.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is read before this check so the exception can quote the service's own
			// message.
			if (code >= 400)
			{
				throw new ClientProtocolException("Mailchimp answered " + code + ": " + body.toString("UTF-8"));
			}
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs on success and on every exception, so the connection is never left open.
			connection.disconnect();
		}
	}

	private static String md5(String text) throws IOException
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// Masking with 0xff turns a negative byte into 0..255; for example, -1 becomes 255
				// and prints as "ff". The 16-byte digest gives 32 hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}
}
