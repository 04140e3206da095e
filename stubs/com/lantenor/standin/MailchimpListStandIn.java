/*
 * STAND-IN for a Mailchimp audience list (Marketing API v3, "add or update list member"), for the
 * mail sign-up job: a small HTTP server on loopback. A PUT to .../lists/<list>/members/<hash>
 * stores the member JSON under <hash> and answers it back.
 *
 * Use: MailchimpListStandIn list = new MailchimpListStandIn();
 *      System.setProperty(HttpClientRequest.BASE_URL_PROPERTY, list.getBaseUrl());
 *      ... list.awaitMember(md5OfLowerCaseEmail, 10000) ... list.stop();
 */
package com.lantenor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class MailchimpListStandIn
{
	private final HttpServer mServer;
	private final Map<String, String> mMembers = new HashMap<String, String>();

	/**
	 * Starts the server on 127.0.0.1 at a free port.
	 */
	public MailchimpListStandIn() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/3.0/lists/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				serve(exchange);
			}
		});
		mServer.start();
	}

	/**
	 * e.g. http://127.0.0.1:41234/3.0 ; the value for HttpClientRequest.BASE_URL_PROPERTY.
	 */
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/3.0";
	}

	/**
	 * Member JSON stored under this subscriber hash, or null.
	 */
	public synchronized String getMember(String subscriberHash)
	{
		return mMembers.get(subscriberHash);
	}

	/**
	 * Waits up to timeoutMillis for a member under this hash; null if none came.
	 */
	public synchronized String awaitMember(String subscriberHash, long timeoutMillis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!mMembers.containsKey(subscriberHash))
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
			{
				return null;
			}
			wait(left);
		}
		return mMembers.get(subscriberHash);
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		// "", "3.0", "lists", <list>, "members", <hash>
		String hash = (parts.length == 6 && parts[4].equals("members")) ? parts[5] : null;
		String method = exchange.getRequestMethod();
		boolean put = hash != null && method.equals("PUT");
		String answer = null;

		if (put)
		{
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				body.write(buffer, 0, n);
			}
			answer = body.toString("UTF-8");
		}

		byte[] bytes = (answer == null ? "{\"status\":404}" : answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();

		// stored once answered, so a waiting caller may stop the server at once
		synchronized (this)
		{
			if (put)
			{
				mMembers.put(hash, answer);
				notifyAll();
			}
		}
	}
}
