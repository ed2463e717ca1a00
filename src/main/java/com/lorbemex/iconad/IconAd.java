package com.lorbemex.iconad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lorbemex.utility.AdPreferences;
import com.lorbemex.utility.Constants;
import com.lorbemex.utility.RequestParser;
import com.lorbemex.utility.ServerInteraction;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Shows one promoted app icon in the host's ImageView. The ad is held in the static iconadInfo, so
 * a later IconAd reuses an already loaded ad instead of waiting for a new request.
 */
public class IconAd 
{
	private Context context;
	/**
	 * Static and shared by every instance. loadNewAd raises it, and it is sent as requestcount.
	 */
	private static int requestCount = 1;
	private int iconsize;
	private String developerid;
	private boolean showIcon=true;
	
	/**
	 * Ad info instance
	 */
	public static IconAdInfo iconadInfo;
	
	/**
	 * Icon view placed on the activity view
	 */
	private ImageView iconview;
	
	/**
	 * 
	 * Constructor to IconAd class
	 * @param context Context passed from the host app
	 * @param developerid Developer id
	 * @param icon Icon view placed on the activity view
	 * 
	 * <br />
	 * <br />
	 * <b>Sample Use:</b>
	 * <pre>
	 * {@code
	 * IconAd iconad;
	 * ImageView iconview;
	 * //get the reference of the view imageview
	 * iconview = (ImageView)findViewById(R.id.icon); //specifies the icon view placed on the activity view
	 * String DEVELOPER_ID = "developers id;-@#@# to promote the icon along with other apps"; // specifies the developer id.
	 * iconad = new IconAd(this,DEVELOPER_ID,iconview);
	 * 
	 * }
	 * </pre>
	 * 
	 * 
	 */
	public IconAd(Context context,String developerid,ImageView icon)
	{
		this.context  = context;
		this.developerid  = developerid;
		// The context must be an Activity, or this cast throws.
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		// One sixth of the shorter screen side. For example, a 720x1280 display gives 120 px.
		iconsize = Math.min(d.getWidth(), d.getHeight())/6;
		
		// Without a connection iconview stays null, so setIconVisibility and setIconAd do nothing
		// for this instance.
		if(ServerInteraction.checkInternetConnection(context))
		{
			iconview = icon;
			if(iconadInfo == null)
			{
				Log.d("mobAd","icon ad not available ...new to load");
				new RequestIconAd().execute(getIconRequestUrl());
			}
			else
			{
				Log.d("mobAd","icon ad is already loaded ...need to set only");
				// The cached icon is shown at once. A fresh request is made only when the
				// preferences ask for one.
				setIconAd();
				if(AdPreferences.needIconAd(context))
				new RequestIconAd().execute(getIconRequestUrl());
			}
		}
	}
	
	String getIconRequestUrl()
	{
		String connection ;
		if(ServerInteraction.isConnectedToWIFI(context))
			connection = "wifi";
		else	
			connection = "mobile";
	
		String iconrequestUrl = "http://ads.example/promotion/iconad.php";
		String youpienurl = iconrequestUrl
				+ "?pkg_name=" + context.getPackageName()
				+ "&requestcount=" + requestCount
				+ "&connectionmode=" + connection
				+ "&version="   + "3.0"
				+ "&developerid=" + Uri.encode(developerid);
		return youpienurl ;
	}
	
	/**
	 * Function to set whether to show icon or not
	 * @param visibility View.visible / View.gone 
	 * <br />
	 * <br />
	 * <b>Sample Use:</b>
	 * <pre>
	 * {@code
	 * 	@Override
	 * protected void onResume() {
	 * 	super.onResume();
	 * 	if(iconad != null)
	 * 		iconad.setIconVisibility(View.VISIBLE);
	 * }
	 * 
	 * }
	 * </pre>
	 * 
	 * 
	 */

