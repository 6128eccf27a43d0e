/*
 * Keeps the app's usage bookkeeping in SharedPreferences and builds a few small dialogs on top of
 * it. Launch, capture and collage-unlock state live in several separate preference files, each
 * read and updated by a pair of record or check methods that count launches per elapsed 24-hour
 * span or per calendar date. The rating dialog ties star taps, an OK button and a set of toggle
 * rows together through the shared static selectedStars and through view visibility. It then
 * either opens the store page or logs feedback events. A progress helper runs a task on a new
 * thread and posts the dialog dismissal back through a Handler.
 */
package com.melnetor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetor.filter.R;
import com.stylish.stycam.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppUsageUtil {
	
	/**
	 * Blocks the caller until t ends; a null thread returns at once. If the wait is interrupted,
	 * the trace is printed and the method returns without waiting further.
	 */
	public static void waitForThread(Thread t) {
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	    
	}
	
	/**
	 * Has no methods; recordFilterLaunch takes one as a parameter but the shown code never calls
	 * it.
	 */
	public static interface LaunchCallback {
	}
	
	/**
	 * Runs a task on a worker thread and then closes the progress dialog by posting a second
	 * Runnable to the given Handler, so the dialog is touched on the handler's looper rather than
	 * the worker.
	 */
	private static class DismissingRunnable implements Runnable {
		private final Dialog dialog;
		private final Activity activity;
		private final Runnable task;
		private final Handler handler;
		
		public DismissingRunnable(Activity activity, Runnable task, Dialog dialog, Handler handler) {
			this.dialog = dialog;
			this.task = task;
			this.handler = handler;
			this.activity = activity;
		}
		
		@Override
		public void run() {
			try {
				task.run();
			} finally {
				// In a finally block so the dialog is dismissed even when the task throws.
				handler.post(dismissTask);
			}
		}
		
		/**
		 * The activity and dialog are read only when this runs, after the task has finished.
		 */
		private final Runnable dismissTask = new Runnable() {
			@Override
			public void run() {
				// Skips the dismiss once the activity is finishing or the dialog has no window,
				// since there is nothing left to close; any exception from dismiss is swallowed.
				if (activity.isFinishing() || dialog.getWindow() == null) {
					return;
				}
				try {
					dialog.dismiss();
				} catch (Exception ignore) {}
			}
		};
	}
	
	/**
	 * The dialog is shown before the thread starts, so it is on screen for the whole run. It is
	 * not cancelable, so only DismissingRunnable closes it. If building or showing the dialog
	 * throws, the exception is swallowed and the task is never run.
	 */
	public static void showProgressAndRun(Activity activity, Runnable task, Handler handler) {
		try {
			Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
			dialog.setContentView(R.layout.camera_panel_progress);
			dialog.setCancelable(false);
			dialog.show();
			new Thread(new DismissingRunnable(activity, task, dialog, handler)).start();
		} catch (Exception ignore) {}
	}	
	
	/**
	 * Returns true as soon as any network entry reports CONNECTED. A missing service, a null array
	 * or any exception leaves the result false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager c = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (c != null) {
				NetworkInfo[] info = c.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED ) { 
							return true;
						}
					}   
				}
			}
		} catch (Exception e) {}
		return available;
	}
	
	private static final String FILTER_LAUNCH_PREF = "isFilterUnlocked";
	private static final String LAUNCH_FILTER_COUNT_PER_DAY = "launchFilterCountByDay";
	private static final String LAUNCH_FILTER_COUNT = "launchFilterCount";
	private static final String LAST_FILTER_LAUNCH_TIME = "lastFilterLaunchTime";
	private static final String IS_FILTER_UNLOCKED = "isFilterUnlocked";
	
    /**
     * Counts filter launches in the FILTER_LAUNCH_PREF file. A stored time of 0 marks the first
     * call. Later calls stop early once the unlock flag is true; otherwise they bump the total
     * count and adjust the per-day count from the elapsed time since the last launch.
     */
    public static void recordFilterLaunch(Context context, LaunchCallback callback) {
    	SharedPreferences preferences = context.getSharedPreferences(FILTER_LAUNCH_PREF, Context.MODE_PRIVATE);
    	long lastLaunchTime = preferences.getLong(LAST_FILTER_LAUNCH_TIME, 0);
    	SharedPreferences.Editor editor = preferences.edit();
    	
		// This write sits in the same editor, so it is saved only by one of the apply calls below;
		// on the early return for an unlocked state it is dropped.
		if(AppConfig.getInstance().isEnabled("newFilterNameListNew")){
			editor.putString("newFilterNameList", "Aurora;Belle;Elsa;Ariel");
		}
        // First call: store the time, a count of 1 and a false unlock flag. The per-day counter is
        // not written, so later reads fall back to its default of 1.
        if (lastLaunchTime == 0) {
        	//first launch APP
        	editor.putLong(LAST_FILTER_LAUNCH_TIME, System.currentTimeMillis());
        	editor.putInt(LAUNCH_FILTER_COUNT, 1);
        	editor.putBoolean(IS_FILTER_UNLOCKED, false);
        	editor.apply();
        	return;
        }
        
        boolean unlocked = preferences.getBoolean(IS_FILTER_UNLOCKED, false);
        if (unlocked) {
        	return;
        }
        
        long now = System.currentTimeMillis();
        // The default of 1 matches the value stored on the first launch, so the second launch
        // yields 2.
        int launchs = preferences.getInt(LAUNCH_FILTER_COUNT, 1) + 1;
        int launchsPerDay = preferences.getInt(LAUNCH_FILTER_COUNT_PER_DAY, 1);
        
        // Spans are whole 24-hour periods since the last launch. If the last launch was at time t,
        // then t+30h gives span 1 and raises the per-day count. A time of t+5h gives span 0 and
        // leaves it alone. A time of t+50h gives span 2 and resets it to 1.
        if (isNextDay(lastLaunchTime, now)) {
        	launchsPerDay++;
        	editor.putInt(LAUNCH_FILTER_COUNT_PER_DAY, launchsPerDay);
        } else if (!isSameDay(lastLaunchTime, now)) {
        	editor.putInt(LAUNCH_FILTER_COUNT_PER_DAY, 1);
        }
        
        editor.putInt(LAUNCH_FILTER_COUNT, launchs);
        
        // The stored time moves on every counted launch, so each span is measured from the
        // previous launch, not from the first.
        editor.putLong(LAST_FILTER_LAUNCH_TIME, now);
        editor.apply();
    }
    
    /**
     * Re-applies each collage unlock whose flag is already saved. setCollageUnlocked rewrites the
     * flag and runs the matching manager callback again.
     */
    public static void applyCollageUnlocks(Context context) {
    	if (isCollageUnlocked(context, 1)) {
    		setCollageUnlocked(context, 1);
    	}
    	if (isCollageUnlocked(context, 2)) {
    		setCollageUnlocked(context, 2);
    	}
    }
    
    /**
     * Only types 1 and 2 map to a stored flag; any other type returns false.
     */
    public static boolean isCollageUnlocked(Context context, int type) {
		SharedPreferences preferences = context.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
		boolean unlocked = false;
		switch (type) {
		case 1: // unlocked via Facebook
			unlocked = preferences.getBoolean("isCollageFaceBookUnlocked", false);
			break;
		case 2:	// unlocked via share
			unlocked = preferences.getBoolean("filterShareToUnlock", false);
			break;
		}
		return unlocked;
    }
    
    /**
     * The flag is applied before the manager callback runs. Types other than 1 and 2 do nothing.
     */
    public static void setCollageUnlocked(Context context, int type) {
		SharedPreferences preferences = context.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
		switch (type) {
		case 1:
			preferences.edit().putBoolean("isCollageFaceBookUnlocked", true).apply();
			com.melnetor.collage.CollageManager.getInstance(context).onUnlocked();
			break;
		case 2:
			preferences.edit().putBoolean("filterShareToUnlock", true).apply();
			com.melnetor.filter.FilterManager.unlockShareFilters();
			break;
		}
    }
    
    /**
     * Divides the elapsed milliseconds by one day (86,400,000) with long division, which truncates
     * toward zero. A gap of 24h to just under 48h counts as the next day, whatever the clock dates
     * are.
     */
    private static boolean isNextDay(long lastTime, long nextTime) {
    	long daysSpan = (nextTime - lastTime) / (60 * 60 * 24 * 1000);
    	return daysSpan == 1;
    }
    
    /**
     * Any gap under 24 hours gives span 0, and so does a backward gap of under 24 hours. For
     * example, -5h truncates to 0 and also reads as the same day.
     */
    private static boolean isSameDay(long lastTime, long nextTime) {
    	long daysSpan = (nextTime - lastTime) / (60 * 60 * 24 * 1000);
    	return daysSpan == 0;
    }  
    
	/**
	 * Adds one to the stored count on every call. The default of 1 means the first call stores 2.
	 */
	public static void incrementLikeAppLaunchCount(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("likeapp20151130", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int count = preferences.getInt("launchCountIn7days", 1) + 1;
		editor.putInt("launchCountIn7days", count);
		editor.apply();
	}
	
	/**
	 * Marks the current calendar date, formatted in the default time zone, as a true key in the
	 * given preferences. A second call on the same date rewrites the same key.
	 */
	public static void recordRateDialogShown(SharedPreferences preferences)
	{
		String format = "yyyy:MM:dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		String dateStr = sdf.format(currentDate);
		SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(dateStr, true);
        editor.apply();
	}
	/**
	 * Static, so one value is shared by every rating dialog. 0 means no star has been tapped yet,
	 * and showRateDialog resets it on each show.
	 */
	private static int selectedStars=0;
	/**
	 * Builds and shows the rating dialog. Star taps set selectedStars and swap texts and images,
	 * and the OK handler branches on that value. The row toggles store their choices as view
	 * visibility, and the submit handler reads them back and logs them.
	 */
	public static void showRateDialog(final Activity activity, boolean singleOneLess)
	{
		final SharedPreferences preferences = activity.getSharedPreferences("likeapp20151130", Context.MODE_PRIVATE);
		final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
		dialog.setContentView(com.camera.stylish.R.layout.ah);

        selectedStars=0;
		//Star
		final RelativeLayout starsLayout = (RelativeLayout) dialog.findViewById(com.camera.stylish.R.id.lb);
		//Text Views
		final TextView okButton = (TextView) dialog.findViewById(com.camera.stylish.R.id.ly);
		final TextView starHintText = (TextView) dialog.findViewById(com.camera.stylish.R.id.ll);
		final TextView subTitleText = (TextView) dialog.findViewById(com.camera.stylish.R.id.lm);
		final TextView starHintText2 = (TextView) dialog.findViewById(com.camera.stylish.R.id.lo);
		final TextView starHintText3 = (TextView) dialog.findViewById(com.camera.stylish.R.id.lp);
		
		//Image Views
		ImageView image0 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.ln);
		ImageView image1 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.ls);
		ImageView image2 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.lt);
		ImageView image3 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.lu);
		ImageView image4 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.lv);
		ImageView image5 = (ImageView) dialog.findViewById(com.camera.stylish.R.id.lw);
	
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Ignores OK until a star has been tapped: nothing is stored and nothing is
                // logged.
                if(selectedStars==0)
                {
                    return;
                }

				
				SharedPreferences.Editor editor = preferences.edit();
				// Saved for any rating of 1 to 5, before the store page is tried.
				editor.putBoolean("likeappOk", true);
				editor.apply();
                // The && short-circuits, so the network check (and its toast) happens only for 4
                // or 5 stars.
                if(selectedStars>3&& hasNetworkOrToast(activity))
                {
					try {
						Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
						Intent intent = new Intent();
                        // With the Play Store package installed, the market URI goes straight to
                        // its launcher activity; otherwise any app handling the ACTION_VIEW URI is
                        // used.
                        if(CommonUtil.isAppInstalled(activity,"com.android.vending")){
                            intent.setData(uri);
                            intent.setComponent(new ComponentName("com.android.vending","com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                            activity.startActivity(intent);
                        }else{
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
						// Dismissal happens only after startActivity returns. If no activity can
						// take the intent, the toast is shown and the dialog stays open.
						dialog.dismiss();
					} catch (ActivityNotFoundException anfe){
						Toast.makeText(activity, com.melnetor.common.R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
					}
					
				}else
				{
					// Reached for 1 to 3 stars, or for 4 to 5 stars with no network. The dialog
					// stays open and two of its views swap visibility.
					dialog.findViewById(com.camera.stylish.R.id.lz).setVisibility(View.VISIBLE);
					dialog.findViewById(com.camera.stylish.R.id.lk).setVisibility(View.INVISIBLE);
					
				}
									
	       	   	// Both events are logged for every non-zero rating, whichever branch ran. Only the
	       	   	// second one is wrapped, and its exceptions are swallowed.
	       	   	HashMap<String, String> map = new HashMap<String, String>();
	                map.put("click_button", "sure");
	                com.melnetor.stat.EventLogger.onEvent(activity,"page_event", map);
                    try {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("star_name",""+selectedStars);
                        com.melnetor.stat.EventLogger.onEvent(activity,"evaluate_dialog_rate_click",map1);
                    }catch (Exception e)
                    {

                    }
			}
		});
		
		// Cancel button
		dialog.findViewById(com.camera.stylish.R.id.lx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Each star handler from here on marks stars 1 to n with one drawable and the rest with
		// the other, then records n. Stars 1 to 3 show starHintText2 and set the button text to
		// setting_feed_back. Stars 4 and 5 show starHintText3 instead and set the button text to
		// dialog_rate_us.
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
                starHintText2.setVisibility(View.VISIBLE);
                starHintText3.setVisibility(View.INVISIBLE);
                subTitleText.setVisibility(View.INVISIBLE);
                starHintText.setVisibility(View.INVISIBLE);
                okButton.setTextColor(activity.getResources().getColor(com.melnetor.makeup.R.color.dialog_buttom_text));
                okButton.setText(com.melnetor.common.R.string.setting_feed_back);
                starHintText2.setText(com.melnetor.common.R.string.dialog_rate_star1);
                starHintText2.setVisibility(View.VISIBLE);
                image1.setImageResource(com.camera.stylish.R.drawable.zb);
                image2.setImageResource(com.camera.stylish.R.drawable.za);
                image3.setImageResource(com.camera.stylish.R.drawable.za);
                image4.setImageResource(com.camera.stylish.R.drawable.za);
                image5.setImageResource(com.camera.stylish.R.drawable.za);
                selectedStars=1;
			}
		});
		
		image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
                starHintText2.setVisibility(View.VISIBLE);
                starHintText3.setVisibility(View.INVISIBLE);
                subTitleText.setVisibility(View.INVISIBLE);
                starHintText.setVisibility(View.INVISIBLE);
                okButton.setTextColor(activity.getResources().getColor(com.melnetor.makeup.R.color.dialog_buttom_text));
                okButton.setText(com.melnetor.common.R.string.setting_feed_back);
                starHintText2.setText(com.melnetor.common.R.string.dialog_rate_star2);
                starHintText2.setVisibility(View.VISIBLE);
                image1.setImageResource(com.camera.stylish.R.drawable.zb);
                image2.setImageResource(com.camera.stylish.R.drawable.zb);
                image3.setImageResource(com.camera.stylish.R.drawable.za);
                image4.setImageResource(com.camera.stylish.R.drawable.za);
                image5.setImageResource(com.camera.stylish.R.drawable.za);
                selectedStars=2;
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
                starHintText2.setVisibility(View.VISIBLE);
                starHintText3.setVisibility(View.INVISIBLE);
                subTitleText.setVisibility(View.INVISIBLE);
                starHintText.setVisibility(View.INVISIBLE);
                   okButton.setTextColor(activity.getResources().getColor(com.melnetor.makeup.R.color.dialog_buttom_text));
                okButton.setText(com.melnetor.common.R.string.setting_feed_back);
                starHintText2.setText(com.melnetor.common.R.string.dialog_rate_star3);
                starHintText2.setVisibility(View.VISIBLE);
                image1.setImageResource(com.camera.stylish.R.drawable.zb);
                image2.setImageResource(com.camera.stylish.R.drawable.zb);
                image3.setImageResource(com.camera.stylish.R.drawable.zb);
                image4.setImageResource(com.camera.stylish.R.drawable.za);
                image5.setImageResource(com.camera.stylish.R.drawable.za);

                selectedStars=3;
			}
		});
		
		image4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
                starHintText2.setVisibility(View.INVISIBLE);
                starHintText3.setVisibility(View.VISIBLE);
                // The hint text depends on whether the Play Store package is installed. This is
                // the same test the OK handler uses to pick how it opens the store.
                if(CommonUtil.isAppInstalled(activity,"com.android.vending")){
                    starHintText3.setText(com.melnetor.common.R.string.dialog_rate_star45_gp1);
                }else{
                    starHintText3.setText(com.melnetor.common.R.string.dialog_rate_star45_as1);
                }
                subTitleText.setVisibility(View.INVISIBLE);
                starHintText.setVisibility(View.INVISIBLE);
                okButton.setTextColor(activity.getResources().getColor(com.melnetor.makeup.R.color.dialog_buttom_text));
                okButton.setText(com.melnetor.common.R.string.dialog_rate_us);
                starHintText2.setVisibility(View.INVISIBLE);
                image1.setImageResource(com.camera.stylish.R.drawable.zb);
                image2.setImageResource(com.camera.stylish.R.drawable.zb);
                image3.setImageResource(com.camera.stylish.R.drawable.zb);
                image4.setImageResource(com.camera.stylish.R.drawable.zb);
                image5.setImageResource(com.camera.stylish.R.drawable.za);
                selectedStars=4;
			}
		});
		
		image5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
                starHintText2.setVisibility(View.INVISIBLE);
                starHintText3.setVisibility(View.VISIBLE);
                if(CommonUtil.isAppInstalled(activity,"com.android.vending")){
                    starHintText3.setText(com.melnetor.common.R.string.dialog_rate_star45_gp1);
                }else{
                    starHintText3.setText(com.melnetor.common.R.string.dialog_rate_star45_as1);
                }
                subTitleText.setVisibility(View.INVISIBLE);
                starHintText.setVisibility(View.INVISIBLE);
                okButton.setTextColor(activity.getResources().getColor(com.melnetor.makeup.R.color.dialog_buttom_text));
                okButton.setText(com.melnetor.common.R.string.dialog_rate_us);
                starHintText2.setVisibility(View.INVISIBLE);
                image1.setImageResource(com.camera.stylish.R.drawable.zb);
                image2.setImageResource(com.camera.stylish.R.drawable.zb);
                image3.setImageResource(com.camera.stylish.R.drawable.zb);
                image4.setImageResource(com.camera.stylish.R.drawable.zb);
                image5.setImageResource(com.camera.stylish.R.drawable.zb);
                selectedStars=5;
			}
		});

        // Each of these five handlers flips its paired view between VISIBLE and INVISIBLE. That
        // visibility is the only record of the choice, and the submit handler below reads it.
        dialog.findViewById(com.camera.stylish.R.id.m0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.findViewById(com.camera.stylish.R.id.m1).getVisibility()==View.VISIBLE)
                {
                    dialog.findViewById(com.camera.stylish.R.id.m1).setVisibility(View.INVISIBLE);
                }else{
                    dialog.findViewById(com.camera.stylish.R.id.m1).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.camera.stylish.R.id.m2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.findViewById(com.camera.stylish.R.id.m3).getVisibility()==View.VISIBLE)
                {
                    dialog.findViewById(com.camera.stylish.R.id.m3).setVisibility(View.INVISIBLE);
                }else{
                    dialog.findViewById(com.camera.stylish.R.id.m3).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.camera.stylish.R.id.m4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.findViewById(com.camera.stylish.R.id.m5).getVisibility()==View.VISIBLE)
                {
                    dialog.findViewById(com.camera.stylish.R.id.m5).setVisibility(View.INVISIBLE);
                }else{
                    dialog.findViewById(com.camera.stylish.R.id.m5).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.camera.stylish.R.id.m6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.findViewById(com.camera.stylish.R.id.m7).getVisibility()==View.VISIBLE)
                {
                    dialog.findViewById(com.camera.stylish.R.id.m7).setVisibility(View.INVISIBLE);
                }else{
                    dialog.findViewById(com.camera.stylish.R.id.m7).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.camera.stylish.R.id.m8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.findViewById(com.camera.stylish.R.id.m9).getVisibility()==View.VISIBLE)
                {
                    dialog.findViewById(com.camera.stylish.R.id.m9).setVisibility(View.INVISIBLE);
                }else{
                    dialog.findViewById(com.camera.stylish.R.id.m9).setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.findViewById(com.camera.stylish.R.id.m_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Turns the five toggle states into "1" (visible) or "0" flags, logs them as one event and
        // closes the dialog.
        dialog.findViewById(com.camera.stylish.R.id.ma).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<String, String>();
                if(dialog.findViewById(com.camera.stylish.R.id.m1).getVisibility()==View.VISIBLE)
                {
                    map.put("feedback_name1","1");
                }else{
                    map.put("feedback_name1", "0");
                }
                if(dialog.findViewById(com.camera.stylish.R.id.m3).getVisibility()==View.VISIBLE)
                {
                    map.put("feedback_name2","1");
                }else{
                    map.put("feedback_name2", "0");
                }
                if(dialog.findViewById(com.camera.stylish.R.id.m5).getVisibility()==View.VISIBLE)
                {
                    map.put("feedback_name3","1");
                }else{
                    map.put("feedback_name3", "0");
                }
                if(dialog.findViewById(com.camera.stylish.R.id.m7).getVisibility()==View.VISIBLE)
                {
                    map.put("feedback_name4","1");
                }else{
                    map.put("feedback_name4", "0");
                }
                if(dialog.findViewById(com.camera.stylish.R.id.m9).getVisibility()==View.VISIBLE)
                {
                    map.put("feedback_name5","1");
                }else{
                    map.put("feedback_name5", "0");
                }

                com.melnetor.stat.EventLogger.onEvent(activity,"evaluate_dialog_submit_click",map);
                dialog.dismiss();
            }
        });
		    	  
		dialog.show();

	}
	
	/**
	 * Wraps isNetworkAvailable and shows the network-unavailable toast whenever the result is
	 * false.
	 */
	public static boolean hasNetworkOrToast(Context context) {
		boolean available = false;
		if (isNetworkAvailable(context)) {
			available = true;
		} else {
			ToastUtils.showToast(context, com.melnetor.common.R.string.sns_msg_network_unavailable);
		}
		return available;
	}

	/**
	 * The launch counters and the capture counter share this one preference file.
	 */
	private static final String TOTAL_LAUNCH_PREF = "TotalLaunchCount";
	private static final String TOTAL_CAPTURE_COUNT = "TotalCaptureCount";
	private static final String TOTAL_LAUNCH_COUNT = "TotalLaunchCount";
	private static final String TOTAL_LAUNCH_DAY_COUNT = "TotalLaunchDayCount";
	private static final String LAST_LAUNCH_TIME = "LastLaunchTime";
	/**
	 * Counts every launch, and counts distinct calendar days with at least one launch. A stored
	 * time of 0 marks the first call, which sets both counts to 1.
	 */
	public static void recordTotalLaunch(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(TOTAL_LAUNCH_PREF, Context.MODE_PRIVATE);
		long lastLaunchTime = preferences.getLong(LAST_LAUNCH_TIME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		if (lastLaunchTime == 0) {
			editor.putLong(LAST_LAUNCH_TIME, System.currentTimeMillis());
			editor.putInt(TOTAL_LAUNCH_COUNT, 1);
			editor.putInt(TOTAL_LAUNCH_DAY_COUNT, 1);
			editor.apply();
		}else
		{
			long now = System.currentTimeMillis();
			// Unlike the filter counters, this compares calendar dates, not elapsed spans. A
			// launch at 23:50 followed by one at 00:10 counts a new day after only 20 minutes.
			if (isDifferentDay(lastLaunchTime, now)) {
				int launchDays = preferences.getInt(TOTAL_LAUNCH_DAY_COUNT, 0);
				launchDays++;
				editor.putInt(TOTAL_LAUNCH_DAY_COUNT, launchDays);
			}
			
			int launchs = preferences.getInt(TOTAL_LAUNCH_COUNT, 0) + 1;
			editor.putInt(TOTAL_LAUNCH_COUNT, launchs);
        	// Moving the stored time on each launch means each date is compared with the previous
        	// launch only.
        	editor.putLong(LAST_LAUNCH_TIME, now);
        	editor.apply();
		}
		
        // These reads already see the new values, since apply updates the in-memory preferences at
        // once.
        Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_LAUNCH_COUNT:"+preferences.getInt(TOTAL_LAUNCH_COUNT, 233));
        Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_LAUNCH_DAY_COUNT:"+preferences.getInt(TOTAL_LAUNCH_DAY_COUNT, 233));
	}
    
    /**
     * Formats both times as year, month and day in the default time zone. Any change of date,
     * forward or backward, counts as different.
     */
    private static boolean isDifferentDay(long lastTime, long nextTime) {
    	String format = "yyyy:MM:dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	Date lastDate = new Date(lastTime);
    	Date nextDate = new Date(nextTime);
    	String lastStr = sdf.format(lastDate);
    	String nextStr = sdf.format(nextDate);
    	return !lastStr.equals(nextStr);
    }  
    /**
     * Adds one capture to the shared counter; the default of 0 makes the first call store 1.
     */
    public static void recordTotalCapture(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TOTAL_LAUNCH_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int captureCount = preferences.getInt(TOTAL_CAPTURE_COUNT,0);
    	captureCount++;
    	editor.putInt(TOTAL_CAPTURE_COUNT, captureCount);
    	editor.apply();
		Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_CAPTURE_COUNT:"+preferences.getInt(TOTAL_CAPTURE_COUNT, 233));
    }
    
    // Formats a count with one decimal place and a K or M suffix.
    public static String formatCount(int count) {
    	String res = "";
    	try {
    		// Counts below 1000 print as they are. Negative counts and counts of 1,000,000,000 or
    		// more match no branch and return an empty string.
    		if (count >= 0 && count < 1000) {
    			res = String.valueOf(count); 
    		}else if (count >= 1000 && count < 1000000) {
    			// Integer division drops digits before the float step, so the value truncates
    			// rather than rounds: 1234 gives 12, then 1.2 and "1.2K"; 999999 gives "999.9K".
    			float c = (count / 100) / 10.0f;
    			res = new StringBuffer(String.valueOf(c)).append('K').toString();
    		}else if (count >= 1000000 && count < 1000000000) {
    			// The same truncation at a million: 1,560,000 gives 15, then 1.5 and "1.5M".
    			float c = (count / 100000) / 10.0f;
    			res = new StringBuffer(String.valueOf(c)).append('M').toString();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return res;
    }

}
