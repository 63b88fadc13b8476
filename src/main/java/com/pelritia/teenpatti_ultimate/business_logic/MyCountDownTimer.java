/*
 * Runs an Android CountDownTimer whose ticks write the seconds left either into an AlertDialog's
 * message or into a TextView. Which one depends on whether the constructor set alert. At the end
 * it dismisses the alert, or hides the TextView, or for SIDE_SHOW dismisses the stored Dialog. A
 * timer built by the Activity constructor also calls the activity back with its label. Fields a
 * constructor does not set stay null, so each constructor supports only some of the paths in
 * onTick and onFinish.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down in a TextView, or for SIDE_SHOW also closes a dialog at the end; built with an
 * AlertDialog it counts down in the alert's message and dismisses the alert at the end. The type is
 * GAME_START, PLAY_INTERVAL or SIDE_SHOW.
 */
public class MyCountDownTimer extends CountDownTimer {
      
    public static final int GAME_START = 0;     
    public static final int PLAY_INTERVAL = 1;
    public static final int SIDE_SHOW = 2;

    TextView tvCountDownTimer;
    int type;
    String message;
    Dialog dialog;
    AlertDialog.Builder builder;
    AlertDialog alert;
    
	public interface OnCountDownTimerCompleteListener {
	    public void onCountDownTimerCompleteListener(String label);
	}		
    
	String responseLabel = "";	
	Context context;	
	OnCountDownTimerCompleteListener onCountDownTimerCompleteListener;	
	
	/**
	 * alert must not be null here, because with no alert and no TextView a tick would take the
	 * TextView path.
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval, AlertDialog.Builder builder, AlertDialog alert, String message, int type) {
		super(millisInFuture, countDownInterval);
		
		this.builder = builder;
		this.alert = alert;
		this.message = message;
		this.type = type;
	}
	
    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tvCountDownTimer, int type) {
        super(millisInFuture, countDownInterval);
        
        this.tvCountDownTimer = tvCountDownTimer;
        this.type = type;
    }
    
    /**
     * Only this constructor sets dialog, so a SIDE_SHOW timer must be built with it for onFinish
     * to have a dialog to close.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tvCountDownTimer, int type, Dialog dialog) {
        super(millisInFuture, countDownInterval);
        
        this.tvCountDownTimer = tvCountDownTimer;
        this.type = type;
        this.dialog = dialog;
    }
	
	/**
	 * Only this constructor sets a listener and responseLabel; responseLabel must not be null,
	 * because onFinish calls equals on it.
	 */
	public MyCountDownTimer(Activity activity, String responseLabel, long millisInFuture, long countDownInterval, TextView tvCountDownTimer, int type) {
		super(millisInFuture, countDownInterval);
		// The activity must implement OnCountDownTimerCompleteListener
		onCountDownTimerCompleteListener = (OnCountDownTimerCompleteListener) activity;
				
		this.responseLabel = responseLabel; 
		this.context = activity;		
		this.tvCountDownTimer = tvCountDownTimer;
		this.type = type;
    } 
 
    @Override
    public void onTick(long millisUntilFinished) {
       	String strCountDownTimer;
    	// Shows one second less than remains: with 4999 ms left, 4999 / 1000 = 4, minus 1 gives 3.
    	long seconds = (millisUntilFinished / 1000) - 1;

        if(alert != null){
        	alert.setMessage(message + " (" + seconds + " seconds)");
        }else if(type != SIDE_SHOW){
        	tvCountDownTimer.setVisibility(View.VISIBLE);
	        // GAME_START gets a sentence and PLAY_INTERVAL only the number; when seconds is above
	        // 1, the plural text below replaces the singular wording written here.
	        strCountDownTimer = (type == GAME_START ? "Game will start within " + seconds + " second..." : seconds ) + "";     	        
	        tvCountDownTimer.setText(strCountDownTimer);	        
	        
			if (seconds > 1) {
				strCountDownTimer = (type == GAME_START ? "Game will start within " + seconds + " seconds..." : seconds ) + "";
				tvCountDownTimer.setText(strCountDownTimer);
			}
		}else{
			// SIDE_SHOW shows a compact form such as 3s.
			tvCountDownTimer.setText(seconds+"s");          
		}
    }
 
    @Override
    public void onFinish() {    	
    	if(alert != null){
    		alert.dismiss();
    	}else if(type != SIDE_SHOW){
    		tvCountDownTimer.setVisibility(View.INVISIBLE);
	    	// The other constructors leave responseLabel empty, so only timers built with an
	    	// Activity and a non-empty label call back.
	    	if(!responseLabel.equals(""))
	    		onCountDownTimerCompleteListener.onCountDownTimerCompleteListener(responseLabel);
    	}else{
    		// SIDE_SHOW with a TextView closes the Dialog given to its constructor.
    		dialog.dismiss();
    	}
    	cancel();
    }    
}
