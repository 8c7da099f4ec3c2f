/*
 * Shows a titled alert for a measurement id, with a Ok button, and dismisses it by itself after
 * five seconds. The constructor picks the message from string resources by the id's suffix; go()
 * builds, shows and times the dialog.
 */
package org.zalrora.avatar3d;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import org.zalrora.avatar3d.activity.ActivityKernel;

public class MedidaPopup {
	
	/**
	 * Delay in milliseconds before go() dismisses the dialog: 5000 ms is 5 s.
	 */
	private final static int TIME_TO_VISION = 5000;
	
	private ActivityKernel popupActivity;
	private String popupTitle;
	private String popupMessage;
	
	public MedidaPopup(ActivityKernel argActivity, String argID) {
		
		this.popupActivity = argActivity;
		// A null argID throws NullPointerException here.
		this.popupTitle = new String(argID);
		
		// Order matters: "MBH" and "LBH" are tested before "BH", since both also end in "BH". For
		// example, "XMBH" gets MBH_long. An id with no known suffix uses the id itself as the
		// message.
		if (argID.endsWith("FL"))
			this.popupMessage = popupActivity.getString(R.string.FL_long);
		else if (argID.endsWith("TP")) 
			this.popupMessage = popupActivity.getString(R.string.TP_long);
		else if (argID.endsWith("TA")) 
			this.popupMessage = popupActivity.getString(R.string.TA_long);
		else if (argID.endsWith("TG")) 
			this.popupMessage = popupActivity.getString(R.string.TG_long);
		else if (argID.endsWith("TH")) 
			this.popupMessage = popupActivity.getString(R.string.TH_long);
		else if (argID.endsWith("TW")) 
			this.popupMessage = popupActivity.getString(R.string.TW_long);
		else if (argID.endsWith("P1M")) 
			this.popupMessage = popupActivity.getString(R.string.P1M_long);
		else if (argID.endsWith("P5M")) 
			this.popupMessage = popupActivity.getString(R.string.P5M_long);
		else if (argID.endsWith("BP")) 
			this.popupMessage = popupActivity.getString(R.string.BP_long);
		else if (argID.endsWith("BA")) 
			this.popupMessage = popupActivity.getString(R.string.BA_long);
		else if (argID.endsWith("BG")) 
			this.popupMessage = popupActivity.getString(R.string.BG_long);
		else if (argID.endsWith("MBH")) 
			this.popupMessage = popupActivity.getString(R.string.MBH_long);
		else if (argID.endsWith("LBH")) 
			this.popupMessage = popupActivity.getString(R.string.LBH_long);
		else if (argID.endsWith("BH")) 
			this.popupMessage = popupActivity.getString(R.string.BH_long);
		else if (argID.endsWith("BW")) 
			this.popupMessage = popupActivity.getString(R.string.BW_long);
		else if (argID.endsWith("IG")) 
			this.popupMessage = popupActivity.getString(R.string.IG_long);
		else if (argID.endsWith("IH")) 
			this.popupMessage = popupActivity.getString(R.string.IH_long);
		else if (argID.endsWith("IW")) 
			this.popupMessage = popupActivity.getString(R.string.IW_long);
		else if (argID.endsWith("NP")) 
			this.popupMessage = popupActivity.getString(R.string.NP_long);
		else if (argID.endsWith("NH")) 
			this.popupMessage = popupActivity.getString(R.string.NH_long);
		else if (argID.endsWith("HW")) 
			this.popupMessage = popupActivity.getString(R.string.HW_long);
		else if (argID.endsWith("IHG")) 
			this.popupMessage = popupActivity.getString(R.string.IHG_long);
		else if (argID.endsWith("AA")) 
			this.popupMessage = popupActivity.getString(R.string.AA_long);
		else 
			this.popupMessage = new String(argID);
	}
	
	/**
	 * Must run on a thread with a Looper, because the no-argument Handler binds to the calling
	 * thread's Looper and throws without one.
	 */
	public void go() {
		
		// The popup closes itself after TIME_TO_VISION milliseconds
		AlertDialog.Builder builder = new AlertDialog.Builder(popupActivity)
		.setTitle(popupTitle)
		.setMessage(popupMessage);
		String TRANSLATE_IDS_STRING_YES_RAW_RESOURCE = new String("Ok");
		builder.setPositiveButton(TRANSLATE_IDS_STRING_YES_RAW_RESOURCE, new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		        dialog.dismiss();
		    }
		});
		
		final AlertDialog alert = builder.create();
		alert.show();
		
		final Handler handler  = new Handler();
		final Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
		        // The check skips dismiss when the dialog is no longer showing.
		        if(alert.isShowing()){

		            alert.dismiss();
		        }
		    }

		};

		// Any dismissal, by Ok, by back or by the timer, removes the pending runnable, so it never
		// runs after the dialog has closed.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
		    public void onDismiss(DialogInterface dialog) {
		        handler.removeCallbacks(runnable);

		    }
		});

		// Scheduled last, after the dismiss listener is in place, so a close at any point removes
		// it.
		handler.postDelayed(runnable, TIME_TO_VISION);
	}
	
	

}
