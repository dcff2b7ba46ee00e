/*
 * Lists music files from the external and internal media stores and returns the tapped file's path
 * to the caller. It queries both stores, keeps paths ending in "mp3", and builds display names at
 * matching indexes so a list position leads straight to its path. While this screen is in front it
 * pauses the mixer's deck and loop players and restarts on resume only those it paused.
 */
package media.dev.djmusicmixer.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

import media.dev.djmusicmixer.R;

public class ListViewActivity extends Activity{

 // Declare Variables
 ListView listView;

 String selectedPath;
 OnItemClickListener itemClickListener = new ItemClickListener(this);
 Vector<String> displayNames = new Vector<>();
 Vector<String> mediaPaths = new Vector<>();
 int selectedIndex = 0;

 /**
  * Adds a "limit" query parameter only when limit is positive. Returns null instead of a cursor
  * when there is no resolver or the provider throws UnsupportedOperationException.
  */
 public static Cursor myquery(Context context, Uri uri, String[] projection,
                              String selection, String[] selectionArgs, String sortOrder, int limit) {

  try {
   ContentResolver resolver = context.getContentResolver();
   if (resolver == null) {
    return null;
   }
   if (limit > 0) {
    uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
   }
   return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
  } catch (UnsupportedOperationException ex) {
   return null;
  }

 }

 /** Called when the activity is first created. */
 @Override
public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    WindowManager.LayoutParams.FLAG_FULLSCREEN);
  setContentView(R.layout.list_view_activity);

  // The projection order puts the file path in column 1, which the loops below read.
  Cursor sdcard_cursor = myquery(this,
    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
      BaseColumns._ID, MediaStore.MediaColumns.DATA
    }, MediaStore.Audio.Media.IS_MUSIC + " != 0 ", null, null, 0);

  Cursor phone_cursor = myquery(this,
    MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
      BaseColumns._ID, MediaStore.MediaColumns.DATA
    }, MediaStore.Audio.Media.IS_MUSIC + " != 0 ", null, null, 0);
  
  // External entries are added before internal ones, so they come first in the list.
  if (sdcard_cursor != null) {
      for (int i = 0; i < sdcard_cursor.getCount(); i++) {
       sdcard_cursor.moveToPosition(i);
       String str = sdcard_cursor.getString(1);
       // The match is case-sensitive and needs no dot: "a.mp3" passes, "a.MP3" does not.
       if(str.endsWith("mp3"))
       {
        mediaPaths.addElement(str);

       }

      }
      sdcard_cursor.close();
     }
      
     if (phone_cursor != null) {
      for (int i = 0; i < phone_cursor.getCount(); i++) {
       phone_cursor.moveToPosition(i);
       String str = phone_cursor.getString(1);
       if(str.endsWith("mp3"))
       {
        mediaPaths.addElement(str);
       }

      }
      phone_cursor.close();
     }
     
    
   for (int index = 0; index < mediaPaths.size(); index ++)
   {
     // Keeps the text after the last slash: "/sdcard/Music/a.mp3" shows as "a.mp3". With no slash,
     // lastIndexOf gives -1, so the whole path is kept.
     displayNames.addElement(mediaPaths.get(index).substring(mediaPaths.get(index).lastIndexOf("/")+1));   
   }
  
   

  listView = findViewById(R.id.listView1);

  // Binds the Adapter to the ListView
  listView.setAdapter(new ArrayAdapter<String>(ListViewActivity.this,android.R.layout.simple_list_item_1,displayNames));

  listView.setOnItemClickListener(itemClickListener);

  // With no matches the list stays empty and selectedPath stays null.
  if(mediaPaths.isEmpty()){
   Toast.makeText(ListViewActivity.this, "no media found",
     Toast.LENGTH_LONG).show();
   return;
  }

  selectedPath = mediaPaths.elementAt(selectedIndex);
  if(selectedPath.length()==0){return;}

 }

 @Override
public void onDestroy()
 {
  super.onDestroy();
 }


 class ItemClickListener implements OnItemClickListener
 {
  final ListViewActivity instance;

  ItemClickListener(ListViewActivity instance) {
   this.instance = instance;

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View layout, int index, long id) {

   // Amounts to mediaPaths.elementAt(index). This works because displayNames and mediaPaths share
   // indexes.
   for (int i = 0; i < instance.mediaPaths.size(); i++) {
    if (i == index) {
     instance.selectedPath = instance.mediaPaths
       .elementAt(i);


     Intent intent = new Intent();
     // The caller reads the chosen path from the "url" extra.
     intent.putExtra("url", instance.selectedPath);
     instance.setResult(RESULT_OK, intent);
     instance.finish();


     return;
    }
   }

  }
 }

 @Override
public void onPause(){
  // Only players that are playing are paused and flagged. This keeps onResume from starting tracks
  // that were already stopped.
  for (int i = 0; i < DjMixerActivity.deckPlayers.length; i++){
   if (DjMixerActivity.deckPlayers[i].isPlaying()){
    DjMixerActivity.deckPlayers[i].pause();
    DjMixerActivity.deckResumeFlags[i] = true;
   }
  }
   
  for (int i = 0; i < DjMixerActivity.loopPlayers.length; i++){
   if (DjMixerActivity.loopPlayers[i].isPlaying()){
    DjMixerActivity.loopPlayers[i].pause();
    DjMixerActivity.loopResumeFlags[i] = true;
   }
  }
  super.onPause();
 }
 @Override
public void onResume(){
  super.onResume();
  // Restarts the flagged players and clears each flag, so a later resume does not start them
  // again.
  for (int i = 0; i < DjMixerActivity.deckPlayers.length; i++)
   if (DjMixerActivity.deckResumeFlags[i]){
    DjMixerActivity.deckPlayers[i].start();
    DjMixerActivity.deckResumeFlags[i] = false;
   }
   
  for (int i = 0; i < DjMixerActivity.loopPlayers.length; i++)
   if (DjMixerActivity.loopResumeFlags[i]){
    DjMixerActivity.loopPlayers[i].start();
    DjMixerActivity.loopResumeFlags[i] = false;
   }
 }

}
