/*
 * Reads the signed-in Google account's email, name and gender through the Plus APIs and sends
 * them, with device, locale and purchase details, to MailChimp as a subscribed list member.
 * runGetTokenTask reads the profile in an AsyncTask background step and fills the shared static
 * fields. Its onPostExecute then starts a plain thread that limits sends by date in the "SP"
 * preferences, builds the JSON body and passes it to HttpClientRequest.doPutMailChimp. The static
 * fields are written by the background step and read by that thread, and nothing resets them, so a
 * later profile without a name still sends the earlier one.
 */
package com.lantenor.sdk;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.MainController;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.json.simple.JSONObject;

public class MailChimp
{
	private static final String TAG = MailChimp.class.getSimpleName();
	public static String googlePlusEmail = null;
	public static String googlePlusFName = null;
	public static String googlePlusLName = null;
	/**
	 * Holds "Male" for gender code 0 and "Female" for 1; any other code leaves the value from an
	 * earlier call unchanged.
	 */
	public static String googlePlusGender = null;
	public static void runGetTokenTask(final GoogleApiClient mGoogleApiClient){

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the AsyncTask background thread; the account name returned below becomes
                // the argument of onPostExecute.
                String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				// A null person still lets the email be sent; only the name and gender fields stay
				// unset.
				if(currentPerson != null) {
					if(currentPerson.hasGender()) {
						int genderInt = currentPerson.getGender();
						if (genderInt == 0) {
							googlePlusGender = "Male";
						} else if (genderInt == 1) {
							googlePlusGender = "Female";
						}
					}

					if (currentPerson.hasName()) {
						Person.Name name = currentPerson.getName();
						if (name.hasFamilyName()) {
							googlePlusLName = name.getFamilyName();
							Log.d(TAG, "GivenName：" + googlePlusLName);
						}
						if (name.hasGivenName()) {
							googlePlusFName = name.getGivenName();
							Log.d(TAG, "FamilyName：" + googlePlusFName);
						}

					}
				}
                return accountName;
            }

