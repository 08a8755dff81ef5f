/*
 * Runs an activity whose autocomplete field is filled from a remote suggestion service as the user
 * types. Each text change sends a Volley GET for the current text and first cancels any pending
 * suggestion request, so only the newest query's response reaches the listener. The suggestions in
 * that response are filtered and put into a fresh adapter on the field. The activity's single
 * request queue is created in onCreate and stopped in onDestroy.
 */
package com.obnera.glee;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class TypeAhead extends AppCompatActivity {
    private static final String[] COUNTRIES = new String[]{
            "Belgium", "France", "Italy", "Germany", "Spain", "Gerry", "Gertrude", "Gerber"
    };
    /**
     * The one request queue of this activity, stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_ahead);
        queue = Volley.newRequestQueue(this);
        AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);

        textView.addTextChangedListener(new TextWatcher() {
            int count = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                Log.d("Your text changed", "Your text changed");
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());

                // The text is percent-encoded, so typing "rock n" sends q=rock%20n after the
                // suggest_url base and the client parameter.
                String url = getString(R.string.suggest_url) + "?client=android&q=" + Uri.encode(s.toString());

                JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("Response", response.toString());
                                // Collect suggestions of at least four characters
                                List<String> allMatches = new ArrayList<String>();
                                // The suggestions are the response's second element, after the
                                // typed query: ["test",["testing","te"],...] yields testing, and
                                // drops te.
                                JSONArray suggestions = response.optJSONArray(1);
                                // A response without an array at index 1 leaves the list empty, so
                                // the field gets an empty adapter.
                                for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
                                    if (suggestions.optString(i).length() >= 4) {
                                        allMatches.add(suggestions.optString(i));
                                    }
                                }
                                Log.d("regex array", allMatches.toString());
                                String[] matches = allMatches.toArray(new String[allMatches.size()]);
                                Log.d("array---", Arrays.toString(matches));
                                // A new adapter replaces the previous one on each response, so the
                                // old suggestions are discarded.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TypeAhead.this, android.R.layout.simple_dropdown_item_1line, matches);
                                AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
                                textView.setAdapter(adapter);
                                textView.setMaxLines(10);
                                // A threshold of 1 lets the dropdown open once a single character
                                // has been typed.
                                textView.setThreshold(1);
                                adapter.notifyDataSetChanged();
                                Log.d("RAN AND UPDATED", Arrays.toString(matches));
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, and the field keeps whatever adapter it
                        // already had.
                        Log.d("Error.Response", "");
                    }
                }
                );
                getRequest.setTag("suggestions");
                // Cancelling by tag before adding drops any earlier request that is still queued
                // or in flight, so its response is never delivered and cannot overwrite newer
                // suggestions.
                queue.cancelAll("suggestions");
                queue.add(getRequest);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request threads end with the activity.
        queue.stop();
        super.onDestroy();
    }
}
