/*
 * Launch screen that sets up the image loader and the StartApp SDK, records the screen size and,
 * when online, downloads a product list on a background task. fetchProducts parses the JSON into
 * static lists. It skips entries that link to this app or to an already installed package, splits
 * the rest by icontype and orders each group by numeric uid. onPostExecute copies the grid group
 * into parallel name, image and url lists, which AdAdapter and AdViewHolder index by position, and
 * fills a top banner from the first entry. Back press opens AdScreen when online and otherwise
 * shows an exit dialog.
 */
package com.gallanex.changemyvoice.common;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.gallanex.changemyvoice.MainActivity;
import com.gallanex.changemyvoice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {
	ImageLoader imageLoader;
	/**
	 * Public and static so other classes can close this screen by sending a message whose what is
	 * 111.
	 */
	public static Handler handler;
	/**
	 * Ads with icontype 1 in ascending uid order; they feed the grid and the top banner.
	 */
	public static ArrayList<HashMap<String, String>> gridAds = new ArrayList<HashMap<String, String>>();
	/**
	 * Unordered per-fetch collection of icontype 1 ads, later arranged into gridAds.
	 */
	public static ArrayList<HashMap<String, String>> typeOneAds = new ArrayList<HashMap<String, String>>();
	/**
	 * Ads with any other icontype, in ascending uid order.
	 */
	public static ArrayList<HashMap<String, String>> sortedAds = new ArrayList<HashMap<String, String>>();

	public static String imageBaseUrl = "http://adsapps.example/videoplayerads/image/";
	public static String productsUrl = "http://adsapps.example/videoplayerads/get_all_products.php";
	public static ArrayList<HashMap<String, String>> typeTwoAds = new ArrayList<HashMap<String, String>>();
	/**
	 * Parallel lists rebuilt from gridAds after each fetch; index i in all three refers to the
	 * same ad, which the adapter and the click handlers rely on.
	 */
	public static ArrayList<String> imageNames = new ArrayList<String>();
	public static ArrayList<String> appNames = new ArrayList<String>();
	public static ArrayList<String> appUrls = new ArrayList<String>();
	JsonParser jsonParser = new JsonParser();
	JSONArray products = null;
	/**
	 * Null until onCreate builds it; the adapter and the top banner pass it to every displayImage
	 * call.
	 */
	public static DisplayImageOptions displayOptions;
	int pageIndex = 0;
	/**
	 * The uids for each icontype group, sorted and then used to order the matching maps.
	 */
	ArrayList<Integer> typeOneIds = new ArrayList<Integer>();
	ArrayList<Integer> typeTwoIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);
		// The singleton must be initialised before any displayImage call in the adapter or the
		// banner.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
		// The app icon stands in while an image loads, when its URL is empty and when loading
		// fails; results are cached in memory and on disk.
		DisplayImageOptions.Builder displayOptionBuilder = new DisplayImageOptions.Builder();
		displayOptionBuilder.showImageForEmptyUri(R.drawable.appicon);
		displayOptionBuilder.showImageOnFail(R.drawable.appicon);
		displayOptionBuilder.showImageOnLoading(R.drawable.appicon);
		displayOptionBuilder.cacheInMemory(true);
		displayOptionBuilder.cacheOnDisk(true);
		displayOptions = displayOptionBuilder.build();

		StartAppSDK.init(Splashscreen.this,
				getResources().getString(R.string.StartAppId), true);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 111) {
					DebugLog.log("CLOSE....get inihaldler");
					finish();

				}
				// Returning false lets the Handler fall through to its own handleMessage, which is
				// not overridden here.
				return false;
			}
		});
		findViewById(R.id.button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Splashscreen.this,
						MainActivity.class);
				startActivity(intent);

			}
		});
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		 // Clears every notification this app has posted.
		 NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.cancelAll();
		// The pixel size must be stored before any AdViewHolder is built, because the holder sizes
		// its views from AppSettings.screenWidth.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		AppSettings.screenWidth = screenWidth;
		AppSettings.screenHeight = screenHeight;
		// Without a connection no fetch runs, so the grid and the top banner are never filled.
		if (isNetworkAvailable()) {
			new ProductLoadTask().execute();}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handler's callback holds this screen; let it go once the screen is finished.
		if (isFinishing()) {
			handler = null;
		}
	}

	/**
	 * Opens a fixed store listing through openLink.
	 */
	public void gotopro(View v) {
		openLink("market://details?id=com.example.musiceditor.mp3editorpro.songcutterpro");
	}

	/**
	 * First tries the view intent with flags that open it in a separate new task kept out of
	 * history. If nothing handles it, retries a plain intent for the same URI. A second failure is
	 * only logged.
	 */
	private void openLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Pulses the view's opacity between 0.6 and 1, reversing every 300 ms without end, so a full
	 * cycle takes 600 ms.
	 */
	public void setAlphaAnimation(View v) {
		AlphaAnimation anim = new AlphaAnimation(0.6f, 1);
		anim.setDuration(300);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
	}

	/**
	 * True when the package manager knows the package; a NameNotFoundException means it is not
	 * installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True only when an active network exists and reports itself connected; a null active network
	 * gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * When online, starts AdScreen without finishing this screen. When offline, asks whether to
	 * exit, with Yes, No and Rate Us choices.
	 */
	@Override
	public void onBackPressed() {

		if (isNetworkAvailable() == true) {
			startActivity(new Intent(Splashscreen.this, AdScreen.class));

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// set title
			builder.setTitle("Exit...");
			builder.setMessage("Do you want to Exit?");
			builder.setCancelable(true);

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

							// Ends the whole app process, not just this activity.
							Process.killProcess(Process.myPid());

						}

					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
			builder.setNeutralButton("Rate Us",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							final String appPackageName = getPackageName();
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ appPackageName)));
							} catch (ActivityNotFoundException anfe) {
								// Falls back to the web store page when no app handles the market
								// scheme.
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ appPackageName)));

							}

							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();

			alertDialog.show();
		}

	}

	/**
	 * Sizes each card from the screen width at 1/3.5 wide and 1/4 high, with a square icon of 1/6.
	 * For a width of 1080 this gives a 308 by 270 card with a 180 by 180 icon.
	 */
	public final class AdViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView nameView;
		ImageView iconView;
		CardView cardView;

		public AdViewHolder(View v)

		{
			super(v);
			// The whole item view is the click target.
			v.setOnClickListener(this);
			iconView = (ImageView) v
					.findViewById(R.id.android_gridview_image_ads);
			nameView = (TextView) v.findViewById(R.id.appname_gridview_ads);
			cardView = (CardView) v.findViewById(R.id.card_view_ads_item);

			// The casts require the card's parent in gridview_item_ads to be a FrameLayout and the
			// icon's parent to be a LinearLayout, or a ClassCastException follows.
			FrameLayout.LayoutParams cardLP = (FrameLayout.LayoutParams) cardView
					.getLayoutParams();
			cardLP.width = (int) (AppSettings.screenWidth / 3.5);
			cardLP.height = (AppSettings.screenWidth / 4);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView
					.getLayoutParams();
			lp.width = AppSettings.screenWidth / 6;
			lp.height = AppSettings.screenWidth / 6;
		}

		@Override
		public void onClick(View v) {
			// The adapter position indexes appUrls because the adapter's items list, imageNames,
			// is built in the same loop and order.
			int position = getAdapterPosition();
			openLink(appUrls.get(position));
		}

	}

	/**
	 * The item count comes from the list passed in, which is imageNames, while names come from the
	 * static appNames; both are filled together, so they stay the same length.
	 */
	public final class AdAdapter extends RecyclerView.Adapter {
		private Context context;
		ArrayList<String> items = new ArrayList<String>();

		@Override
		public final int getItemCount() {
			return items.size();
		}

		public AdAdapter(Context context, ArrayList<String> items) {

			this.context = context;
			this.items = items;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			// Inflated without a parent, so the root view's own layout attributes from the XML are
			// not applied.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.gridview_item_ads, null);
			AdViewHolder itemViewHolder = new AdViewHolder(v);
			return itemViewHolder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
			AdViewHolder holder = (AdViewHolder) viewHolder;
			holder.nameView.setText(appNames.get(pos));

			try {
				// The image URL is the base URL plus the ad's file name; the image loads
				// asynchronously, with the app icon shown meanwhile.
				ImageLoader.getInstance().displayImage(imageBaseUrl + imageNames.get(pos),
						holder.iconView, displayOptions, new SimpleImageLoadingListener() {

						});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs fetchProducts off the main thread, then builds the grid and the banner on the main
	 * thread. The task's result is always null and is not used.
	 */
	final class ProductLoadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... args) {

			return fetchProducts();

		}

		@Override
		protected void onPostExecute(Object result) {

			// onPostExecute already runs on the main thread, so this Runnable executes at once.
			runOnUiThread(new Runnable() {
				public void run() {

					DebugLog.log("helo....showjson");

					try {
						// The lists are cleared before refilling so that a repeated fetch does not
						// append duplicates.
						appNames.clear();
						imageNames.clear();
						appUrls.clear();
						for (int i = 0; i < gridAds.size(); i++) {

							appNames.add(gridAds.get(i).get("appname"));
							imageNames.add(gridAds.get(i).get("name"));
							appUrls.add(gridAds.get(i).get("url"));
						}

						// Three columns.
						GridLayoutManager lLayout = new GridLayoutManager(
								Splashscreen.this, 3);

						RecyclerView list = (RecyclerView) findViewById(R.id.recyler_grid_ads);
						list.setHasFixedSize(true);
						list.setLayoutManager(lLayout);
						list.setAdapter(new AdAdapter(Splashscreen.this,
								imageNames));

						// With no grid ads, returns before the banner is made visible and before
						// any get(0) call on an empty list.
						int num = appNames.size();
						if (num == 0) {
							return;
						}
						ImageView topIcon = (ImageView) findViewById(R.id.topadicon);
						LinearLayout top = (LinearLayout) findViewById(R.id.lineartopAd);
						top.setVisibility(View.VISIBLE);
						TextView topName = (TextView) findViewById(R.id.topadname);
						topName.setVisibility(View.VISIBLE);
						TextView topInstall = (TextView) findViewById(R.id.topadsinstall);

						topInstall.setVisibility(View.VISIBLE);
						setAlphaAnimation(topInstall);

						LinearLayout.LayoutParams iconLP = (LinearLayout.LayoutParams) topIcon
								.getLayoutParams();
						// The banner icon is a square of one fifth of the screen width and the
						// install label is 1/4 by 1/8. For a width of 1080 this gives 216 by 216
						// and 270 by 135.
						iconLP.width = (AppSettings.screenWidth / 5);
						iconLP.height = (AppSettings.screenWidth / 5);
						LinearLayout.LayoutParams instalLL = (LinearLayout.LayoutParams) topInstall
								.getLayoutParams();
						instalLL.width = (AppSettings.screenWidth / 4);
						instalLL.height = (AppSettings.screenWidth / 8);

						try {
							ImageLoader.getInstance().displayImage(imageBaseUrl + imageNames.get(0),
									topIcon, displayOptions, new SimpleImageLoadingListener() {

									});

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The banner shows the first grid ad, which is also the first cell of the
						// grid.
						topName.setText(appNames.get(0));

						top.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								openLink(appUrls.get(0));

							}
						});

					} catch (Exception e) {
						// Any failure while building the views is only printed, leaving whatever
						// was set up so far.
						e.printStackTrace();
					}

				}
			});

		}
	}

	/**
	 * Sends a GET with no parameters. Runs on the background thread and writes the static lists
	 * that onPostExecute reads once it completes.
	 */
	private String fetchProducts() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject json = jsonParser.request(productsUrl, "GET", params);

		try {

			// The lists are rebuilt only when success is 1; otherwise they keep their previous
			// contents.
			if (json.getInt("success") == 1) {
				products = json.getJSONArray("products");
				typeOneAds.clear();
				typeOneIds.clear();
				typeTwoAds.clear();
				typeTwoIds.clear();
				sortedAds.clear();
				gridAds.clear();
				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);
					// Skips entries whose url contains this app's own package name.
					if (c.getString("url").contains(
							(getPackageName())) == false) {

						// package id taken from the store link's query
						String packageName = c.getString("url")
								.split("=")[1].split("&")[0];

						if (isPackageInstalled(packageName) == false) {
							System.out.println("llllllllllllllllllllllllllll>>>>>"
									+ packageName);
							String puId = c.getString("uid");
							String pname = c.getString("name");
							String pUrl = c.getString("url");
							String pApp = c.getString("appname");
							String pIcon=c.getString("icontype");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", puId);
							map.put("name", pname);
							map.put("url", pUrl);
							map.put("appname", pApp);
							map.put("icon",pIcon);
							// An icontype of 1 goes to the grid group; any other number goes to
							// the second group.
							if(Integer.parseInt(pIcon)==1){
								typeOneAds.add(map);	
								typeOneIds.add(Integer.parseInt(puId));
							}
							else{
								typeTwoAds.add(map);
								typeTwoIds.add(Integer.parseInt(puId));
							}
							
						}
					}
				}

				// Sorting the uids and then, for each one, scanning for maps with the same uid
				// orders each group by ascending uid. Two ads sharing a uid each end up in the
				// output twice.
				Collections.sort(typeOneIds);
				Collections.sort(typeTwoIds);

				for (int i = 0; i < typeTwoIds.size(); i++) {
					for (int j = 0; j < typeTwoAds.size(); j++) {
						// The int from parseInt forces the Integer to unbox, so this compares
						// values rather than object identity.
						if (typeTwoIds.get(i) == Integer.parseInt(typeTwoAds
								.get(j).get("uid"))) {
							sortedAds.add(typeTwoAds.get(j));
						}

					}
				}
				
				for (int i = 0; i < typeOneIds.size(); i++) {
					for (int j = 0; j < typeOneAds.size(); j++) {
						if (typeOneIds.get(i) == Integer.parseInt(typeOneAds
								.get(j).get("uid"))) {
							gridAds.add(typeOneAds.get(j));
						}

					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Always null; the lists are the real output.
		return null;

	}

}
