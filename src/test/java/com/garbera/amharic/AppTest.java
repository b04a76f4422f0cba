/*
 * Drives the app end to end under Robolectric. Each test launches Home from the manifest's launch
 * intent, follows the intents that screens start into new activities, and checks the views, the
 * saved favorites and which raw clips were requested. A shadow media-player provider, installed
 * before every test, records clip names in played, so tests can compare sounds without audio.
 * Favorites persist in the app's private file across the activities of one test, so a test that
 * seeds flags must launch Home first to have a map to change.
 */
package com.garbera.amharic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the app does, driven from its launcher activity as a person would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * This is the extra key under which Home and the favorites list name the category to open.
	 */
	private static final String EXTRA = "com.garbera.amharic.categoryId";

	/** Names of the raw clips that MediaPlayer.create was asked for, in order. */
	private final List<String> played = new ArrayList<String>();

	/**
	 * JUnit makes a new instance for each test, so played starts empty. This hook only installs
	 * the static provider, replacing the previous test's.
	 */
	@Before
	public void registerClips() throws Exception {
		// Like a device, the player knows only the app's raw resources.
		final Map<DataSource, String> clips = new HashMap<DataSource, String>();
		// Reflection over the R.raw fields gives every clip's resource id and name; for example,
		// the field water_m maps its resource URI to "water_m".
		for (Field f : R.raw.class.getFields()) {
			// A lookup succeeds only when the player's data source equals this package resource
			// URI built from the id.
			clips.put(DataSource.toDataSource("android.resource://com.garbera.amharic/" + f.getInt(null)), f.getName());
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String name = clips.get(ds);
			// Sources that are not app clips get no media info and are not recorded.
			if (name == null)
				return null;
			// Names are recorded at lookup time, so a clip asked for twice appears twice.
			played.add(name);
			// Each clip is given a 300 ms duration and no preparation delay.
			return new MediaInfo(300, 0);
		});
	}

	private static HomeActivity home() {
		// The manifest's launch intent gives Home the same intent a launcher tap would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garbera.amharic");
		// setup runs create, start, postCreate, resume and visible, so the list rows are laid out
		// when get returns.
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	/** Starts the activity that {@code from} last started, with that intent. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// This consumes one queued started intent. With none queued it returns null, and the next
		// line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked, so the caller's declared type must match the started class, or
		// the caller's assignment throws ClassCastException.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps row {@code position} of Home and opens the category screen it asks for. */
	private static MainActivity openCategory(HomeActivity home, int position) throws Exception {
		ListView list = home.findViewById(R.id.listV_main);
		// The position is passed as both position and id; the row must already be laid out, which
		// setup ensures.
		list.performItemClick(list.getChildAt(position), position, position);
		return next(home);
	}

	private static View child(MainActivity screen, int group, int child) {
		// This builds a fresh child view with no recycled view, so it reflects the adapter's
		// current data rather than what is on screen.
		return screen.getExpandableListAdapter().getChildView(group, child, false, null, screen.getExpandableListView());
	}

	private static int star(MainActivity screen, int group) {
		View v = screen.getExpandableListAdapter().getGroupView(group, false, null, screen.getExpandableListView());
		// Returns the resource id that Robolectric recorded for the star drawable, such as
		// R.drawable.favon for a starred group.
		return shadowOf(((ImageView) v.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	private static void saveFlags(Activity context, String category, boolean[] flags) {
		MyFavoriteManager store = new MyFavoriteManager(context);
		// This needs a saved map, which Home's first run writes, so call home() first or put
		// throws NullPointerException.
		Map<String, boolean[]> saved = store.readFavoriteList();
		// The category's flags are replaced whole, and the array length may differ from the
		// category's current group count.
		saved.put(category, flags);
		store.saveFavoriteList(saved);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeListsEachCategoryWithItsImage() {
		HomeActivity home = home();
		assertEquals("Learn Amharic", home.getTitle());
		ListView list = home.findViewById(R.id.listV_main);
		String[] names = { "Greeting and Farewell", "General Conversation", "Directions", "Eating Out", "Transportation", "Numbers" };
		int[] images = { R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4, R.drawable.image5, R.drawable.image6 };
		// All six rows fit on screen, so a child index equals the list position.
		assertEquals(6, list.getChildCount());
		for (int i = 0; i < 6; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], text(row, R.id.name));
			// Row i must show image i + 1.
			assertEquals(images[i], shadowOf(((ImageView) row.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void firstRunSavesEveryCategoryAsNullAndLaterStartsKeepWhatWasSaved() {
		MyFavoriteManager store = new MyFavoriteManager(home());
		Map<String, boolean[]> saved = store.readFavoriteList();
		// There is one key per entry in the categories array, six here, each with null flags until
		// its screen is left.
		assertEquals(6, saved.size());
		for (String category : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.categories)) {
			assertTrue(saved.containsKey(category));
			assertNull(saved.get(category));
		}
		saved.put("Directions", new boolean[] { true, false });
		store.saveFavoriteList(saved);
		// A second launch finds the file and must keep the changed flags instead of resetting them
		// to null.
		home();
		assertArrayEquals(new boolean[] { true, false }, store.readFavoriteList().get("Directions"));
	}

	@Test
	public void tappingARowOpensThatCategory() {
		HomeActivity home = home();
		ListView list = home.findViewById(R.id.listV_main);
		// Row 2 is Directions, the third category.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertOpensCategory(home, "Directions");
	}

	private static void assertOpensCategory(Activity from, String category) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals("com.garbera.amharic.MainActivity", intent.getComponent().getClassName());
		assertEquals(category, intent.getStringExtra(EXTRA));
	}

	@Test
	public void categoryShowsGroupsInDataOrderAndEachPhrase() throws Exception {
		MainActivity screen = openCategory(home(), 0);
		assertEquals("Greeting and Farewell", screen.getTitle());
		ExpandableListAdapter adapter = screen.getExpandableListAdapter();
		// Greeting and Farewell has two groups; group 1 must be Farewell, in data order, and must
		// start unstarred.
		assertEquals(2, adapter.getGroupCount());
		View group = adapter.getGroupView(1, false, null, screen.getExpandableListView());
		assertEquals("Farewell", text(group, R.id.text1));
		assertEquals(R.drawable.favoff, star(screen, 1));

		View phrase = child(screen, 1, 0);
		assertEquals("Goodbye (to a man)", text(phrase, R.id.text1));
		assertEquals("ደህና ሁን", text(phrase, R.id.text22));
		// The hidden audio field holds the clip name with the _m suffix, because male is the
		// default voice.
		assertEquals("bye_man_m", text(phrase, R.id.textAudio));
		// This checks only that some typeface was set on the translated text, not which one.
		assertTrue(((TextView) phrase.findViewById(R.id.text22)).getTypeface() != null);
		// icon codes 4, 3, 1 and 2, in data order
		int[] icons = { R.drawable.ic_list_conversations, R.drawable.ic_list_people, R.drawable.ic_list_male, R.drawable.ic_list_female };
		for (int i = 0; i < 4; i++) {
			// i / 2 and i % 2 walk groups 0 and 1, two phrases each; for example, i = 3 is group
			// 1, child 1.
			ImageView icon = child(screen, i / 2, i % 2).findViewById(R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void expandingAGroupPlaysItsFirstClipAndCollapsesTheOthers() throws Exception {
		MainActivity screen = openCategory(home(), 3);
		ExpandableListView list = screen.getExpandableListView();
		// Row 3 is Eating Out. Opening group 1 must collapse group 0, and each expansion plays
		// that group's first clip in turn.
		list.expandGroup(0);
		list.expandGroup(1);
		assertEquals(Arrays.asList("water_m", "bill_m"), played);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
	}

	@Test
	public void tappingAPhrasePlaysItsClipAndFadesThePlayIcon() throws Exception {
		MainActivity screen = openCategory(home(), 1);
		ExpandableListView list = screen.getExpandableListView();
		list.expandGroup(0);
		View phrase = child(screen, 0, 1);
		// Flat position 2 is child 1 of the expanded group 0: the group header is at 0 and child 0
		// is at 1.
		list.performItemClick(phrase, 2, 0);
		assertEquals("no_m", played.get(played.size() - 1));
		// A TransitionDrawable shows that the fade was started; its progress is not checked.
		assertTrue(((ImageView) phrase.findViewById(R.id.imageAudio)).getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void aPhraseWithoutAClipPlaysNothing() throws Exception {
		MainActivity screen = openCategory(home(), 1);
		View phrase = child(screen, 0, 0);
		((TextView) phrase.findViewById(R.id.textAudio)).setText("no_such_clip");
		// The click handler is called directly and must still report the click as handled.
		assertTrue(screen.onChildClick(screen.getExpandableListView(), phrase, 0, 0, 0));
		// played stays empty because no known clip was asked for.
		assertTrue(played.isEmpty());
	}

	@Test
	public void aStarFlipsAndIsSavedWhenTheScreenIsLeft() throws Exception {
		HomeActivity home = home();
		// flags saved when the category had one group fewer
		saveFlags(home, "Transportation", new boolean[] { false });
		MainActivity screen = openCategory(home, 4);
		// Group 1 has no saved flag, since the seeded array has only one entry.
		View group = screen.getExpandableListAdapter().getGroupView(1, false, null, screen.getExpandableListView());
		ImageView star = group.findViewById(R.id.imageView1);
		// Tapping the star flips it at once, but saving waits for onPause.
		star.performClick();
		assertEquals(R.drawable.favon, shadowOf(star.getDrawable()).getCreatedFromResId());
		// onPause writes the flags grown to the current group count, so {false} becomes {false,
		// true}.
		screen.onPause();
		assertArrayEquals(new boolean[] { false, true }, new MyFavoriteManager(home).readFavoriteList().get("Transportation"));

		MainActivity again = openCategory(home, 4);
		// Reopening the category reads the saved flags back for both groups.
		assertEquals(R.drawable.favoff, star(again, 0));
		assertEquals(R.drawable.favon, star(again, 1));
	}

	@Test
	public void unknownCategoryLeavesTheScreenEmpty() {
		Intent intent = new Intent().putExtra(EXTRA, "Nowhere");
		// pause() runs onPause on a screen that never got an adapter, and it must not throw.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().pause().get();
		// An unknown category name leaves the adapter unset.
		assertNull(screen.getExpandableListAdapter());
	}

	@Test
	public void shareAndRateStartTheirIntents() throws Exception {
		HomeActivity home = home();
		// Share wraps a plain-text SEND intent in a chooser.
		shadowOf(home).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://www.share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(home).clickMenuItem(R.id.menu_rate);
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens this package's store page through a VIEW intent.
		assertEquals("market://details?id=com.garbera.amharic", rate.getDataString());

		// no store app: Rate does nothing, on Home and on a category screen
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that nothing resolves throws, so these two
		// lines pass only if Rate avoids or catches that.
		shadowOf(home).clickMenuItem(R.id.menu_rate);
		shadowOf(openCategory(home, 0)).clickMenuItem(R.id.menu_rate);
	}

	@Test
	public void searchItemHoldsAnExpandedSearchView() throws Exception {
		HomeActivity home = home();
		for (Activity screen : new Activity[] { home, openCategory(home, 0) }) {
			// A PopupMenu supplies a real Menu to inflate into without showing anything.
			Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
			assertTrue(screen.onCreateOptionsMenu(menu));
			SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
			// The search view must start expanded, not as an icon.
			assertFalse(search.isIconfiedByDefault());
		}
	}

	@Test
	public void upClosesTheCategoryScreen() throws Exception {
		MainActivity screen = openCategory(home(), 0);
		// Up must be shown, and clicking it must finish the category screen.
		assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void femaleVoiceChosenInSettingsPlaysTheFemaleClips() throws Exception {
		HomeActivity home = home();
		shadowOf(home).clickMenuItem(R.id.menu_setting);
		// next builds the SettingsActivity from the intent Home started.
		SettingsActivity settings = next(home);
		@SuppressWarnings("deprecation")
		ListPreference voice = (ListPreference) settings.findPreference("voice_sex");
		// male is the value before any choice is made.
		assertEquals("male", voice.getValue());
		// setValue persists to the default SharedPreferences, where the next category screen reads
		// the voice.
		voice.setValue("female");

		MainActivity screen = openCategory(home, 0);
		screen.getExpandableListView().expandGroup(0);
		// With the female voice chosen, expanding group 0 asks for the _f clip.
		assertEquals(Arrays.asList("hello_f"), played);
		// Phrases that were never played also carry the female clip names.
		assertEquals("welcome_f", text(child(screen, 0, 1), R.id.textAudio));
	}

	@Test
	public void favoritesListsStarredGroupsAndOpensTheirCategory() throws Exception {
		HomeActivity home = home();
		// flags saved when Directions had one group
		saveFlags(home, "Directions", new boolean[] { true });
		// Each pair is {Home row, group}: Farewell in Greeting and Farewell, then group 0 of
		// Numbers.
		for (int[] row : new int[][] { { 0, 1 }, { 5, 0 } }) {
			MainActivity screen = openCategory(home, row[0]);
			((ImageView) screen.getExpandableListAdapter().getGroupView(row[1], false, null, screen.getExpandableListView())
					.findViewById(R.id.imageView1)).performClick();
			// Leaving each screen saves its star.
			screen.onPause();
		}
		shadowOf(home).clickMenuItem(R.id.menu_favorite);
		MyFavoriteListActivity favorites = next(home);
		ListView list = favorites.getListView();
		// There are three rows: the two stars set here plus the seeded Directions group 0, ordered
		// by the categories array.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Farewell", text(first, android.R.id.text1));
		assertEquals("Greeting and Farewell", text(first, android.R.id.text2));
		assertEquals("Asking", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("One to Three", text(last, android.R.id.text1));

		// Tapping the last row must open Numbers.
		list.performItemClick(last, 2, 2);
		assertOpensCategory(favorites, "Numbers");
	}

	@Test
	public void aboutAndHelpShowTheirText() throws Exception {
		MainActivity screen = openCategory(home(), 0);
		shadowOf(screen).clickMenuItem(R.id.menu_about);
		// next consumes the About intent before Help is clicked, so each call gets its own screen.
		assertEquals(screen.getString(R.string.about_text), shown(next(screen)));
		shadowOf(screen).clickMenuItem(R.id.menu_help);
		assertEquals(screen.getString(R.string.help_text), shown(next(screen)));
	}

	private static String shown(Activity screen) {
		// AboutActivity sets a bare TextView as its content, so the TextView is the content
		// frame's only child.
		return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}
}
