/*
 * Runs the app's only screen: it lists a saved playlist from YouTubeSqlDb in a RecyclerView,
 * fetches search suggestions as the user types, and when a suggestion is picked sends two
 * independent searches, a POST to the macgyver_url service for one featured song and a YouTube
 * search for up to ten videos. Playback is driven by sending play, pause, next and previous
 * intents to BackgroundAudioService. Pages are switched by toggling the visibility of included
 * layouts (home, player page, playlist page, create-playlist) inside this one activity. The play
 * state lives in both the playState field and the database, and a timer polls the database every
 * three seconds to show the matching floating play or pause button. Playlist names are added to
 * the drawer menu on drawer open while updateDrawerPlaylists is true, and playlistState records
 * which names are already there.
 */
package com.obnera.glee;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.ItemType;
import com.obnera.glee.model.YouTubeVideo;
import com.obnera.glee.youtube.BackgroundAudioService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives taps on the fixed
 * menu items and on the playlist entries added at runtime in onDrawerOpened.
 */
public class Navigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static String LOG_TAG = "CardViewActivity";
    private static final String[] COUNTRIES = new String[] {
            "Belgium", "France", "Italy", "Germany", "Spain", "Gerry", "Gertrude", "Gerber"
    };
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new adapter each time a playlist is chosen in the drawer; onResume casts it
     * to MyRecyclerViewAdapter, so anything assigned here must be of that type.
     */
    public RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; the poll timer posts through it so that its view changes run on the UI thread
     * instead of the timer thread.
     */
    Handler handler = new Handler();
    /**
     * Starts true so that the first drawer open fills the menu from the database; onDrawerOpened
     * clears it after a rebuild.
     */
    public boolean updateDrawerPlaylists = true;
    ArrayList<HashMap<String, String>> productList;
    public boolean premium = false;
    /**
     * True when the activity last asked the service to play. pauseplayAction branches on this
     * field, not on the stored state, and every place that changes it also writes the same value
     * with setPlayState.
     */
    public Boolean playState = false;
    /**
     * Name of the playlist page on screen; deletePlaylist deletes whatever name is held here. It
     * is cleared when playback starts from a search result or from the featured song.
     */
    public String currentPlaylist = "";
    /**
     * Names that already have a drawer menu item, checked before adding so that repeated drawer
     * opens don't add the same playlist twice; deletePlaylist removes a name from it together with
     * its item.
     */
    public ArrayList<String> playlistState = new ArrayList<String>();
    /**
     * Video ids of the playlist most recently loaded by getDataSet, in the order the database
     * returned them; tapping the featured song sends this list to the service as the "playlist"
     * extra.
     */
    public ArrayList<String> livePlaylist = new ArrayList<String>();
    /**
     * Created only in the non-premium branch of onCreate, and addPlaylist reads it only under the
     * same premium check.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Drives the three-second play state poll; onDestroy cancels it so the task stops once the
     * activity is gone.
     */
    private Timer playStateTimer;
    /**
     * The one request queue of this activity, stopped in onDestroy.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The image loader is configured here, before any displayImage call; the first such call
        // comes in the featured-song response.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates into it, but its
        // title text is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // While this activity is in front, the hardware volume keys change the music stream that
        // playback uses, not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new MyRecyclerViewAdapter(getDataSet("lowkey"));
        // The first list shown is the playlist named lowkey; getDataSet reads it from the database
        // and also refills livePlaylist with its video ids.
        mRecyclerView.setAdapter(mAdapter);

        //Checking Play State
        playStateTimer = new Timer();
        // The task runs on the Timer's own background thread, where views must not be touched, so
        // all of its work is handed to the main-thread handler.
        TimerTask playStateCheck = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Log.d("shit ran", "fdsfds");
                        // Only the exact string "paused" shows the play button; every other value
                        // hides it and shows the pause button.
                        String playStateSql = YouTubeSqlDb.getInstance().getPlayState();

                        Log.d("1statecheck", playStateSql);
                        if(playStateSql.equals("paused")) {
                            final ImageButton floatPlay = (ImageButton) findViewById(R.id.floatPlay);
                            floatPlay.setVisibility(View.VISIBLE);
                            final ImageButton floatPause = (ImageButton) findViewById(R.id.floatPause);
                            floatPause.setVisibility(View.INVISIBLE);
                        } else {
                            final ImageButton floatPlay = (ImageButton) findViewById(R.id.floatPlay);
                            floatPlay.setVisibility(View.INVISIBLE);
                            final ImageButton floatPause = (ImageButton) findViewById(R.id.floatPause);
                            floatPause.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        // First run after 1 ms, then every 3000 ms, so the floating buttons can lag a change of
        // the stored state by up to three seconds. The posted runnable waits in the main queue
        // until onCreate returns, so it always runs after the init call below.
        playStateTimer.schedule(playStateCheck, 1, 3000);

        // getDataSet has already called init while building the first adapter; the reads and
        // writes below use the same instance.
        YouTubeSqlDb.getInstance().init(this);
        YouTubeVideo test333 = new YouTubeVideo();
        test333.setTitle("1111 - Epoch (Full Album) [HD]");
        test333.setId("thg66yfd");
        test333.setDuration("42:50");
        test333.setThumbnailURL("https://i.ytimg.com/vi/kg9gjQnSCAw/default.jpg");
        test333.setViewCount("1,100,538 views");
        test333.setPlaylist("lowkey");

        Log.d("playlistnames123", YouTubeSqlDb.getInstance().readPlaylist("All My Music").toString());
        Log.d("playlistsongs", YouTubeSqlDb.getInstance().videos(YouTubeSqlDb.VIDEOS_TYPE.FAVORITE).readAll().toString());

        // Each creation resets the stored state to not playing, matching playState's starting
        // value of false, so the poll shows the play button until something is started.
        YouTubeSqlDb.getInstance().setPlayState(false);
        Log.d("playstate", YouTubeSqlDb.getInstance().getPlayState());
        // The catch-all playlist that every song added from the featured row is also written to;
        // the drawer never lists this name.
        YouTubeSqlDb.getInstance().addPlaylist("All My Music");
        YouTubeSqlDb.getInstance().printTableNames();
        YouTubeSqlDb.getInstance().readPlaylistNames();


        Log.d("Navigation Activity", "is running");
        TextView textMarquee = (TextView)findViewById(R.id.textMarquee);
        // A TextView scrolls its marquee only while it is selected, so this starts the scrolling
        // text without the view taking focus.
        textMarquee.setSelected(true);

        // premium starts false, so this branch runs unless the field is changed before onCreate
        // reaches it; both banners and the interstitial are requested only here.
        if(premium == false) {

            //--- ADVERT BANNER
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            AdView mAdView2 = (AdView) findViewById(R.id.adView2);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
            mInterstitialAd = new InterstitialAd(this);

            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());


        }

        // One queue serves the suggestion, featured-song and YouTube requests; it must exist
        // before any listener below can fire, and onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        final AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        ImageButton ib = (ImageButton) findViewById(R.id.searchDelete);

        // Clears the search box and puts the cursor back in it.
        ib.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
               textView.setText("");
                // setText above has already fired onTextChanged, which made this button visible
                // again and sent a suggestion request for the empty text, so hiding the button has
                // to come after it.
                ImageButton ib = (ImageButton) findViewById(R.id.searchDelete);
                ib.setVisibility(View.INVISIBLE);
                textView.requestFocus();
            }
        });

        textView.addTextChangedListener(new TextWatcher() {
            int count = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("Your text changed", "Your text changed");

                ImageButton ib = (ImageButton) findViewById(R.id.searchDelete);
                // Any change of the text, typed or set from code, shows the delete button.
                ib.setVisibility(View.VISIBLE);

                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());

                // This fires on every text change, including the empty text produced by the delete
                // button. Each change sends its own suggestion request, and cancels the one before.
                String query = s.toString();
                // The typed text is URL-encoded, so spaces, ampersands and hashes stay inside the
                // q parameter.
                query = Uri.encode(query);
                // Worked example: typing rock & roll gives q=rock%20%26%20roll, since Uri.encode
                // turns the space into %20 and the ampersand into %26.
                String url = getString(R.string.suggest_url) + "?client=android&q=" + query;

                // Volley delivers both listeners on the main thread, so the response code may
                // change views directly.
                final JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET,url, null,
                        new Response.Listener<JSONArray>()
                        {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("Response", response.toString());


                                // build a list
                                // element extraction : 4 characters or more
                                List<String> allMatches = new ArrayList<String>();

                                // The response is ["query",["suggestion",...],...]: the
                                // suggestions are its second element, after the typed query.
                                JSONArray suggestions = response.optJSONArray(1);

                                // If the second element is missing or is not an array, suggestions
                                // is null and the loop never runs, leaving an empty dropdown list.
                                for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
                                    String temp  = suggestions.optString(i);
                                    // The length is checked before "music " is stripped, so the
                                    // suggestion music ab (8 characters) passes and is stored as
                                    // ab, while abc is dropped.
                                    if (temp.length() < 4) {
                                        continue;
                                    }
                                    // replaceAll treats "music " as a regular expression with no
                                    // special characters and removes every occurrence, so jazz
                                    // music mix becomes jazz mix.
                                    temp = temp.replaceAll("music ", "");
                                    // Double quotes are removed from the shown text as well, so a
                                    // picked suggestion normally has none left by the time it
                                    // reaches the search code below.
                                    String tempNew = temp.replaceAll("\"", "");
                                    Log.d("itemmmm", tempNew);
                                    allMatches.add(tempNew);
                                }
                                Log.d("regex array", allMatches.toString());

                                String[] matches = allMatches.toArray(new String[allMatches.size()]);

                                Log.d("array---", Arrays.toString(matches));

                                // A fresh adapter is built for every response, so the dropdown
                                // never mixes suggestions from two different queries.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Navigation.this, android.R.layout.simple_dropdown_item_1line, matches);


                                final AutoCompleteTextView textView = (AutoCompleteTextView)
                                        findViewById(R.id.autoCompleteTextView);
                                // This reads the same AutoCompleteTextView as the outer textView,
                                // by its id.
                                textView.setAdapter(adapter);
                                textView.setMaxLines(1);
                                // With a threshold of 3, the dropdown opens only once at least
                                // three characters are in the box, however early the suggestions
                                // arrive.
                                textView.setThreshold(3);



                                adapter.notifyDataSetChanged();


                                // The listener is replaced on every suggestion response. The
                                // dropdown shows the adapter's filtered list, so the picked
                                // suggestion is read from the dropdown at its position.
                                textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long l) {

                                        Log.d("youclicked", Integer.toString(position));
                                        Log.d("youclicked", parent.getItemAtPosition(position).toString());
                                        // With focus cleared, getCurrentFocus below may return
                                        // another view or null, which is why a fallback view is
                                        // made before asking to hide the keyboard.
                                        textView.clearFocus();
                                        Activity activity = Navigation.this;
                                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                                        //Find the currently focused view, so we can grab the correct window token from it.
                                        View focusedView = activity.getCurrentFocus();
                                        //If no view currently has focus, create a new one, just so we can grab a window token from it
                                        if (focusedView == null) {
                                            focusedView = new View(activity);
                                        }
                                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);


                                        // getItemAtPosition reads the adapter's filtered list, so
                                        // position matches exactly what the user saw in the
                                        // dropdown.
                                        String searchTerm = parent.getItemAtPosition(position).toString();
                                        // Both requests use the "+"-joined term. The POST body
                                        // additionally strips double quotes, and the YouTube URL
                                        // keeps them, URL-encoded like all but the "+".
                                        searchTerm = searchTerm.replaceAll(" ", "+");

                                        // Example: picking daft punk one more time gives
                                        // daft+punk+one+more+time, and that one string feeds both
                                        // the POST body and the YouTube query.
                                        Log.d("Final Search Term", searchTerm);


                                        String url = getString(R.string.macgyver_url);
                                        String macgyverApiKey = "YOUR_MACGYVER_API_KEY";
                                        String macgyverProgram = "YOUR_MACGYVER_PROGRAM_ID";

                                        // The stripped term goes only into the POST body; the
                                        // YouTube URL below uses searchTerm unchanged.
                                        String macgyverSearchTerm = searchTerm.replaceAll("\"", "");

                                        try {
                                            Log.d("Macgyver Search Term", macgyverSearchTerm);
                                            // Body shape: {"id": program, "key": key, "data":
                                            // {"search": term}}.
                                            JSONObject payload = new JSONObject();
                                            payload.put("id", macgyverProgram);
                                            payload.put("key", macgyverApiKey);
                                            JSONObject data = new JSONObject();
                                            data.put("search", macgyverSearchTerm);
                                            payload.put("data", data);
                                            // Volley sends the JSONObject as the request body with
                                            // a JSON content type and parses the reply as one JSON
                                            // object.
                                            final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, payload,

                                                new Response.Listener<JSONObject>()
                                                {
                                                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        Log.d("Macgyver Responded", "Success");
                                                        Log.d("Macgyver Response --", response.toString());

                                                        try {
                                                            // An answer without a "result" array that holds the
                                                            // text "off" anywhere means the service is off, and
                                                            // the card views are left as they were.
                                                            if (response.optJSONArray("result") == null && response.toString().contains("off")){
                                                                Log.d("API", "Set to Off");

                                                            } else {

                                                                // getJSONArray throws when "result" is missing and
                                                                // getJSONObject(0) throws when the array is empty;
                                                                // both land in the catch below, which only logs, so
                                                                // the featured row keeps its previous song.
                                                                JSONArray results = response.getJSONArray("result");
                                                                JSONObject firstResult = results.getJSONObject(0);

                                                                Log.d("M- JSON Object", firstResult.toString());

                                                                // Each getString throws when its key is absent. No
                                                                // view has been touched yet at this point, so a
                                                                // reply lacking any of the five fields changes
                                                                // nothing on screen.
                                                                String songName = firstResult.getString("songName");
                                                                Log.d("M- Song Name", songName);
                                                                String artist = firstResult.getString("artist");
                                                                Log.d("M- Artist Name", artist);
                                                                String ytVideo = firstResult.getString("ytVideo");
                                                                Log.d("M- Youtube Video ID", ytVideo);
                                                                String releaseDate = firstResult.getString("releaseDate");
                                                                Log.d("M- Youtube Release Date", releaseDate);
                                                                String albumTitle = firstResult.getString("albumTitle");
                                                                Log.d("M- Album Title", albumTitle);


                                                                // The thumbnail is built from the returned video id,
                                                                // not read from the reply, and points at the
                                                                // mqdefault.jpg image for that id on the YouTube
                                                                // image host.
                                                                String thumbNail = "https://i.ytimg.com/vi/"+ytVideo+"/mqdefault.jpg";
                                                                Log.d("M- Thumbnail", thumbNail);


                                                                final ImageView mThumb = (ImageView) findViewById(R.id.macgyverThumb);
                                                                // displayImage loads asynchronously into mThumb;
                                                                // with cacheInMemory, a later response naming the
                                                                // same video reuses the decoded bitmap.
                                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                                // Develop custom options for DisplayImageOptions.
                                                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                                        .cacheInMemory(true)
                                                                        .build();
                                                                // Set triggers for Image loading.
                                                                imageLoader.displayImage(thumbNail, mThumb, options);

                                                                TextView mArtist = (TextView) findViewById(R.id.macgyverArtist);
                                                                mArtist.setText(artist);

                                                                Log.d("songname", songName);
                                                                TextView mSong = (TextView) findViewById(R.id.macgyverSongName);
                                                                mSong.setText(songName);

                                                                TextView mAlbum = (TextView) findViewById(R.id.macgyverAlbum);
                                                                // Album and release date are joined as "Album
                                                                // (Release)".
                                                                mAlbum.setText(albumTitle + " ("+releaseDate+")");

                                                                final ImageView imageViewAddToPlaylist = (ImageView) findViewById(R.id.macgyverATP);
                                                                // A successful result shows the add-to-playlist
                                                                // button and hides the logo; nothing here ever
                                                                // reverses this, so both stay that way for the rest
                                                                // of the activity's life.
                                                                imageViewAddToPlaylist.setVisibility(View.VISIBLE);
                                                                final ImageView poweredByMacgyver = (ImageView) findViewById(R.id.macgyverLogo);
                                                                poweredByMacgyver.setVisibility(View.INVISIBLE);



                                                                // The listener is replaced on each successful
                                                                // response and captures that response's songName,
                                                                // ytVideo and thumbNail, so the button always adds
                                                                // the song currently shown in the row.
                                                                imageViewAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {

                                                                        // init runs again before the names are read, as
                                                                        // getDataSet also does each time.
                                                                        YouTubeSqlDb.getInstance().init(Navigation.this);
                                                                        ArrayList<String> playlists = YouTubeSqlDb.getInstance().getPlaylistNames();
                                                                        // Playlists is loaded.
                                                                        Log.d("xxx-playlists", playlists.toString());

                                                                        // The dialog lists every name getPlaylistNames
                                                                        // returns, with no filtering, unlike the drawer,
                                                                        // which skips All My Music.
                                                                        CharSequence[] options = new CharSequence[playlists.size()];

                                                                        for (int i = 0; i < playlists.size(); i++) {
                                                                            Log.d("loop", playlists.get(i).toString());
                                                                            Log.d("qqqq", playlists.get(i).toString());
                                                                            options[i] = playlists.get(i).toString();
                                                                        }

                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(Navigation.this);
                                                                        // With cancelable false, a back press or a tap
                                                                        // outside does not close the dialog; only picking a
                                                                        // playlist or Cancel does.
                                                                        builder.setCancelable(false);
                                                                        builder.setTitle("Add To Playlist");
                                                                        builder.setItems(options, new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                // which is the tapped row's index in options, which
                                                                                // keeps the order of playlists.
                                                                                String playlistName = options[which].toString();
                                                                                YouTubeVideo tempVideo = new YouTubeVideo();
                                                                                tempVideo.setTitle(songName);
                                                                                tempVideo.setId(ytVideo);
                                                                                tempVideo.setThumbnailURL(thumbNail);
                                                                                tempVideo.setPlaylist(playlistName);
                                                                                Log.d("video string", tempVideo.toString());
                                                                                // Only the title, id, thumbnail and playlist are
                                                                                // set, so the stored row has no duration or view
                                                                                // count.
                                                                                YouTubeSqlDb.getInstance().videos(YouTubeSqlDb.VIDEOS_TYPE.FAVORITE).create(tempVideo);
                                                                                Toast.makeText(Navigation.this, "Song added to playlist \"" + playlistName + "\"", Toast.LENGTH_SHORT).show();

                                                                                // The same object, with only its playlist changed,
                                                                                // goes to create a second time, so the song is also
                                                                                // written under All My Music.
                                                                                tempVideo.setPlaylist("All My Music");
                                                                                YouTubeSqlDb.getInstance().videos(YouTubeSqlDb.VIDEOS_TYPE.FAVORITE).create(tempVideo);

                                                                            }

                                                                        });
                                                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                            }
                                                                        });

                                                                        // The dialog is rebuilt on every tap, so a playlist
                                                                        // created since the last tap appears in it.
                                                                        builder.show();
                                                                    }
                                                                });

                                                                TableRow macgyverRow = (TableRow) findViewById(R.id.macgyverRow);

                                                                // Replaced on each successful response, so tapping
                                                                // the row always plays the featured song that the
                                                                // row is showing.
                                                                macgyverRow.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {


                                                                        // Cleared because this playback does not come from
                                                                        // the playlist page on screen.
                                                                        currentPlaylist = "";
                                                                        Toast.makeText(Navigation.this, "Playing \"" + songName + "\" by " + artist, Toast.LENGTH_SHORT).show();
                                                                        Intent serviceIntent = new Intent(Navigation.this, BackgroundAudioService.class);
                                                                        serviceIntent.setAction("action_play");
                                                                        serviceIntent.putExtra("YT_MEDIA_TYPE", ItemType.YOUTUBE_MEDIA_TYPE_VIDEO);
                                                                        Log.d("pppp", livePlaylist.toString());
                                                                        // livePlaylist holds whatever playlist getDataSet
                                                                        // loaded last, not a list built around this song.
                                                                        serviceIntent.putExtra("playlist", livePlaylist);
                                                                        YouTubeVideo video = new YouTubeVideo();
                                                                        video.setTitle(songName);
                                                                        video.setId(ytVideo);
                                                                        serviceIntent.putExtra("YT_VIDEO", video);

                                                                        startService(serviceIntent);

                                                                        // pauseplayAction uses the view it is given only for
                                                                        // a log line; the button is passed to meet its View
                                                                        // parameter.
                                                                        final ImageButton button = (ImageButton) findViewById(R.id.floatPlay);
                                                                        // pauseplayAction flips the floating buttons and
                                                                        // sends its own intent based on the current
                                                                        // playState, so the field is cleared first: the
                                                                        // toggle then shows the pause button and sends a
                                                                        // plain play, never a pause of the song just started.
                                                                        // It also sets the field and the stored state to playing.
                                                                        playState = false;
                                                                        pauseplayAction(button);

                                                                    }

                                                                });


                                                            }
                                                        } catch (JSONException e) {
                                                            // A malformed reply is only logged; nothing on
                                                            // screen changes.
                                                            Log.e("Error", e.toString());
                                                        }

                                                    }
                                                },
                                                new Response.ErrorListener()
                                                {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // On a network or timeout error the featured row
                                                        // keeps its previous contents.
                                                        Log.d("Macgyver Response Error", error.toString());
                                                    }
                                                }
                                        );
                                            // Volley's DefaultRetryPolicy grows the timeout by
                                            // timeout times the multiplier on each retry. With
                                            // 60000 ms, DEFAULT_MAX_RETRIES (one retry) and
                                            // DEFAULT_BACKOFF_MULT of 1, the second attempt gets
                                            // 120000 ms, so the whole
                                            // request can take about three minutes before the
                                            // error listener runs.
                                            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                            // The POST and the YouTube GET below are queued back
                                            // to back and run independently, so either response
                                            // may arrive first.
                                            queue.add(postRequest);
                                        }catch(JSONException e){
                                        }


                                        // Uri.encode keeps "+" literal and encodes the rest, so a
                                        // term containing a quote character gets it as %22 inside
                                        // q. At most ten results come back, ordered by relevance.
                                        String youtubeUrl = getString(R.string.youtube_search_url) + "?maxResults=10&order=relevance&part=snippet&q="+Uri.encode(searchTerm, "+")+"&type=video&key=YOUR_YOUTUBE_API_KEY";



                                        // Request a JSON response from the provided URL.
                                        final JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,youtubeUrl, null,
                                                new Response.Listener<JSONObject>()
                                                {
                                                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                    @Override
                                                    public void onResponse(JSONObject response) {

                                                        Log.d("Youtube Response --", response.toString());

                                                        try {

                                                            Log.d("Response Parse--", response.getJSONArray("items").toString());


                                                            // getJSONArray throws when "items" is missing; the
                                                            // catch below then leaves the previous result list
                                                            // on screen.
                                                            JSONArray recs = response.getJSONArray("items");
                                                            Log.d("Array Length", Integer.toString(recs.length()));


                                                            // Three arrays kept in step by index: the shown
                                                            // title, the video id and the thumbnail URL for
                                                            // result i, which is also row i of the list.
                                                            String itemname[] = new String[recs.length()];
                                                            String ytVideo[] = new String[recs.length()];
                                                            String imgid[] = new String[recs.length()];

                                                            // Every get call in this loop throws when its key is
                                                            // missing, so one incomplete item sends control to
                                                            // the catch and no list is set for this response.
                                                            for (int i=0; i<recs.length(); i++) {
                                                                JSONObject rec = recs.getJSONObject(i);

                                                                String etag = rec.getString("etag");

                                                                JSONObject  id = rec.getJSONObject("id");
                                                                // Only a video result carries id.videoId; the URL
                                                                // asks for type=video so each item should have one.
                                                                String videoId = id.getString("videoId");
                                                                Log.d("Youtube Video ID", videoId);


                                                                JSONObject snippet = rec.getJSONObject("snippet");
                                                                String title = snippet.getString("title");
                                                                Log.d("Youtube Video Title", title);

                                                                JSONObject  thumbnails = snippet.getJSONObject("thumbnails");

                                                                JSONObject  thumbdefault = thumbnails.getJSONObject("default");

                                                                String thumbNail = thumbdefault.getString("url");

                                                                // replace changes every "default" in the URL, so a
                                                                // thumbnail ending in /default.jpg becomes
                                                                // /mqdefault.jpg, the larger image.
                                                                thumbNail = thumbNail.replace("default", "mqdefault");

                                                                Log.d("Youtube Thumbnail", thumbNail);



                                                                // Titles longer than 36 characters are cut to their
                                                                // first 36; a 50-character title keeps characters 0
                                                                // to 35. This cut title is also what the service
                                                                // receives when the row is tapped.
                                                                if (title.length() > 36){
                                                                    title = title.substring(0, 36);
                                                                }

                                                                itemname[i] = title;
                                                                ytVideo[i] = videoId;
                                                                imgid[i] = thumbNail;

                                                            }

                                                            Log.d("String Array", Arrays.toString(itemname));
                                                            // CustomListAdapter takes the activity, titles,
                                                            // thumbnail URLs and video ids in that order.
                                                            CustomListAdapter adapter = new CustomListAdapter(Navigation.this, itemname, imgid, ytVideo);
                                                            ListView list = (ListView) findViewById(R.id.searchResultsList);
                                                            list.setAdapter(adapter);

                                                            // The listener captures this response's arrays, so
                                                            // position indexes the results currently shown.
                                                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                                @Override
                                                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                                                    // Playing a search result means no playlist page is
                                                                    // current.
                                                                    currentPlaylist = "";
                                                                    Log.d("You clicked an item", ytVideo[position]);
                                                                    String videoId = ytVideo[position];

                                                                    Intent serviceIntent = new Intent(Navigation.this, BackgroundAudioService.class);
                                                                    serviceIntent.setAction("action_play");
                                                                    serviceIntent.putExtra("YT_MEDIA_TYPE", ItemType.YOUTUBE_MEDIA_TYPE_VIDEO);
                                                                    Log.d("xxx", "start service");
                                                                    Log.d("video clicked", videoId);
                                                                    YouTubeVideo video = new YouTubeVideo();
                                                                    video.setTitle(itemname[position]);
                                                                    video.setId(videoId);
                                                                    serviceIntent.putExtra("YT_VIDEO", video);
                                                                    // The service gets only the video and no "playlist"
                                                                    // extra, unlike the featured-song path.
                                                                    startService(serviceIntent);
                                                                    final ImageButton floatPlay = (ImageButton) findViewById(R.id.floatPlay);
                                                                    // The buttons are set directly rather than through
                                                                    // pauseplayAction, whose branch would send a second
                                                                    // intent.
                                                                    floatPlay.setVisibility(View.INVISIBLE);
                                                                    final ImageButton floatPause = (ImageButton) findViewById(R.id.floatPause);
                                                                    floatPause.setVisibility(View.VISIBLE);
                                                                    // Field and stored state are both set to playing, so
                                                                    // the next tap on the floating button pauses and the
                                                                    // poll keeps showing the pause button.
                                                                    playState = true;
                                                                    YouTubeSqlDb.getInstance().setPlayState(true);

                                                                }
                                                            });
                                                        } catch (JSONException e) {
                                                            // Parsing failures only print a stack trace; the
                                                            // list keeps its previous contents.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener()
                                                {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // On error the result list is left as it was.
                                                        Log.d("Youtube Response Error", error.toString());
                                                    }
                                                }
                                        );


                                        // Add the request to the RequestQueue.
                                        queue.add(getRequest);

                                    }
                                });


                                Log.d("RAN AND UPDATED", Arrays.toString(matches));
                            }
                        }, new Response.ErrorListener()
                        {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error.Response", "");
                            }
                        }
                );

                // add it to the RequestQueue
                getRequest.setTag("suggestions");
                // Volley does not deliver responses for cancelled requests, so a slow reply for an
                // older prefix cannot overwrite the dropdown built for newer text.
                queue.cancelAll("suggestions");
                queue.add(getRequest);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle draws the menu icon on the toolbar and opens or closes the drawer when it is
        // tapped; the subclass adds work when the drawer opens.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                Log.d("drawer", "opened11111");
                Log.d("drawer", "open");

                // Drawer entries are rebuilt only when updateDrawerPlaylists is true. addPlaylist
                // and deletePlaylist set it back to true so that the next drawer open picks up
                // the change.
                Log.d("testing", Boolean.toString(updateDrawerPlaylists));

                if (updateDrawerPlaylists) {

                    NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
                    Menu m = navView.getMenu();

                    // The names are read straight from the database on every rebuild, so a
                    // playlist added while the drawer was closed appears on the next open.
                    ArrayList<String> playlists = YouTubeSqlDb.getInstance().getPlaylistNames();


                    // Playlists is loaded.
                    Log.d("xxx-playlists", playlists.toString());

                    for (int i = 0; i < playlists.size(); i++) {
                        Log.d("loop", playlists.get(i).toString());

                        // A name already in playlistState, from an earlier open or repeated within
                        // this list, is skipped, as is All My Music, so each name gets at most one
                        // menu item.
                        if (!playlistState.contains(playlists.get(i).toString()) && !playlists.get(i).equals("All My Music")) {

                            playlistState.add(playlists.get(i).toString());
                            // Arguments are no group, a new item id, no order, and title. No two
                            // entries share an id, which deletePlaylist removes by, and the ids
                            // never match createPlaylist or flyOutHome, so a tap on one lands in
                            // the playlist branch of onNavigationItemSelected.
                            m.add(Menu.NONE, View.generateViewId(), Menu.NONE, playlists.get(i).toString());

                        }

                    }

                    Log.d("playlistState", playlistState.toString());

                    // Cleared after a rebuild so later opens skip the database read until
                    // addPlaylist or deletePlaylist sets it again.
                    updateDrawerPlaylists = false;
                }



                Activity activity = Navigation.this;
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View view = activity.getCurrentFocus();
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (view == null) {
                    view = new View(Navigation.this);
                }
                // Opening the drawer hides the soft keyboard left up by the search box.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        };

        drawer.addDrawerListener(mDrawerToggle);
        // syncState matches the toolbar icon to whether the drawer starts open or closed.
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Item taps from the drawer reach onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }




    @Override
    public void onBackPressed() {

        Log.d("Back Button", "Clicked");


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does it move between pages
        // or leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            Log.d("Back---", "Drawer is Opened");
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Log.d("Back---", "Drawer is Closed");
            View homeInclude = findViewById(R.id.includeHome);

            // isShown is true only when the view and all of its ancestors are visible, so an
            // invisible home page or hidden parent counts as not shown.
            if (homeInclude.isShown()) {
                Log.d("Home is", "shown");
                // On the home page, back keeps its normal behaviour and finishes the activity.
                super.onBackPressed();

            } else {
                Log.d("Home is NOT", "shown");

                // Returning home here changes only the home and player pages; the playlist page,
                // the create-playlist page and the delete button keep their visibility.
                homeInclude.setVisibility(View.VISIBLE);
                View playerInclude = findViewById(R.id.includePlayerPage);
                playerInclude.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs before the menu is displayed, so the upgrade item is hidden
        // whenever premium is true at that moment.
        if (premium) {

            MenuItem item = menu.findItem(R.id.upgradeButton);
            item.setVisible(false);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true so the four known ids count as handled; any other id, such as the toolbar's
        // home button, is passed to the superclass.
        boolean handled = true;
        Log.d("Settings", "Clicked");
        int id = item.getItemId();

        Log.d("Item id", Integer.toString(id));

        if (id == R.id.contactButton) {
            Log.d("you selected", "contact");
            //Add Alert Dialog
            android.support.v7.app.AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertThemeGlee).create();
            alertDialog.setTitle("Contact");
            alertDialog.setIcon(R.mipmap.ic_launcher_elevate);
            // The version in the message is fixed text, not read from the package.
            alertDialog.setMessage(getString(R.string.app_name) + " 1.0\n\nWe love to hear from our users.\n\nLet us know if you need technical support, tell us what you love about Glee or what features would make your Glee experience even better.\n\nFind us on twitter @tunes_demo");

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tweet Us",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://twitter.com/tunes_demo"));
                            startActivity(i);
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

        } else if (id == R.id.upgradeButton){

            android.support.v7.app.AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertThemeGlee).create();
            alertDialog.setTitle("Upgrade to Premium Glee");

            alertDialog.setIcon(R.mipmap.ic_launcher_elevate);
            alertDialog.setMessage("\nFeatures & Benefits\n\n* $3.99 One Time Charge. \n* No more ads. Ever. \n* Stream Unlimited Music & Audio. \n");

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Go Premium",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obnera.glee&hl=en"));
                            startActivity(i);
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

            Log.d("you selected","to upgrade");
        }  else if (id == R.id.faqButton){
            Log.d("you selected", "contact");
            //Add Alert Dialog
            android.support.v7.app.AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertThemeGlee).create();
            alertDialog.setTitle("Frequently Asked Questions");
            alertDialog.setIcon(R.mipmap.ic_launcher_elevate);
            alertDialog.setMessage("\n\nWhat is Glee? \nGlee is a free music & audio streaming service. By leveraging the Macgyver API & YouTube API we are able to provide our users with a one of a kind music and audio experience.\n\n\nCan I download songs? \nNo, Glee does not have audio download capability.\n\nCan I share my playlists with friends?\nCurrently we only allow users to create and curate their own playlists.\n\nWhere does the music come from?\nOur music comes from YouTube. We also use Macgyver and other resources to provide the best search results possible.");



            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.dismiss();


                        }
                    });

            alertDialog.show();
            Log.d("you selected", "frequently asked question");

        } else if (id == R.id.backupButton) {

            // The backup item only writes a log line.
            Log.d("you selected", "to backup");


        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The item's toString text is taken as the playlist name; deletePlaylist later finds the
        // drawer item by comparing against the same text.
        String playlistName = item.toString();

        Log.d("xxx  Item Click", Integer.toString(id));
        Log.d("xxx  Item Click", playlistName);


        // Ids other than createPlaylist and flyOutHome fall to the last branch, so every item
        // added at runtime opens as a playlist.
        if (id == R.id.createPlaylist) {
            Log.d("Create Playlist", "Playlist");


            View homeInclude = findViewById(R.id.includeHome);
            homeInclude.setVisibility(View.INVISIBLE);

            View playlistPageInclude = findViewById(R.id.includePlaylistPage);
            playlistPageInclude.setVisibility(View.INVISIBLE);

            // Home and playlist pages are hidden before the create-playlist page is shown.
            View contentInclude = findViewById(R.id.includeCreatePlaylist);
            contentInclude.setVisibility(View.VISIBLE);

        } else if (id == R.id.flyOutHome) {

            View homeInclude = findViewById(R.id.includeHome);
            homeInclude.setVisibility(View.VISIBLE);

            View contentInclude = findViewById(R.id.includeCreatePlaylist);
            contentInclude.setVisibility(View.INVISIBLE);

            View playlistPageInclude = findViewById(R.id.includePlaylistPage);
            playlistPageInclude.setVisibility(View.INVISIBLE);

            ImageButton deletePlaylist = (ImageButton) findViewById(R.id.deletePlaylist);

            // The delete button belongs to the playlist page and is hidden on home.
            deletePlaylist.setVisibility(View.INVISIBLE);


        } else {

            ImageButton deletePlaylist = (ImageButton) findViewById(R.id.deletePlaylist);

            // The delete button is shown only on a playlist page, where currentPlaylist names what
            // it would delete.
            deletePlaylist.setVisibility(View.VISIBLE);

            View contentInclude = findViewById(R.id.includeCreatePlaylist);
            contentInclude.setVisibility(View.INVISIBLE);

            View homeInclude = findViewById(R.id.includeHome);
            homeInclude.setVisibility(View.INVISIBLE);

            View playlistPageInclude = findViewById(R.id.includePlaylistPage);
            playlistPageInclude.setVisibility(View.VISIBLE);

            // getDataSet also replaces livePlaylist with this playlist's ids, so a later
            // featured-song tap sends this list to the service.
            mAdapter = new MyRecyclerViewAdapter(getDataSet(playlistName));
            mRecyclerView.setAdapter(mAdapter);

            // Set after loading; deletePlaylist and the search click handlers read or clear it.
            currentPlaylist = playlistName;

            Log.d("--currentplaylist", currentPlaylist);
            Log.d("--liveplaylist", livePlaylist.toString());
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every branch closes the drawer; returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }





    @Override
    public void onPause(){
        Intent mServiceIntent = new Intent(this, TestService.class);
        // TestService is started on every pause, before the pause action.
        startService(mServiceIntent);

        // Leaving the foreground pauses playback and onResume sends play, so audio follows the
        // activity. Neither playState nor the stored state changes here, so the buttons may still
        // show the pause button until the next poll or tap.
        Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
        serviceIntent.setAction("action_pause");

        startService(serviceIntent);
        Log.d("ActivityPaused", "----");
        super.onPause();


    }

    /**
     * @param view Actual button that fires event
     */
    public void playPrevious(View view) {
        Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
        // Only the action is sent; the service picks the previous track itself, and playState is
        // not changed.
        serviceIntent.setAction("action_previous");

        startService(serviceIntent);
        Toast.makeText(this,"Previous",Toast.LENGTH_SHORT).show();
    }

    public void playNext(View view) {
        // Only the action is sent; the service picks the next track itself, and playState is not
        // changed.
        Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
        serviceIntent.setAction("action_next");

        startService(serviceIntent);
        Toast.makeText(this,"Next",Toast.LENGTH_SHORT).show();
    }




    /**
     * Hides the create and playlist pages and the delete button, then shows home; the player page
     * is not touched.
     */
    public void goHome(View view){
        Log.d("Home", "Go Home");
        View contentInclude = findViewById(R.id.includeCreatePlaylist);
        contentInclude.setVisibility(View.INVISIBLE);

        View playlistPageInclude = findViewById(R.id.includePlaylistPage);
        playlistPageInclude.setVisibility(View.INVISIBLE);

        ImageButton deletePlaylist = (ImageButton) findViewById(R.id.deletePlaylist);

        deletePlaylist.setVisibility(View.INVISIBLE);

        View homeInclude = findViewById(R.id.includeHome);
        homeInclude.setVisibility(View.VISIBLE);

    }

    public void pauseplayAction(View view) {

        Log.d("View", view.toString());

        final ImageButton floatPlay = (ImageButton) findViewById(R.id.floatPlay);

        final ImageButton floatPause = (ImageButton) findViewById(R.id.floatPause);

        // Branches on the field, not the database. With playState true it sends a pause, shows the
        // play button, and sets both the field and the stored state to false; with false it does
        // the reverse and sends play.
        if (playState) {

            Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
            serviceIntent.setAction("action_pause");
            startService(serviceIntent);


            floatPlay.setVisibility(View.VISIBLE);
            floatPause.setVisibility(View.INVISIBLE);
            Log.d("play State", playState.toString());
            playState = false;
            YouTubeSqlDb.getInstance().setPlayState(false);


        } else {

            Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
            serviceIntent.setAction("action_play");
            startService(serviceIntent);
            floatPlay.setVisibility(View.INVISIBLE);
            floatPause.setVisibility(View.VISIBLE);
            Log.d("play State", playState.toString());
            playState = true;
            YouTubeSqlDb.getInstance().setPlayState(true);
        }
    }

    /**
     * The name is passed exactly as typed, empty or not. Setting updateDrawerPlaylists makes the
     * next drawer open add it to the menu.
     */
    public void addPlaylist(View view){

        // The name comes from the create-playlist page's text box and is not trimmed or checked.
        EditText mEdit   = (EditText)findViewById(R.id.playlistName);

        YouTubeSqlDb.getInstance().addPlaylist(mEdit.getText().toString());

        YouTubeSqlDb.getInstance().printTableNames();

        YouTubeSqlDb.getInstance().readPlaylistNames();

        Toast.makeText(this, "Playlist \"" + mEdit.getText().toString() + "\" created.", Toast.LENGTH_SHORT).show();
        updateDrawerPlaylists = true;
        // After saving, the user goes back to the home page.
        goHome(view);

        if(premium == false) {

            // The interstitial is shown only if it has finished loading; otherwise creation goes
            // on without an ad.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    public void deletePlaylist(View view){

        // The toast is shown before the database call.
        Toast.makeText(this, "Playlist \"" + currentPlaylist + "\" has been deleted.", Toast.LENGTH_SHORT).show();


        // The playlist is found by currentPlaylist, the name of the playlist page that was opened
        // last.
        YouTubeSqlDb.getInstance().deletePlaylist(currentPlaylist);

        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        Menu m = navView.getMenu();

        Log.d("xmen size", Integer.toString(m.findItem(Menu.NONE).getSubMenu().size()));

        // The count is read once; the loop stops with break right after a removal, so the shrunken
        // menu is never indexed.
        final int count = m.size();

        for (int i = 0; i < count; i++) {
            Log.d("xmenu Item", m.getItem(i).toString());

            // A drawer item is matched by its text against currentPlaylist, the same text
            // onNavigationItemSelected took as the name.
            if(m.getItem(i).toString().equals(currentPlaylist)){

                // Dropping the name from playlistState lets a later playlist with the same name
                // get a new menu item.
                playlistState.remove(currentPlaylist);
                m.removeItem(m.getItem(i).getItemId());
                break;
            }
                updateDrawerPlaylists = true;

        }


        // After deletion the user returns home, where the delete button is hidden.
        goHome(view);
    }


    @Override
    protected void onResume(){
        Intent serviceIntent = new Intent(this, BackgroundAudioService.class);

        serviceIntent.setAction("action_play");
        // Play is sent on every resume, including the first one after onCreate, pairing with the
        // pause sent in onPause.
        startService(serviceIntent);

        // The item click listener is set only here, on the adapter current at resume time; an
        // adapter created later in onNavigationItemSelected gets one at the next onResume.
        super.onResume();
        // Set the item click listener on the adapter

        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(LOG_TAG, " Clicked on Item " + position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The play state poll and the request threads end with the activity.
        playStateTimer.cancel();
        // Stopping the queue halts its dispatcher threads, so requests still pending deliver
        // nothing to the destroyed activity.
        queue.stop();
        super.onDestroy();
    }






    /**
     * Reads the named playlist from the database and returns its videos in database order. As a
     * side effect it replaces livePlaylist with their ids, so livePlaylist always matches the list
     * shown most recently.
     */
    public ArrayList<YouTubeVideo> getDataSet(String playlistName) {

        ArrayList results = new ArrayList<YouTubeVideo>();


        Log.d("Adapter Update", playlistName);

        // init runs on every call, so this method also works before onCreate's own init call.
        YouTubeSqlDb.getInstance().init(this);



        Log.d("my function", YouTubeSqlDb.getInstance().readPlaylist(playlistName).toString());


        // readPlaylist is called twice, once for the log above and once here; this second result
        // is the one used.
        ArrayList<YouTubeVideo> playlistVideos = YouTubeSqlDb.getInstance().readPlaylist(playlistName);

        Log.d("playlist songs", playlistVideos.toString());

        // Cleared first so ids from the previously loaded playlist do not remain; an empty
        // playlist leaves it empty.
        livePlaylist.clear();
        for (int index = 0; index < playlistVideos.size(); index++) {


            // index always equals the current size, so add(index, ...) appends: index 0 goes into
            // the empty list, index 1 after it, and so on.
            livePlaylist.add(index, playlistVideos.get(index).getId());
            Log.d("Specific item", playlistVideos.get(index).toString());
            Random r = new Random();
            int randomValue = r.nextInt(605 - 5) + 5;

            Log.d("adapter index", Integer.toString(index));

            // results grows by the same append pattern, so results and livePlaylist stay in the
            // same order, one id per video.
            results.add(index, playlistVideos.get(index));
        }

        Log.d("results", results.toString());
        return results;
    }

}
