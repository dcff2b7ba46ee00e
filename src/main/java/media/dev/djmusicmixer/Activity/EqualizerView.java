/*
 * Shows a full-screen equalizer for an audio session whose id arrives as an intent extra, and ties
 * one seek bar to each equalizer band. init creates the Equalizer, sets each bar from the current
 * band level plus 1500, and only then registers the listener. Moving a bar maps its id back to a
 * band index and writes progress minus 1500 as the new level. A missing session id ends the
 * activity at once with RESULT_OK.
 */
package media.dev.djmusicmixer.Activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import media.dev.djmusicmixer.R;

public class EqualizerView extends Activity
implements SeekBar.OnSeekBarChangeListener
{

  private Equalizer mEqualizer;
  final String logTag = "myLogs";
  /**
   * Band counter for the logging loop in init; it starts at 0 and advances with the loop variable,
   * so it names the same band.
   */
  short bandIndex = 0;
  int audioSessionId;
  int[] bandFreqRange = new int[2];
  short[] bandLevelRange = new short[2];
  MediaPlayer mediaPlayer;
  int numBands; 
  /**
   * Band x is driven by the bar whose id is seekBarIds[x]; onProgressChanged uses this same order
   * to find the band.
   */
  final int[] seekBarIds = new int[] { R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5}; 
  SeekBar[] seekBars;

 @Override
public void onCreate(Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);

  // Hide the title bar and the status bar.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.equalizer_view);
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
  init();
  
 }

 @Override
public void onDestroy()
 {
  super.onDestroy();
 }

 @Override
public void onPause()
 {
  if(mediaPlayer!=null)
  {
	  
   mediaPlayer.release();
   mediaPlayer = null;
  }
  super.onPause();
 }
 
 private void init(){

	    // -1 is the fallback for an absent extra and means no session to attach to.
	    audioSessionId = getIntent().getIntExtra(DjMixerActivity.pack+"audioSessionId", -1);
	    Log.d(logTag, "id = " + audioSessionId);
	    if (audioSessionId == -1) 
	    {
	     this.setResult(RESULT_OK);
	     this.finish();
	     return;
	    }
	    // Priority 0 on the given session; the effect stays disabled until setEnabled(true) below.
	    mEqualizer = new Equalizer(0, audioSessionId);
	    numBands = mEqualizer.getNumberOfBands();
	    seekBars = new SeekBar[numBands]; 
	    for(int x=0; x<numBands; x++){
	     seekBars[x] = findViewById(seekBarIds[x]);
	     // The level is shifted by 1500 so the bar's progress can stay non-negative; a level of
	     // -300 shows as progress 1200. The progress is set before the listener is attached, so
	     // this does not call back into setBandLevel.
	     seekBars[x].setProgress(mEqualizer.getBandLevel((short)x)+1500);
	     seekBars[x].setOnSeekBarChangeListener(this);
	    }
	    bandLevelRange=mEqualizer.getBandLevelRange();
	    Log.d(logTag, "band level range:" + bandLevelRange[0] + " " + bandLevelRange[1]);
	    for (short i=0;i<mEqualizer.getNumberOfBands();i++)
	    {
	     bandFreqRange=mEqualizer.getBandFreqRange(bandIndex);
	     Log.d(logTag, "band " + i + " range:" + mEqualizer.getBandFreqRange(bandIndex)[0]+ " "
	      + mEqualizer.getBandFreqRange(bandIndex)[1]);
	     Log.d(logTag, "band " + i + " level:" + mEqualizer.getBandLevel(bandIndex));
	     bandIndex++;
	    }
	    Log.d(logTag, "enabled = " + mEqualizer.getEnabled());
	    mEqualizer.setEnabled(true);
	    Log.d(logTag, "enabled = " + mEqualizer.getEnabled());
	  
     }
 // Click event on button
 public void Back(View v)
 {
  this.setResult(RESULT_OK);
  this.finish();
 }
 
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
 for(int x=0; x<numBands; x++)
  if(seekBar.getId()==seekBarIds[x]){
   Log.d(logTag, "i="+x);
   // Reverses the init offset: progress 1200 gives a band level of -300.
   mEqualizer.setBandLevel((short)x, (short)(progress-1500));
   return;
  }

}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
}



 @Override
public void onResume()
 {
  super.onResume();
 }
}
