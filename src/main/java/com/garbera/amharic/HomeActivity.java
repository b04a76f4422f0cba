/*
 * Shows the phrase categories from the categories string array and opens MainActivity for the one
 * tapped, passing its name in the "com.garbera.amharic.categoryId" extra. On first run it seeds
 * the stored favorites map with one null entry per category, which MainActivity later fills with
 * per-group flags. The options menu opens the favorites, settings, about and help screens, the
 * search box, a share chooser and the store listing.
 */
package com.garbera.amharic;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
				
		MyFavoriteManager favoriteManager = new MyFavoriteManager(HomeActivity.this);
		
		// A null result is taken below as the first run.
		Map<String, boolean[]> mFavoriteList = favoriteManager.readFavoriteList(); 
		
		final String[] c = getResources().getStringArray(R.array.categories);
				
		//Populate the list View for the Home
		ArrayList<ItemDetail> image_details = GetCategoryItems(c);
			
		
		setContentView(R.layout.home);
		
		setTitle("Learn Amharic");
		//save Initial Values the first time
		if (mFavoriteList == null )
		{
			// Each category gets a null flag array; MainActivity reads null as nothing marked yet
			// and builds an array sized to that category's group count.
			mFavoriteList = new HashMap<String, boolean[]>();

			for (int i = 0; i < c.length; i++) {
				mFavoriteList.put(c[i], null);
			}

			favoriteManager.saveFavoriteList(mFavoriteList);
		}
		
		
		final ListView lv1 = findViewById(R.id.listV_main);
		
		lv1.setAdapter(new ItemListBaseAdapter(this, image_details)); 
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 

		{ 

		  public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		  { 
		    // The adapter holds the ItemDetail objects from GetCategoryItems, so the row's name is
		    // exactly the category string from R.array.categories; MainActivity matches it without
		    // regard to case to choose its phrase array, and a name it does not match shows no
		    // list.
		    ItemDetail obj_itemDetails = (ItemDetail) lv1.getItemAtPosition(position); 
		    Intent intent = new Intent();
		    intent.setClassName("com.garbera.amharic", "com.garbera.amharic.MainActivity");
		    intent.putExtra("com.garbera.amharic.categoryId", obj_itemDetails.getName());
			startActivity(intent);
		    

		  } 

		});

		
		
	}
	
	/**
	 * Wraps each category name in an ItemDetail, in array order, with a 1-based image number: the
	 * third category gets 3. An empty array yields an empty list.
	 */
	private ArrayList<ItemDetail> GetCategoryItems(String[] argList){
		
		ArrayList<ItemDetail> results = new ArrayList<ItemDetail>();

		ItemDetail item_details; 
		
		for(int i=0; i < argList.length;i++){ 

			item_details = new ItemDetail(); 
			item_details.setName(argList[i]);
			item_details.setImageNumber(i+1);
			results.add(item_details); 
		} 
		return results; 

		}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);

	    //SearchView is only available from API 11
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	        // Get the SearchView and set the searchable configuration
	        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        // The cast requires the search menu item to declare a SearchView as its action view.
	        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
	        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
	    }

	    return true;
	}
	
	/**
	 * Every selection, including unknown ids that reach default, is reported as handled by
	 * returning true.
	 */
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle presses on the action bar items
	        switch (item.getItemId()) {
	        case R.id.menu_favorite:
	        	Intent intent2 = new Intent();
			    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.MyFavoriteListActivity");
				startActivity(intent2);
				break;
			case R.id.menu_setting:
				Intent intent = new Intent();
			    intent.setClassName("com.garbera.amharic", "com.garbera.amharic.SettingsActivity");
				startActivity(intent);
				break;
			case R.id.menu_about:
				
				ShowAbout(HomeActivity.this);
				break;
			case R.id.menu_share:
				
				SharemyApp();
				break; 
			case R.id.menu_rate:
				
				RateThisApp();
				
				break; 
			case R.id.search:
				onSearchRequested();
                 break;
			case R.id.menu_help:
					
					ShowHelp();
					break;

	        default:
	            break;
	        }

	        return true;
	    }
	
	public void ShowHelp()
	{
		
	    Intent intent2 = new Intent();
	    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.HelpActivity");
		startActivity(intent2);

	}
	
	private void  SharemyApp()
	{
		String pageUrl = "http://www.share.example/app";
		
      // The page address goes out as plain text through a chooser; if no app accepts it, the
      // exception is swallowed and nothing is shown.
      Intent intent = new Intent(android.content.Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(android.content.Intent.EXTRA_TEXT, pageUrl);
      try {
		startActivity(Intent.createChooser(intent,"Select an action"));
	} catch (ActivityNotFoundException ex) {
        // no app can handle the share; nothing to do
    }
	}
	
	private void  RateThisApp()
	{
		String APP_NAME = "com.garbera.amharic";
		// Opens the store listing for this package name; without a store app nothing happens.
		try {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
	} catch (ActivityNotFoundException ex) {
        // no app can open the store link; nothing to do
    }
	}
	
	 /**
	  * The context argument is not used; the about screen is started from this activity.
	  */
	 public void ShowAbout(Context context)
	    {
		 
		    Intent intent2 = new Intent();
		    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.AboutActivity");
			startActivity(intent2);
	    	
	    	
	    }
	 
	
	
}
