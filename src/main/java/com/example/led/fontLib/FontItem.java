/*
 * Per-row download state for the font list: the row's current views, its labels and the Future of
 * its download. state goes from STATE_IDLE (0) to STATE_DOWNLOADING (1) on a button click and to
 * STATE_DONE (2) when completion is handled. FontAdapter switches on these same numbers.
 */
package com.example.led.fontLib;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.Future;

//字体项
public final class FontItem
{
	  public String buttonLabel;
	  public int state;
	  final FontListView owner;
	  public Button button;
	  public final int STATE_DONE;
	  public final int STATE_DOWNLOADING;
	  public final int STATE_IDLE;
	  public Future task;
	  public TextView nameView;
	  public String displayName;
	  public ProgressBar progressBar;

	  public FontItem(FontListView owner)
	  {
		this.owner = owner;
	    STATE_IDLE = 0;
	    STATE_DOWNLOADING = 1;
	    STATE_DONE = 2;
	    nameView = null;
	    button = null;
	    progressBar = null;
	    displayName = null;
	    buttonLabel = null;
	    state = STATE_IDLE;
	    task = null;
	  }
}