	public void setIconVisibility(int visibility)
	{
		if(iconview == null)
			return;
		switch(visibility)
		{
		case View.VISIBLE:
				showIcon = true;
				iconview.setVisibility(View.VISIBLE);
				setIconAd();
				break;
		case View.GONE:
		// INVISIBLE is handled like GONE. The view gives up its image and animation rather than
		// keeping space for them.
		case View.INVISIBLE	:
				showIcon = false;				
				iconview.setVisibility(View.GONE);
				iconview.clearAnimation();
				iconview.setBackgroundResource(0);
				iconview.setImageResource(0);
				break;
		}
	}
	
	/**
	 * Downloader Asynctask class for loading the ad
	 *
	 */
	private class RequestIconAd extends AsyncTask<String, Integer, Boolean> 
	{
		
		protected Boolean doInBackground(String... sUrl) 
		{
			boolean createdSuccess = false;
			String iconadjson = ServerInteraction.requestServer(context, sUrl[0]);
			Log.d("mobAd","iconad json "+iconadjson);
			if(iconadjson != null)
			{	
				try {
					
						JSONObject json;
						json = new JSONObject(iconadjson);
						String imagelink = json.getString("iconurl");
						URL url = new URL(imagelink);
						if(imagelink.equals(""))
							return null;
						iconadInfo = new IconAdInfo(json.getString("pkg_name"));
						InputStream iconStream = url.openConnection().getInputStream();
						Bitmap originalIcon = BitmapFactory.decodeStream(iconStream);
						iconStream.close();
						// Scales the longer side to iconsize and keeps the aspect ratio. For
						// example, 512x256 with iconsize 120 gives about 0.234, so the result is
						// 120x60.
						float scalefactor  = iconsize/(1.0f*Math.max(originalIcon.getWidth(),originalIcon.getHeight()));
						Log.d("mobAd","icon scalefactor "+scalefactor);
						iconadInfo.setIcon(Bitmap.createScaledBitmap(originalIcon,(int)(originalIcon.getWidth()*scalefactor) , (int)(originalIcon.getHeight()*scalefactor), true));

									
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// a server response counts as done even if parsing or the download failed
				createdSuccess = true;
			}
		
			return createdSuccess;
		}

		/**
		 * Runs on the UI thread. It clears the reload flag, and if the promoted package is already
		 * installed it requests the next ad.
		 */
		protected void onPostExecute(Boolean result)
		{
				Log.d("mobAd","size  "+RequestParser.apps.size()+" "+RequestParser.games.size());
			super.onPostExecute(result);
			try{	
				setIconAd();
				AdPreferences.loadNewIconAd(context, false);
				if(Constants.appInstalledOrNot(context,iconadInfo.getPkg_name()))
				{
					loadNewAd();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	void setIconAd()
	{		
		if(iconview != null && iconadInfo != null && showIcon)
		{
			Log.d("mobAd","icon width "+iconview.getWidth()+" height "+iconview.getHeight());
			iconview.setBackgroundResource(0);
			iconview.setImageBitmap(iconadInfo.getIcon());
			// Pulses between full and 70% opacity. Each half cycle takes 200 ms and the fade
			// reverses without end.
			Animation mAnimation = new AlphaAnimation(1, .7f);
	        mAnimation.setDuration(200);
	        mAnimation.setInterpolator(new LinearInterpolator());
	        mAnimation.setRepeatCount(Animation.INFINITE);
	        mAnimation.setRepeatMode(Animation.REVERSE);
	        iconview.startAnimation(mAnimation);
	        showIcon = true;
			iconview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.clearAnimation();
					// The referrer value is percent-encoded (%3D for '=', %26 for '&'), so the
					// market URI reads it as a single referrer parameter.
					Uri uri = Uri.parse("market://details?id="+iconadInfo.getPkg_name()+"&referrer=utm_source%3Diconad%26utm_medium%3Dappredirect%26utm_term%3D"+context.getPackageName()+"%26utm_content%3Dinhouse%26utm_campaign%3D"+ServerInteraction.connectionmode);
						context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						loadNewAd();
				}
			});
		}
	}
	
	void loadNewAd()
	{
		Log.d("mobAd","loadingNewAd");
		// Raised before the URL is built, so the new request carries the updated count.
		requestCount++;
		AdPreferences.loadNewIconAd(context, true);
		new RequestIconAd().execute(getIconRequestUrl());
	}
}
