/*
 * Shows one phrase category as an expandable list: groups are subcategories, and children are
 * phrases with description text, an icon and an audio clip name. onCreate reads the category name
 * passed by HomeActivity, parses that category's slash-separated string array into group and child
 * maps, and loads the per-group favorite flags stored under the category. Tapping a group's star
 * flips its flag, and onPause writes the flags back. Expanding a group plays its first phrase's
 * audio and collapses the other groups; tapping a phrase plays that phrase, with one shared
 * MediaPlayer released before each new clip.
 */
package com.garbera.amharic;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends ActionBarExpandableListActivity {
	
	
	/**
	 * Map keys shared by the group and child maps built in onCreate and read back in the adapter
	 * overrides.
	 */
	private static final String NAME = "NAME";
	private static final String ICON = "icon";
	private static final String AUDIOPATH = "audiopath";
	private static final String DESCRIPTION = "description";
	
	/**
	 * Favorite flag per group of the current category; the star listeners flip entries and onPause
	 * stores the array.
	 */
	private boolean[] itemToggled;
	private ExpandableListAdapter mAdapter;
	private String mCurrentCategory;
	/**
	 * Whole favorites map from MyFavoriteManager, keyed by category name; only the current
	 * category's entry is replaced before saving.
	 */
	private Map<String, boolean[]> mFavorite;
	private String KEY = "THIS_IS_MY_FAVORITE";
	private String mUserName;
	private int currentChildCount;
	private boolean isPlayingNow = false;
	private int currentMedia;
	/**
	 * One player for all clips; before each new clip the previous instance is released, so only
	 * one plays at a time.
	 */
	private MediaPlayer mplayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Set up our adapter
        List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();
        List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
        
        //Read voice Preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Requires the extras set by HomeActivity's click handler; the value selects the phrase
        // array in getCategoryEntries.
        mCurrentCategory = getIntent().getExtras().getString("com.garbera.amharic.categoryId");
     
        //Voice choice - Either Male or Female
        String prf =  sharedPrefs.getString("voice_sex", "male");
        
        // Any stored value other than "male", ignoring case, selects the female clip column.
        boolean maleVoice = (prf.toLowerCase().equals("male") );
        
        String[] c = null;
       
		String[] item = null;
		
		// An unknown category gives null, so nothing below runs: no adapter, no title and no
		// favorites loaded.
		c = getCategoryEntries(getResources(), mCurrentCategory);
		
	     if (c != null) 
		 {
	    	 
	    	 //read favorite settings
				MyFavoriteManager favoriteManager = new MyFavoriteManager(MainActivity.this);
				mFavorite = favoriteManager.readFavoriteList();
				// Holds one flag per group, indexed by group position. A saved array with fewer
				// entries than this category now has groups is padded with false below.
				itemToggled =  mFavorite.get(mCurrentCategory);
				
				String currentSubcat = "";
				int groupCount = 0;
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < c.length; i++) 
				{
					// Each entry needs at least seven slash-separated fields: index 1 is the group
					// name, 2 the icon code, 3 the phrase, 4 its description, and 5 and 6 the male
					// and female clip names.
					item = c[i].split("/");
					
					// A new group starts whenever the group name differs from the previous
					// entry's, so one group's entries must be consecutive. A name that reappears
					// after another group becomes a second group: names A, A, B, A build three
					// groups.
					if (!item[1].equals(currentSubcat)) 
					{
						Map<String, Object> curGroupMap = new HashMap<String, Object>();
						groupData.add(curGroupMap);
						curGroupMap.put(NAME, item[1]);
						curGroupMap.put(DESCRIPTION, item[1]);

						children = new ArrayList<Map<String, Object>>();
						groupCount++;
					}

					
						Map<String, Object> curChildMap = new HashMap<String, Object>();
						children.add(curChildMap);
						curChildMap.put(NAME, item[3]);
						curChildMap.put(DESCRIPTION, item[4]);
						
						// Only the chosen voice's clip name is kept, so getChildView and
						// onChildClick never see the other one.
						curChildMap.put(AUDIOPATH,(maleVoice ? item[5] : item[6]));
						
						Drawable obj;
						// Icon code "1" picks the male icon, "2" female, "3" people, and any other
						// value the conversations icon.
						if (item[2].equals("1"))
						{
						 obj=getResources().getDrawable(R.drawable.ic_list_male);
						}
						else if (item[2].equals("2"))
						{
						 obj=getResources().getDrawable(R.drawable.ic_list_female);
						}
						else if (item[2].equals("3"))
						{
						 obj=getResources().getDrawable(R.drawable.ic_list_people);
						}
						else
						{
						 obj=getResources().getDrawable(R.drawable.ic_list_conversations);
						}
						curChildMap.put(ICON, obj);

							// The children list is attached to childData when the next entry
							// belongs to another group or this is the last entry. With entries A,
							// A, B, A's list is added while handling index 1 and B's at index 2,
							// keeping childData parallel to groupData.
							if (i + 1 < c.length) 
							{
								
								String[] item2 = c[i + 1].split("/");
								
								if (!item2[1].equals(item[1]))
									childData.add(children);
								
							} 
						else 
							childData.add(children);

						currentSubcat = item[1];
					

				}
				
				
		//initialize this if first time 		
	      if (itemToggled == null) 
			{
	    	    //groupCount is the total number of groups
				itemToggled = new boolean[groupCount];
				Arrays.fill(itemToggled, false);
	      }
	      else if (itemToggled.length < groupCount)
				itemToggled = Arrays.copyOf(itemToggled, groupCount);
	     
			setTitle(mCurrentCategory);
			
			// Child columns are passed as null with an empty id array, so the base adapter binds
			// nothing in child rows; getChildView fills them from the child map instead. Group
			// rows bind NAME to text1.
			setListAdapter(new SimpleExpandableListAdapter(
	                this,
	                groupData,
	                R.layout.category_list_item,
	                new String[] { NAME },
	                new int[] { R.id.text1 },
	                childData,
	                0,
	                null,
	                new int[] {}
                ) {
						@Override
		                public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		                    // super reuses convertView or calls newChildView below, so the row is
		                    // the sub_category_list_item layout.
		                    View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

		                    ((TextView) v.findViewById(R.id.text1)).setText((String) (((Map<String,Object>) getChild(groupPosition, childPosition)).get(NAME)));
		                    ((TextView) v.findViewById(R.id.textAudio)).setText((String) (((Map<String,Object>) getChild(groupPosition, childPosition)).get(AUDIOPATH)));
		                    ((ImageView) v.findViewById(R.id.icon)).setImageDrawable((Drawable) (((Map<String,Object>) getChild(groupPosition, childPosition)).get(ICON)));
		                    
		                    // text22 shows the description in the font loaded through TypeFaces;
		                    // the clip name set just above in textAudio is where onChildClick
		                    // reads it back.
		                    final TextView tv = v.findViewById(R.id.text22);
		                    tv.setText((String) (((Map<String,Object>) getChild(groupPosition, childPosition)).get(DESCRIPTION)));   
		                    tv.setTypeface(TypeFaces.get(getApplicationContext(), "fonts/NYALA.TTF"));
		                    
		                    return v;		                    
		                }	
						
						@Override
		                public View newChildView(boolean isLastChild, ViewGroup parent) {
		                    return layoutInflater.inflate(R.layout.sub_category_list_item, null, false);
		                }	      
						
						@Override
		                public View getGroupView(int groupPosition, boolean isExpanded,
			                    View convertView, ViewGroup parent) {
						final	View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
							// Copied to a final local so the click listener created below flips
							// the flag of this row's group position.
							final int gc = groupPosition;
		                    ((TextView) v.findViewById(R.id.text1))
		                            .setText((String) ((Map<String,Object>) getGroup(groupPosition)).get(NAME));		                    
		                  
		                    final ImageView imv = v.findViewById(R.id.imageView1);
		                
		                    // The star image and listener are reset on every bind, so a recycled
		                    // row never keeps another group's state.
		                    imv.setImageResource(itemToggled[gc]?R.drawable.favon:R.drawable.favoff); 
		                    
		                    imv.setOnClickListener(new View.OnClickListener() {

		        				@Override
		        				public void onClick(View arg0) {
		        					 
		        					// Changes only the in-memory array; it reaches storage in
		        					// onPause.
		        					itemToggled[gc] = !itemToggled[gc];
		        					
		        					imv.setImageResource(itemToggled[gc]?R.drawable.favon:R.drawable.favoff);
		        					

		        					
		        				}
		        			});

		                    return v;		                    
		                }
						
		                @Override
		                public View newGroupView(boolean isExpanded, ViewGroup parent) {
		                    return layoutInflater.inflate(R.layout.category_list_item, null, false);
		                	
		                }
		                
		                @Override
			             public void onGroupExpanded(int groupPosition) {
			               super.onGroupExpanded(groupPosition);
			               try{
			            	   
			            	   // Plays the clip of the expanded group's first child, then
			            	   // collapses every other group so at most one stays open.
			            	   ExpandableListAdapter la = getExpandableListAdapter();
			            	   ExpandableListView lv = getExpandableListView();
			            	   
							   // Child 0 exists for every group, because the parsing in onCreate
							   // creates each group together with its first entry.
							   @SuppressWarnings("unchecked")
							   Map<String,Object> myChildData  = (Map<String,Object>)la.getChild(groupPosition, 0);
							  
							   if (mplayer!=null)
									 {
									 	mplayer.release();
									 }
										
									 // A name with no raw resource gives id 0; MediaPlayer.create
									 // then returns null and the next call throws, which a catch
									 // below logs, so no audio plays and the other groups stay
									 // open.
									 int audioId = getResources().getIdentifier(myChildData.get(AUDIOPATH).toString(), "raw", getPackageName());
									  
									 mplayer = MediaPlayer.create(getApplicationContext(), audioId);							 
									 mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									 mplayer.start();
									 
									 // Frees the player as soon as the clip ends.
									 mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										    public void onCompletion(MediaPlayer player) 
										    {
										        // The media player finished playing the file, so release it
											   player.release();
										       isPlayingNow = false;
										    }
										});
									 
									 // keep only the expanded group open
									int len  =  la.getGroupCount();
									
										// With four groups and group 2 expanded, groups 0, 1 and 3
										// are collapsed; collapsing a group that is already closed
										// changes nothing.
										for(int i=0;i<len;i++) 
									       {
									           if(i!=groupPosition)
									           {
									        	   lv.collapseGroup(i);
									           }
									       }
								
			               } catch (IllegalStateException ex) {
								// Failures only print a stack trace; the expansion itself already
								// happened in super.
								ex.printStackTrace();
							} catch (NullPointerException ex) {
								ex.printStackTrace();
							}catch (Exception ex) {
									ex.printStackTrace();
								} 
			             }
			            
		            
	            }	
	            );
	           
			// Removes the default expand and collapse arrow from group rows.
			getExpandableListView().setGroupIndicator(null);
			}
		
	      
	}
	
	/** The data array of a category, or null when the name matches none of the six. */
	static String[] getCategoryEntries(Resources res, String mCurrentCategory) {
		String[] c = null;
		// The name is lowercased before each comparison, so any casing of the six listed names
		// matches.
		if (mCurrentCategory.toLowerCase().equals("greeting and farewell"))
		    c =   res.getStringArray(R.array.greetings);
		else if (mCurrentCategory.toLowerCase().equals("general conversation"))
			c =   res.getStringArray(R.array.conversation);
		else if (mCurrentCategory.toLowerCase().equals("directions"))
			c =   res.getStringArray(R.array.directions);
		else if (mCurrentCategory.toLowerCase().equals("eating out"))
			c =   res.getStringArray(R.array.eating);
		else if (mCurrentCategory.toLowerCase().equals("transportation"))
			c =   res.getStringArray(R.array.transporation);
		else if (mCurrentCategory.toLowerCase().equals("numbers"))
			c =   res.getStringArray(R.array.numbers);
		return c;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Gives mplayer a new instance each time the activity returns to the foreground;
		// onChildClick and onGroupExpanded release whatever instance is held before creating one
		// for the next clip.
		mplayer = new MediaPlayer();
	}
	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		try {
			// Reads the clip name that getChildView wrote into this row's textAudio view, so the
			// tap plays the voice chosen when the list was built.
			String val = ((TextView) v.findViewById(R.id.textAudio)).getText().toString();
			
			 // Starts a 1500 ms transition of the play_audio drawable on this row's audio image as
			 // tap feedback; if play_audio is not a transition drawable, the cast fails and the
			 // exception is logged below.
			 TransitionDrawable transition = (TransitionDrawable ) getResources().getDrawable(R.drawable.play_audio);
			 transition.startTransition(1500);
			 final ImageView imv = v.findViewById(R.id.imageAudio);
			 imv.setImageDrawable(transition);
			 
			 // Frees any clip still held, whether it was started here or by onGroupExpanded.
			 if (mplayer!=null)
			 {
			 	mplayer.release();
			 }
				
			 int audioId = getResources().getIdentifier(val, "raw", getPackageName());
			  
			 mplayer = MediaPlayer.create(getApplicationContext(), audioId);							 
			 mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			 mplayer.start();
			 mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				    public void onCompletion(MediaPlayer player) 
				    {
				        // The media player finished playing the file, so release it
					   player.release();
				       isPlayingNow = false;
				    }
				});
			 
		}catch (IllegalStateException e)
		{
			e.printStackTrace();
		}catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		 catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Returns true for every tap, including ones that failed and were only logged.
		return true;
	}
	
	
	
	/**
	 * Builds the same menu as HomeActivity, with the search view shown expanded on API 11 and
	 * later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);

	    //SearchView is only available from API 11
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	        // Get the SearchView and set the searchable configuration
	        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
	        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
	    }

	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        // The up button closes this screen and returns to the previous activity.
        case android.R.id.home: //similar to BACK
			this.finish();
			break;
        case R.id.menu_favorite:
        	Intent intent = new Intent();
		    intent.setClassName("com.garbera.amharic", "com.garbera.amharic.MyFavoriteListActivity");
			startActivity(intent);
			break;
		case R.id.menu_setting:
			Intent intent2 = new Intent();
		    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.SettingsActivity");
			startActivity(intent2);
			break;
		case R.id.menu_about:
			
			ShowAbout(MainActivity.this);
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
        // Unlike HomeActivity, the result comes from the superclass after the action has run.
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		super.onPause();	
		
		MyFavoriteManager favoriteManager = new MyFavoriteManager(MainActivity.this);
		
		// itemToggled is the same array the star listeners modify, so every toggle made since
		// onCreate is stored under this category before the whole map is saved. An unknown
		// category loaded no map and has nothing to save.
		if (mFavorite != null) {
		mFavorite.put(mCurrentCategory, itemToggled);
		
		favoriteManager.saveFavoriteList(mFavorite);
		}
		// Releasing here stops audio when the screen leaves the foreground; onResume creates a new
		// player on return.
		if (mplayer!=null)
	    {
			mplayer.release();
	    }

	}
	
	 
	 public void ShowHelp()
	 {
		    
		    Intent intent2 = new Intent();
		    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.HelpActivity");
			startActivity(intent2);

	 }
	 
	 /**
	  * The context argument is unused, as in HomeActivity's version.
	  */
	 public void ShowAbout(Context context)
	    {
		 
		    Intent intent2 = new Intent();
		    intent2.setClassName("com.garbera.amharic", "com.garbera.amharic.AboutActivity");
			startActivity(intent2);
	    	
	    	
	    }
	 
	private void  RateThisApp()
	{
		String APP_NAME = "com.garbera.amharic";
		// Same store-link handling as in HomeActivity: a missing handler is swallowed.
		try {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
	} catch (ActivityNotFoundException ex) {
        // no app can open the store link; nothing to do
    }
	}
	
	private void  SharemyApp()
	{
		String pageUrl = "http://www.site.example/app";
		
      // Shares the page address as plain text through a chooser, as HomeActivity does with its own
      // address.
      Intent intent = new Intent(android.content.Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(android.content.Intent.EXTRA_TEXT, pageUrl);
      try {
		startActivity(Intent.createChooser(intent,"Select an action"));
	} catch (ActivityNotFoundException ex) {
        // no app can handle the share; nothing to do
    }
	}
	
	
}
