/*
 * Full-screen activity that shows a grid of other apps and either lets the splash screen continue
 * or simply closes. onCreate stores the screen size in AppSettings, wires the yes/no buttons and,
 * only when a network is connected, fills a three-column grid through AdGridAdapter. Each row is
 * bound by position from the static lists Splashscreen.appNames and imageNames, and a tap opens
 * Splashscreen.appUrls at that position, so the three lists must stay parallel. The splash screen
 * is signalled through its static handler, shared by the back button and the yes button.
 */
package com.gallanex.changemyvoice.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gallanex.changemyvoice.R;

import java.util.ArrayList;

public class AdScreen extends Activity implements OnClickListener{

	TextView yesButton, noButton;
	CardView trendingCard;
	/**
	 * True only during the two seconds after a first back press; a second press inside that window
	 * exits.
	 */
	boolean exitPending;
	String categoryKey ;
	String categoryIdKey;
	
	int itemLimit;
	
	@Override
	public void onBackPressed() {
		// Second press: the splash screen is signalled, then the default back handling closes the
		// activity even when no handler exists.
		if (this.exitPending) {
			closeAndNotifySplash();
			super.onBackPressed();
		} else {
			this.exitPending = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			// Clears the flag after 2000 ms, so a later single press shows the toast again instead
			// of exiting.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					AdScreen.this.exitPending = false;
				}
			}, 2000);
		}
	}
	
	// Tells the splash screen to continue, then closes this screen.
	private void closeAndNotifySplash(){

		// When the splash handler is null nothing is sent and the activity stays open; only the
		// back path still closes it afterwards.
		if(Splashscreen.handler!=null)
		{
			Message m=new Message();
			m.what = 111;
			Splashscreen.handler.sendMessage(m);
			finish();
		}
	}
	/**
	 * The system creates activities through this no-argument constructor, so defaults are set here
	 * rather than in onCreate.
	 */
	public AdScreen(){
		categoryKey  = "category";
		categoryIdKey =  "categoryid";
		exitPending = false;
		 itemLimit = 11;
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {

        // Android requires window features to be requested before content is added, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adscreen);
        
    	DisplayMetrics dis = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dis);
        // Stored before the adapter is created because every AdViewHolder constructor sizes its
        // views from AppSettings.screenWidth.
        AppSettings.screenWidth=dis.widthPixels;
        AppSettings.screenHeight=dis.heightPixels;
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        
        trendingCard = (CardView)findViewById(R.id.card_view_ads_item_trending);

        
		final ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		boolean isOnline = false;
		if (activeNetwork != null && activeNetwork.isConnected()) {
			isOnline = true;
		}
		
    		// When offline no layout manager or adapter is set, so the grid shows nothing while
    		// the yes/no buttons still work.
    		if(isOnline)
			
			{
    			
    			final int spanCount = 3;
    			GridLayoutManager mLayoutManager;
    			RecyclerView recyclerViewObject  = (RecyclerView) findViewById(R.id.recyler_grid_ads);
    			recyclerViewObject.setHasFixedSize(true);
    			mLayoutManager = new GridLayoutManager(this,spanCount);
    			
    			recyclerViewObject.setLayoutManager(mLayoutManager);
    			// The grid's item count comes from imageNames, while binding and taps also index
    			// appNames and appUrls at the same positions.
    			recyclerViewObject.setAdapter(new AdGridAdapter(this,Splashscreen.imageNames));
			}
	}

	@Override
	public void onClick(View v) {
		
		
		DebugLog.log("CLOSE....onclick");
		// Both buttons share this listener, so the clicked view is matched against each field by
		// identity.
		if(v == yesButton)
		{
			DebugLog.log("CLOSE....yes");
			closeAndNotifySplash();
		}
		
		if(v == noButton)
		{
			finish();
		}
		
	}
	
	
	public  final class AdViewHolder extends RecyclerView.ViewHolder implements OnClickListener{

        ImageView image;
        TextView appName;
        CardView card;
        public AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
            appName = (TextView) itemView.findViewById(R.id.appname_gridview_ads);
            card = (CardView) itemView.findViewById(R.id.card_view_ads_item);

			FrameLayout.LayoutParams	cardLP = (FrameLayout.LayoutParams) card.getLayoutParams();
			LinearLayout.LayoutParams	iconLP = (LinearLayout.LayoutParams) image.getLayoutParams();
			
			// Integer sizes from the screen width, e.g. 1080 px gives a card 308 wide (1080 / 3.5
			// = 308.57, truncated) and 270 high, and a 180 x 180 icon.
			cardLP.width = (int) (AppSettings.screenWidth / 3.5);

			cardLP.height = AppSettings.screenWidth / 4;
			iconLP.width = AppSettings.screenWidth / 6;
			iconLP.height = AppSettings.screenWidth / 6;
        }

        @Override
        public void onClick(View v) {
        	
            // The holder's adapter position indexes Splashscreen.appUrls, which must be at least as
            // long as the adapter's item list.
            int position = getAdapterPosition();
            
        	String url = Splashscreen.appUrls.get(position);
            
        	Uri uri = Uri.parse(url);
    		
    		    
    		Intent goToAppForIntent = new Intent(Intent.ACTION_VIEW, uri);
    		   
    		// Each link opens in its own new task and document and leaves no history entry behind.
    		goToAppForIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    		try {
    		            startActivity(goToAppForIntent);
    		        }
    		        catch (ActivityNotFoundException e) {
    		                                 // Fallback retries the same URL without the extra
    		                                 // flags; if no activity handles it either, the tap does nothing.
    		                                 try {
    		                                 	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		                                 } catch (ActivityNotFoundException e1) {
    		                                 	e1.printStackTrace();
    		                                 }
    		                             }
        }
        }
	
	public final class AdGridAdapter extends RecyclerView.Adapter {
		ArrayList<String> items = new ArrayList<String>();
		private Context context;

		@Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	        View itemView = LayoutInflater.
	                from(viewGroup.getContext()).
	                inflate(R.layout.gridview_item_ads, null);

	        AdViewHolder viewHolder = new AdViewHolder(itemView);

	        return viewHolder;
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
	    	AdViewHolder viewholder = (AdViewHolder) holder;
	    	
	    	viewholder.appName.setText(Splashscreen.appNames.get(pos));
			try {
				// The image URL is imageBaseUrl followed by the name at this position; any
				// exception is only printed and leaves the view's current image in place.
				ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl+ Splashscreen.imageNames.get(pos), viewholder.image, Splashscreen.displayOptions,
						new SimpleImageLoadingListener()  {
		});
		    	
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    }


	    public  AdGridAdapter(Context context,  ArrayList<String> items) {
	    	
	    	this.context = context;
	    	this.items = items;
	    }
		
	    @Override
	    public int getItemCount() {
	        // The row count is the size of the list passed in, which onCreate sets to
	        // Splashscreen.imageNames.
	        return items.size();
	    }

	
	}
	}
