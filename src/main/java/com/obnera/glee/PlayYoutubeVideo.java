/*
 * Declares an empty activity with no behaviour beyond AppCompatActivity's.
 */
package com.obnera.glee;

import android.support.v7.app.AppCompatActivity;

public class PlayYoutubeVideo extends AppCompatActivity {
}
