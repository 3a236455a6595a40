package com.synerex.mobile.metting.view;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller of the video player; useFastForward false leaves out the fast-forward and
 * rewind buttons.
 */
public class CustomMediaController extends MediaController {

	public CustomMediaController(Context context, boolean useFastForward) {
		// useFastForward is passed to MediaController unchanged; nothing else is customized.
		super(context, useFastForward);
	}
}