            @Override
            protected void onPostExecute(String accountName) {
                Log.d(TAG, "Email:" + accountName);
				// Without an account name nothing is stored and no request is made.
				if(accountName != null)
				{
					googlePlusEmail = accountName;

					// onPostExecute runs on the main thread, so the preference writes and the
					// network request move to a new thread.
					new Thread(new Runnable()
					{
						public void run()
						{
							Calendar c1 = Calendar.getInstance();
							int year = c1.get(Calendar.YEAR);
							// Calendar.MONTH is zero-based, hence the +1, so January appears as 1
							// in the month/day/year string.
							int month = c1.get(Calendar.MONTH) + 1;
							int date = c1.get(Calendar.DATE);
							String currentDate = month + "/" + date + "/" + year;
							SharedPreferences settings = MainActivity.getActivity( ).getSharedPreferences( "SP", MainActivity.MODE_PRIVATE );
							SharedPreferences.Editor editor = settings.edit();
							String lastDate = settings.getString("LAST_MAILCHIMP_DATE","");
							// Non-paying users send at most once per calendar day; when PAID is
							// set the date check is skipped and every call sends.
							if(currentDate.equals(lastDate)) {
								if(!MainActivity.getActivity().PAID)
									return;
							}
							// The date is stored before the request is made, so a request that
							// throws still counts as today's send for non-paying users.
							editor.putString("LAST_MAILCHIMP_DATE", currentDate);
							editor.putString("E_MAIL", googlePlusEmail);
							// commit writes synchronously, which is acceptable here because this
							// code is off the main thread.
							editor.commit();

							try
							{
								JSONObject inputJson = new JSONObject();
								// Only email_address and status sit at the top level; every
								// profile and device value goes into merge_fields below.
								inputJson.put("email_address", googlePlusEmail);
								inputJson.put("status", "subscribed");
								JSONObject mergerFieldsJson = new JSONObject();

								if(googlePlusFName != null)
								mergerFieldsJson.put("FNAME", googlePlusFName);
								if(googlePlusLName != null)
								mergerFieldsJson.put("LNAME", googlePlusLName);
								String androidos = Build.VERSION.RELEASE;
								mergerFieldsJson.put("ANDROID", androidos);
								DisplayMetrics metrics = new DisplayMetrics();
								MainController.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

								float density= metrics.density; // 屏幕密度
								// This is a first estimate from the display metrics pixels. The
								// reflected values below replace it when the hidden fields exist.
								int w_screen=metrics.widthPixels;
								int h_screen=metrics.heightPixels;
								int width = 0, height = 0;
								// 通过反射读取未经兼容缩放的真实分辨率
								try {
									DisplayMetrics dm = MainActivity.getActivity().getResources().getDisplayMetrics();
									// If the hidden field is missing, w_screen keeps the display
									// metrics estimate.
									final Field source = DisplayMetrics.class.getDeclaredField("noncompatWidthPixels");
									source.setAccessible(true);
									width = source.getInt(dm);
									w_screen = width;
									Log.d("Test:width",width + "");
								} catch (NoSuchFieldException ex) {
									ex.printStackTrace();
								} catch (IllegalAccessException ex) {
									ex.printStackTrace();
								}
								try {
									DisplayMetrics dm = MainActivity.getActivity().getResources().getDisplayMetrics();
									final Field source = DisplayMetrics.class.getDeclaredField("noncompatHeightPixels");
									source.setAccessible(true);
									height = source.getInt(dm);
									h_screen = height;
									Log.d("Test:height",height + "");
								} catch (NoSuchFieldException ex) {
									ex.printStackTrace();
								} catch (IllegalAccessException ex) {
									ex.printStackTrace();
								}

								Log.i("----------------------densityProblem:",w_screen+"*"+height);

								// Joined as width x height, for example 720x1280 when those are
								// the values read.
								String androidres = w_screen + "x" + h_screen;
								mergerFieldsJson.put("ANDROIDRES", androidres);
								// ZONE_OFFSET is the raw offset in milliseconds without daylight
								// saving; integer division by 3,600,000 gives whole hours, so
								// 19,800,000 ms gives 5 and the half hour is dropped.
								mergerFieldsJson.put("TZ_GAME", c1.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000));
								String language = Locale.getDefault().getLanguage();
								language = Locale.getDefault().toString();
								// Locale.toString gives the language plus country, such as en_US.
								mergerFieldsJson.put("LANG_GAME", language);
								mergerFieldsJson.put("LADATE", currentDate);

								// FPAIDDATE goes only with the first paid send, tracked by
								// FIRST_PAY_KEY, which defaults to true; LPAIDDATE goes with every
								// paid send.
								if(MainActivity.getActivity().PAID) {
									boolean firstOpen = settings.getBoolean("FIRST_PAY_KEY", true);
									if (firstOpen) {
										editor.putBoolean("FIRST_PAY_KEY", false);
										editor.commit();
										mergerFieldsJson.put("FPAIDDATE", currentDate);
									}
									mergerFieldsJson.put("LPAIDDATE", currentDate);
								}

								if(googlePlusGender != null)
								mergerFieldsJson.put("GENDER", googlePlusGender);


								mergerFieldsJson.put("AND_APPVER", Tool.getAppVersionName());

								inputJson.put("merge_fields", mergerFieldsJson);



								StringWriter out = new StringWriter();
								// json-simple serializes both nested objects into the request body
								// string.
								inputJson.writeJSONString(out);
								String putMessage = out.toString();

								Log.d("putMessage", putMessage);

								// The email identifies the list member and the body carries the
								// fields; exceptions from the request are printed and the thread
								// ends without retrying.
								String relust = HttpClientRequest.doPutMailChimp(googlePlusEmail, putMessage);
								System.out.println(relust);
							}
							catch(ClientProtocolException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							catch (URISyntaxException e)
							{
								e.printStackTrace();
							}
						}
					}).start();
				}
            }
        };
        task.execute();
	}
}
